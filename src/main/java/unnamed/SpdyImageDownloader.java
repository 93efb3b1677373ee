/*
 * Fetches an image much like the plain HttpURLConnection worker, but gets each connection from a
 * ConnectionFactory that all instances share. That factory is built on a static SslConfig, which
 * is set up once when the class loads. connect() opens a connection through the factory, then
 * setupConnection applies the per-request settings and connects. The response getters read that
 * connection, so they need connect() first. A failed host lookup is delayed 2 s before it is
 * rethrown.
 */
package unnamed;

import android.util.Log;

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

public class SpdyImageDownloader extends ImageDownloadWorker {

	private static final String LOG_TAG = "SpdyImageDownloadWorker";
    protected boolean keepAlive = true;
    protected HttpURLConnection connection;
    protected URL url = null;
    protected InetAddress resolvedAddress;
    protected String host;
    protected static final Set<String> ALLOWED_HEADERS = new HashSet<String>();
    /**
     * Static and shared by every instance; the static block below gives it the default socket
     * factory and a verifier before any connection opens.
     */
    private static SslConfig sessionFactory = new SslConfig();
    private static ConnectionFactory connectionFactory = new ConnectionFactory(sessionFactory);
    
    static{
    	ALLOWED_HEADERS.add("Via");
    	ALLOWED_HEADERS.add("AIC_QUALITY");
    	/// setup connection factory.
    	sessionFactory.setSslSocketFactory(DefaultSslSocketFactory.getInstance().getSocketFactory());
    	// This verifier checks whatever host name it is given, not the host field.
    	sessionFactory.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String host, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
            }
        });
    }
    
	public SpdyImageDownloader(String url) throws MalformedURLException{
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
				m.put("host", this.host);
				m.put("time", "" + r);
				Log.d(LOG_TAG, m.toString());
			}
			// resolvedAddress is never assigned in this class, so getDebugInfo reports ip as N/A
			// unless a subclass sets it.
			connection = connectionFactory.open(url);
			setupConnection();

		} catch (UnknownHostException e) {
			// pause before rethrowing
			try {
				// Waits 2 s before the lookup failure is passed on. An interrupt during the wait
				// ends it, the interrupt status is kept and the same exception is still thrown. This catch must precede the
				// IOException one, since UnknownHostException is a subclass, and it skips
				// onConnectError.
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
			throw e;
		} catch(IOException e) {
			onConnectError(e);
			// Other I/O failures go through onConnectError before they are rethrown.
			throw e;
		}
	}
	
	/**
	 * Needs the connection that connect() just opened; request properties must be set before
	 * connection.connect() sends the request.
	 */
	private void setupConnection() throws IOException {
		// keep-alive 
        if(!isKeepAlive()) {
        	// Only a false keepAlive adds Connection: close.
        	connection.setRequestProperty("Connection", "close");
        	Log.d(LOG_TAG, "close http.keepAlive");
        } else {
        	Log.d(LOG_TAG, "default http.keepAlive");
        }
    	if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            // HTTPS connections are also given the default socket factory and the static verifier
            // directly.
            httpsConnection.setSSLSocketFactory(DefaultSslSocketFactory.getInstance().getSocketFactory());
            httpsConnection.setHostnameVerifier(hostnameVerifier);
        }
    	// 20 s connect and read timeouts, and no response cache.
    	connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // onAfterConnect may throw; that IOException passes through onConnectError in connect().
        onBeforeConnect();
        connection.connect();
        onAfterConnect();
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
                        // The null key holds the status line, for example [HTTP/1.1 200 OK].
                        if(key == null) {
                        	// keep the status 
                        	info.put("status", en.getValue().toString()); 
                        	continue;
                        }
                        // Only Via and AIC_QUALITY are copied, with their commas turned into
                        // spaces.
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
			// Failures are logged, and whatever was collected is still returned.
			Log.e(LOG_TAG, e.toString());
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
		// connection stays null until connect(), so this and the getters below need connect()
		// first.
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
	 * Shared by all instances; unlike the plain worker's verifier, it checks the name it receives
	 * rather than the host field.
	 */
	private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String host, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
        }
    };


	@Override
	public String getHost() {
		return this.host;
	}

	@Override
	public void setKeepAlive(boolean keep) {
		 // Takes effect from the next connect().
		 this.keepAlive = keep;
	}

	@Override
	public boolean isKeepAlive() {
		return this.keepAlive;
	}
}
