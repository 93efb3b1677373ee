/*
 * Fetches an image over HttpURLConnection as an ImageDownloadWorker. The constructor parses the
 * URL and keeps its host. connect() opens and configures the connection, optionally against a
 * pre-resolved IP with the original host sent in the Host header. The response getters read from
 * that connection, so they must follow connect(). Subclasses can hook the connect steps, and
 * getDebugInfo sums up the IP, keep-alive flag, status line and whitelisted headers.
 */
package unnamed;

import com.pnf.dex2jar3;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpUrlConnImageDownloader extends ImageDownloadWorker {

	private static final String LOG_TAG = "HttpUrlconnImgDownWork";
    protected boolean keepAlive = true;
    protected HttpURLConnection connection;
    protected URL url = null;
    protected InetAddress resolvedAddress;
    protected String host;
    protected static final Set<String> ALLOWED_HEADERS = new HashSet<String>();
    
    static{
    	ALLOWED_HEADERS.add("Via");
    	ALLOWED_HEADERS.add("AIC_QUALITY");
    }
    
	public HttpUrlConnImageDownloader(String url) throws MalformedURLException{
		super(url);
    	this.url = new URL(url);
    	this.host = this.url.getHost();
	}
	
	@Override
	public String getHeaderField(String headerName) {
	    return connection != null ? connection.getHeaderField(headerName) : null;     
	}
	
	@Override
	public void connect() throws IOException{
		dex2jar3.mark(dex2jar3.check() ? 1 : 0);
		try {
			long s = System.currentTimeMillis();
			long r = System.currentTimeMillis() - s;
			if(r > 200) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("host", host);
				m.put("time", "" + r);
				Logger2.debug(LOG_TAG, m.toString());
			}
			
			// resolvedAddress is protected and is not assigned in this class; when a subclass sets
			// it, the request goes to that IP.
			if(resolvedAddress != null) {
				// construct HttpURLConnection based on IP address 
            	url = new URL(url.getProtocol(), resolvedAddress.getHostAddress(), url.getPort(), url.getFile());
            	// The url field is replaced by the IP form, so a later connect() on the same
            	// instance reuses that address.
            	connection = (HttpURLConnection) url.openConnection();
            	// set host in request header.
            	connection.addRequestProperty("HOST", host);
            } else {
            	connection = (HttpURLConnection) url.openConnection();
            }
			
			// keep-alive 
	        if(!isKeepAlive()) {
	        	// keepAlive defaults to true; only false adds Connection: close, otherwise the
	        	// connection's default stays.
	        	connection.setRequestProperty("Connection", "close");
	        	Logger2.debug(LOG_TAG, "close http.keepAlive");
	        } else {
	        	Logger2.debug(LOG_TAG, "default http.keepAlive");
	        }
        	if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                // Each HTTPS connection gets the shared default socket factory and the host-based
                // verifier below.
                httpsConnection.setSSLSocketFactory(DefaultSslSocketFactory.getInstance().getSocketFactory());
                httpsConnection.setHostnameVerifier(hostnameVerifier);
            }
        	// 20 s connect and read timeouts, and the response cache is not used.
        	connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Hooks run in this order around connect(); an IOException from onAfterConnect reaches
            // onConnectError just like one from connect().
            onBeforeConnect();
            connection.connect();
            onAfterConnect();
		} catch (UnknownHostException e) {
			// Lookup failures are rethrown without onConnectError; this catch must stay ahead of
			// the IOException one because UnknownHostException is a subclass of it.
			throw e;
		} catch(IOException e) {
			onConnectError(e);
			throw e;
		}
	}

	@Override
	public Map<String, String> getDebugInfo() {
		dex2jar3.mark(dex2jar3.check() ? 1 : 0);
		Map<String, String> info = new HashMap<String, String>();
		if(resolvedAddress != null) {
			info.put("ip", resolvedAddress.getHostAddress());
		} else {
			info.put("ip", "N/A");
		}
		info.put("keepActive", "" + isKeepAlive());
		
		// try get status
		try {
			if(connection != null) {
				Map<String, List<String>> headers = connection.getHeaderFields();
				if((headers != null) && (headers.size() != 0)) {
					// parse headers
                	for (Map.Entry<String, List<String>> en : headers.entrySet()) {
                        String key = en.getKey();
                        // HttpURLConnection keeps the status line under the null key; as a list it
                        // prints like [HTTP/1.1 200 OK].
                        if(key == null) {
                        	// keep the status 
                        	info.put("status", en.getValue().toString()); 
                        	continue;
                        }
                        // The list text has its commas swapped for spaces, so [a, b] becomes [a
                        // b].
                        if(ALLOWED_HEADERS.contains(key)) {
                        	// replace "," by " "
                        	info.put(key, en.getValue().toString().replaceAll(",", " "));
                        }
                    }
                } else {
                	info.put("status", "N/A");
                }
			}
		} catch(Exception e) {
			// Any failure while reading headers is logged, and the entries gathered so far are
			// still returned.
			Logger2.error(LOG_TAG, e.toString());
		}
		
		return info;
	}
	
	@Override
	public void disconnect(){
		if(connection != null) {
			connection.disconnect();
		}
	}

	@Override
	public int getResponseCode() throws IOException{
		dex2jar3.mark(dex2jar3.check() ? 1 : 0);
		// connection is null until connect() runs, so this and the two getters below throw
		// NullPointerException if called first.
		return connection.getResponseCode();
	}
	
	@Override
	public InputStream getInputStream() throws IOException{
		return connection.getInputStream();
	}
	
	@Override
	public int getContentLength(){
		return connection.getContentLength();
	}
	
	public void onBeforeConnect(){
		
	}
	
	public void onAfterConnect() throws IOException{
		
	}
	
	public void onConnectError(IOException e){
		
	}
	
	/**
     * Checks the certificate against the original host, also when connecting by IP address.
     */
	private final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            // The hostname argument is ignored; only the host field is checked.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
        }
    };


	@Override
	public String getHost() {
		return this.host;
	}

	@Override
	public void setKeepAlive(boolean keep) {
		 // Read by the next connect(); an already open connection is not changed.
		 this.keepAlive = keep;
	}

	@Override
	public boolean isKeepAlive() {
		return this.keepAlive;
	}
}
