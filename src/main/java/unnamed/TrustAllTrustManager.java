/*
 * Delegates every certificate check to the platform's default X509TrustManager, which is looked up
 * lazily and cached. trustAllHosts installs process-wide HttpsURLConnection defaults: a hostname
 * verifier that forwards to the verifier that was the default when this class loaded, and a TLS
 * socket factory built on one shared instance of this class. isClientTrusted and isServerTrusted
 * turn the checks into booleans.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllTrustManager implements X509TrustManager {
	
	private static final X509Certificate[] EMPTY_CERTIFICATES = new X509Certificate[0];

	private static TrustManager[] trustManagers;

	/**
	 * Captured when the class loads, so the verifier installed later forwards to the earlier
	 * default rather than to itself.
	 */
	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	private X509TrustManager platformTrustManager;

	/**
	 * Synchronized so that concurrent first calls build the manager once. It uses the first
	 * X509TrustManager the factory returns. On failure nothing is cached, so the next call tries
	 * again.
	 */
	private synchronized X509TrustManager platformTrustManager() throws CertificateException {
		if (platformTrustManager == null) {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						platformTrustManager = (X509TrustManager) tm;
						break;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			if (platformTrustManager == null) {
				throw new CertificateException("No default X509TrustManager available");
			}
		}
		return platformTrustManager;
	}

	public static void trustAllHosts() {
		
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
            }
        });
		
		// The shared TrustManager array is made once, but every call builds a new SSLContext and
		// replaces the default socket factory.
		if (trustManagers == null) {
			trustManagers = new TrustManager[] { new TrustAllTrustManager() };
		}

		// Install the trust manager
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformTrustManager().checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformTrustManager().checkServerTrusted(chain, authType);
	}

	public boolean isClientTrusted(X509Certificate[] cert) {
		if (cert == null || cert.length == 0) {
			return false;
		}
		try {
			// authType comes from the leaf's key algorithm, for example "RSA". Any rejection
			// becomes false.
			checkClientTrusted(cert, cert[0].getPublicKey().getAlgorithm());
			return true;
		} catch (CertificateException e) {
			return false;
		}
	}

	public boolean isServerTrusted(X509Certificate[] cert) {
		if (cert == null || cert.length == 0) {
			return false;
		}
		try {
			checkServerTrusted(cert, cert[0].getPublicKey().getAlgorithm());
			return true;
		} catch (CertificateException e) {
			return false;
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		try {
			return platformTrustManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			// Returns an empty array, not null, when the platform manager cannot be obtained.
			return EMPTY_CERTIFICATES;
		}
	}
}
