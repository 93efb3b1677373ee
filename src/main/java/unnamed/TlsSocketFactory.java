/*
 * A singleton Apache HttpClient layered socket factory that makes SSL sockets from a TLS
 * SSLContext set up with default key and trust managers. connectSocket optionally binds a local
 * address, connects using the connection timeout from the HttpParams, and then applies the read
 * timeout. createSocket with an existing socket layers TLS over that connection.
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

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory {
	
	private static final TlsSocketFactory INSTANCE = new TlsSocketFactory();

	private SSLContext sslcontext;
	private SSLSocketFactory socketfactory;

	/**
	 * Any exception from getInstance or init is caught and ignored, leaving socketfactory null, so
	 * later createSocket calls would throw NullPointerException.
	 */
	private  TlsSocketFactory() {
		try {
			sslcontext = SSLContext.getInstance("TLS");
			// null trust managers: the platform's default certificate validation applies
			sslcontext.init(null, null, new SecureRandom());
			this.socketfactory = sslcontext.getSocketFactory();
		} catch (NoSuchAlgorithmException e) {

		} catch (KeyManagementException e) {

		}
	}

	public SSLSocketFactory getSocketFactory() {
		return this.socketfactory;
	}

	/**
	 * Gets the singleton instance of this class.
	 * 
	 * @return the one and only instance of this socket factory
	 */
	public static TlsSocketFactory getInstance() {
		return TlsSocketFactory.INSTANCE;
	}

	public Socket createSocket(Socket socket, String hostName, int port, boolean autoClose) throws IOException,
			UnknownHostException {
		return (SSLSocket) socketfactory.createSocket(socket, hostName, port, autoClose);
	}

	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		if (host == null) {
			throw new IllegalArgumentException("Target host may not be null.");
		}
		if (params == null) {
			throw new IllegalArgumentException("Parameters may not be null.");
		}

		// A socket passed in must already be an SSLSocket, or the cast throws ClassCastException.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());
		// Binds only when a local address or a positive port is given. A negative port becomes 0,
		// meaning any free port. With a null address and port 0, no bind happens.
		if ((localAddress != null) || (localPort > 0)) {

			// we need to bind explicitly
			if (localPort < 0) {
				localPort = 0; // indicates "any"
			}

			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslsock.bind(isa);
		}

		// In HttpConnectionParams a value of 0 means no timeout. The first value limits connect,
		// and the second applies to reads afterward.
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress;
		remoteAddress = new InetSocketAddress(host, port);

		sslsock.connect(remoteAddress, connTimeout);

		sslsock.setSoTimeout(soTimeout);
		return sslsock;
	}

	public Socket createSocket() throws IOException {
		return (SSLSocket) socketfactory.createSocket();
	}

	/**
	 * Reports every socket as secure without inspecting it.
	 */
	public boolean isSecure(final Socket sock) throws IllegalArgumentException {
		return true;
	}

}
