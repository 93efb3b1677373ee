/*
 * Eagerly created singleton that supplies TLS sockets to HttpClient through the layered socket
 * factory interface. Its SSLContext gets null trust managers, which makes it use the platform's
 * default trust managers. Every socket handed out by createSocket(Socket, ...) or connectSocket is
 * checked against the target host by one shared BrowserCompatHostnameVerifier. socketFactory is
 * set once in the constructor and used by all the socket methods.
 */
package unnamed;

import com.pnf.dex2jar3;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DefaultSslSocketFactory implements LayeredSocketFactory {
	private SSLContext sslContext;  
    private SSLSocketFactory socketFactory;
    /**
     * One verifier instance is shared by every caller of the singleton.
     */
    private final X509HostnameVerifier hostnameVerifier = new BrowserCompatHostnameVerifier();
    
    /**
     * Built during class initialisation; if context setup fails, socketFactory stays null for the
     * life of the process.
     */
    private static final DefaultSslSocketFactory instance = new DefaultSslSocketFactory();
    
    public static DefaultSslSocketFactory getInstance() {
    	
    	return instance;
    }
    
    /**
	 * 构造器私有，外部不能使用 new 构建实例
	 */
	private DefaultSslSocketFactory() {
        // Passing null to SSLContext.init selects the default trust managers of the installed
        // security provider.
        TrustManager[] tm = null;  
        try{  
            sslContext = SSLContext.getInstance("TLS");  
            sslContext.init(null, tm, new SecureRandom());  
            socketFactory = sslContext.getSocketFactory();
        }  
        catch (NoSuchAlgorithmException ex){   
        }  
        catch(KeyManagementException ex){  
        } 
    }  

    public SSLSocketFactory getSocketFactory() {  
        return socketFactory;   
    }  

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(socket, host, port, autoClose);
		// Runs the handshake if needed and throws an IOException when the certificate does not
		// match host.
		hostnameVerifier.verify(host, sslSocket);
		return sslSocket;   
    }

	@Override
	public Socket connectSocket(Socket socket, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException, UnknownHostException, ConnectTimeoutException {
		 dex2jar3.b(dex2jar3.a() ? 1 : 0);
		 if (host == null) {
	            throw new IllegalArgumentException
	                ("Target host may not be null.");
	     }       
	     if (params == null) {
	            throw new IllegalArgumentException
	                ("Parameters may not be null.");
	     }       

	        // A supplied socket must already be an SSLSocket or the cast throws; null means a new
	        // unconnected socket.
	        SSLSocket sslsock = (SSLSocket)
	            ((socket != null) ? socket : createSocket());
	        // Binds only for a given local address or positive port; a negative port with an
	        // address becomes 0, letting the system pick.
	        if ((localAddress != null) || (localPort > 0)) {
	            // we need to bind explicitly
	            if (localPort < 0) {
	                localPort = 0; // indicates "any"
	            }
	            InetSocketAddress isa =
	                new InetSocketAddress(localAddress, localPort);
	            sslsock.bind(isa);
	        }

	        // connTimeout bounds connect and soTimeout bounds later reads; 0 in either means no
	        // limit.
	        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
	        int soTimeout = HttpConnectionParams.getSoTimeout(params);  

	        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
	        sslsock.connect(remoteAddress, connTimeout);
	        sslsock.setSoTimeout(soTimeout);
	        // Checked after connect so the name check covers the actual peer.
	        hostnameVerifier.verify(host, sslsock);
	        return sslsock;
	}

	@Override
	public Socket createSocket() throws IOException {
		return (SSLSocket) socketFactory.createSocket();
    }

	@Override
	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		// HttpClient treats every socket from this factory as secure.
		return true;
	}
}
