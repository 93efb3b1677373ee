/*
 * Implements the Weex HTTP adapter on HttpURLConnection. sendRequest calls onHttpStart on the
 * caller's thread, then a pool thread opens and configures the connection, reports the status and
 * headers, reads the body or the error stream, and calls onHttpFinish. Connection errors still
 * reach onHttpFinish, as a response with status "-1". The SSL factory and hostname verifier are
 * static, so setSslConfig affects every instance's later HTTPS connections.
 */
package unnamed;

import android.text.TextUtils;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class WeexHttpAdapter implements IWXHttpAdapter {
	/**
	 * Created on the first request as a pool of three threads, so at most three requests run at
	 * once.
	 */
	private ExecutorService executor;
	private static SSLSocketFactory sslSocketFactory;
	private static HostnameVerifier hostnameVerifier;
	
	private void execute(Runnable task) {
		if(executor == null) {
			executor = Executors.newFixedThreadPool(3);
		}
		
		executor.execute(task);
	}
	
	/**
	 * A null factory clears both settings. Otherwise the installed verifier rejects a null
	 * hostname and delegates to the given verifier, or to the platform default when that is null.
	 */
	public static void setSslConfig(SSLSocketFactory sslSocketFactory, final HostnameVerifier hostnameVerifier) {
		WeexHttpAdapter.sslSocketFactory = sslSocketFactory;
		
		WeexHttpAdapter.hostnameVerifier = sslSocketFactory == null ? null : (new HostnameVerifier() {

			@Override
			public boolean verify(String hostname, SSLSession session) {
				boolean valid = false;
				
				if(hostname == null) {
					return valid;
				}
				
				// This hostnameVerifier is the captured parameter, not the static field, so the
				// wrapper never calls itself.
				HostnameVerifier delegate = hostnameVerifier != null
						? hostnameVerifier : HttpsURLConnection.getDefaultHostnameVerifier();
				valid = delegate.verify(hostname, session);
				
				if(Logger.isDebugEnabled()) {
				     Logger.debug("WeexHttpAdapter", "verify: " + valid + ", hostname: " + hostname);
				}
				
				return valid;
			}
			
		});
	}
	
	@Override
	public void sendRequest(final WXRequest request,
			final OnHttpListener listener) {
		// Called before the task is queued, so it runs on the caller's thread.
		if(listener != null) {
		    listener.onHttpStart();
		}
		
	    execute(new Runnable(){

			@Override
			public void run() {
				
			    
			    WXResponse response = new WXResponse();
			    
			    try {
					
			    	HttpURLConnection conn = prepareConnection(request, listener);
			    	
			    	/**
			    	 * Notifies the return code and HTTP headers
			    	 */
			    	final Map<String, List<String>> httpHeaders = conn.getHeaderFields();
			    	final int statusCode = conn.getResponseCode();
			    	
			    	if(listener != null) {
			    	    listener.onHeadersReceived(statusCode, httpHeaders);
			    	}
			    	
			    	// The status is stored as text; the failure path below uses "-1".
			    	response.statusCode = String.valueOf(statusCode);
			    	
			    	/**
			    	 * Reading response body and invocating onHttpResponseProgress for progress event
			    	 */
			    	if (statusCode >= 200 && statusCode <= 299) {
					   // A 2xx response fills originalData as bytes; any other response fills
					   // errorMsg as text. Either is null when the connection gives no stream.
					   response.originalData = readBytes(conn.getInputStream(), listener);
    				} else {
					   response.errorMsg = readText(conn.getErrorStream(), listener);
					}
			    	
			    	
			    	if(listener != null) {
			    	   listener.onHttpFinish(response);
			    	}
			    	
			    	
				} catch (IOException | IllegalArgumentException e) {
					e.printStackTrace();
					// On failure onHeadersReceived is never called, so the listener sees only this
					// response with status and error code "-1".
					response.statusCode = "-1";
					response.errorCode = "-1";
					response.errorMsg = e.getMessage();
					
					if(listener != null) {
						listener.onHttpFinish(response);
					}
				} 
			}

	    	
	    });

	}
	
    
	/**
	 * Steps run in order: open, apply SSL settings, set timeouts, copy headers, then set the
	 * method and write any body. The body must be written last because getOutputStream starts the
	 * request.
	 */
	private HttpURLConnection prepareConnection( final WXRequest request, OnHttpListener listener) throws IOException {
		HttpURLConnection conn = openConnection(new URL(request.url));
		 
		 // HTTPS connections take the static factory and verifier set by setSslConfig, when set.
		 if (conn instanceof HttpsURLConnection) {
			   if (sslSocketFactory != null) {
	               ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
			   }
			   if (hostnameVerifier != null) {
	               ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
			   }
		 }
		 
	    // The single timeoutMs bounds the connect and each read separately.
	    conn.setConnectTimeout(request.timeoutMs);
	    conn.setReadTimeout(request.timeoutMs);
	    conn.setUseCaches(false);
	    conn.setDoInput(true);
	    
	    // Each paramMap entry is sent as a request header, not as a query or form field.
	    if(request.paramMap != null) {
	    	for(String key : request.paramMap.keySet()) {
	    		conn.addRequestProperty(key, request.paramMap.get(key));
	    	}
	    }
	    
	    // Only POST, PUT and PATCH send a body. It is encoded with the platform default charset,
	    // and upload progress is reported only as 0 and 100.
	    if("POST".equals(request.method) || "PUT".equals(request.method) || "PATCH".equals(request.method)) {
	    	conn.setRequestMethod(request.method);
			
			if(request.body != null) {
				if(listener != null) {
				   listener.onHttpUploadProgress(0);
				}
				conn.setDoOutput(true);
				DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
				outputStream.write(request.body.getBytes());
				outputStream.close();
				
				if(listener != null) {
				    listener.onHttpUploadProgress(100);
				}
			}
		} else {
		   // Other methods are passed through unchanged, and an empty method becomes GET.
		   if(!TextUtils.isEmpty(request.method)) {
	          conn.setRequestMethod(request.method);
		   } else {
			   conn.setRequestMethod("GET");
		   }
	    }
		 
	    return conn;
	}
	
	/**
	 * Progress is cumulative bytes: reads of 2048, 2048 and 904 report 2048, 4096 and 5000. A null
	 * stream returns null.
	 */
	private byte[] readBytes(InputStream inputStream, OnHttpListener listener) throws IOException {
		if(inputStream != null) {
		    
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			
			byte[] buffer = new byte[2048];
			int r = 0;
			int totalSize = 0;
			try {
			while((r = inputStream.read(buffer, 0, buffer.length)) != -1) {
				
				outputStream.write(buffer, 0, r);
				totalSize += r;
				if(listener != null) {
				   listener.onHttpResponseProgress(totalSize);
				}
			}
			} finally {
				inputStream.close();
			}
			
			outputStream.flush();
			
			return outputStream.toByteArray();
		}
		
		return null;
	}
	
	/**
	 * Decodes with the platform default charset. Progress counts characters rather than bytes, so
	 * it differs from readBytes for multibyte text.
	 */
	private String readText(InputStream inputStream, OnHttpListener listener) throws IOException {
		if(inputStream != null) {
		    
			StringBuilder textBuilder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			char[] buffer = new char[2048];
			int r = 0;
			try {
			while((r = reader.read(buffer)) != -1) {
				
				textBuilder.append(buffer, 0, r);
				if(listener != null) {
				   listener.onHttpResponseProgress(textBuilder.length());
				}
			}
			} finally {
				reader.close();
			}
			
			return textBuilder.toString();
		}
		
		return null;
	}
	/**
	 * Creates a HttpUrlConnection that can be used to communicate with a server.
	 *
	 * @param url address of endpoint
	 * @return open HttpUrlConnection
	 */
	protected HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	    return connection;
	}

}
