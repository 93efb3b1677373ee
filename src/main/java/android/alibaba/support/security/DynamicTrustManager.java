/*
 * Combines the platform's default X.509 trust with a second trust manager built over an in-memory
 * key store that grows with each addCertificate call. Server chains go to the system manager first
 * and fall back to the added one. Client chains are checked only against the system manager.
 * addCertificate rebuilds the added manager under the object's lock and publishes it through a
 * volatile field, so a concurrent check uses either the old manager or the new one.
 */
package android.alibaba.support.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the system trusts, and also the certificates added at run time (the ones kept in the
 * app's cert folder and the ones fetched later by CertificateManager).
 */
public class DynamicTrustManager implements X509TrustManager {

    /**
     * Built by passing a null key store to the factory, which gives the platform's default trust;
     * it stays null if creation failed.
     */
    private final X509TrustManager mSystemTrustManager;
    private final KeyStore mKeyStore;
    /**
     * Each check copies this field into a local once, so one call never mixes two managers.
     */
    private volatile X509TrustManager mAddedTrustManager;

    public DynamicTrustManager() {
        mSystemTrustManager = createTrustManager(null);
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) makes an empty store; if this fails mKeyStore stays null and
            // addCertificate always returns false.
            keyStore.load(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mKeyStore = keyStore;
    }

    /**
     * Adds the X.509 certificate in the file under the alias; a file that holds none is skipped.
     */
    public synchronized boolean addCertificate(String alias, File file) {
        if (mKeyStore == null || file == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
            // An alias already present is overwritten, so a certificate saved under the same file
            // name replaces the earlier one.
            mKeyStore.setCertificateEntry(alias, certificate);
            // The manager is rebuilt from the whole store so that the new entry, and all earlier
            // ones, take effect.
            mAddedTrustManager = createTrustManager(mKeyStore);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Added certificates play no part in client checks.
        if (mSystemTrustManager == null) {
            throw new CertificateException("no trust manager");
        }
        mSystemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // This placeholder is thrown only when neither manager exists.
        CertificateException failure = new CertificateException("no trust manager");
        if (mSystemTrustManager != null) {
            try {
                mSystemTrustManager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                // The system's exception is kept so that, with nothing added, the caller sees the
                // system's reason.
                failure = e;
            }
        }
        X509TrustManager added = mAddedTrustManager;
        if (added == null) {
            throw failure;
        }
        // If the added manager also rejects the chain, its exception propagates and the system's
        // reason is dropped.
        added.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<X509Certificate>();
        if (mSystemTrustManager != null) {
            issuers.addAll(Arrays.asList(mSystemTrustManager.getAcceptedIssuers()));
        }
        X509TrustManager added = mAddedTrustManager;
        if (added != null) {
            issuers.addAll(Arrays.asList(added.getAcceptedIssuers()));
        }
        // A certificate known to both managers appears twice in the result.
        return issuers.toArray(new X509Certificate[issuers.size()]);
    }

    private static X509TrustManager createTrustManager(KeyStore keyStore) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            // The first X.509 manager the factory offers is used; null is returned if there is
            // none or creation throws.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
