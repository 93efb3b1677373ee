/*
 * Implements an X509 trust manager that checks server chains in one of two ways. When
 * useSystemTrust is set and a platform trust manager was obtained, the check goes to the platform.
 * Otherwise an optional extension trust manager is tried first, and if it is absent or rejects the
 * chain, the chain is checked against CA certificates read from the app's assets when the object
 * was constructed. Failures notify the listener before a CertificateException is thrown. Client
 * checks only log.
 */
package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.intl.android.network.CertVerifyListener;
import com.pnf.dex2jar3;

import java.io.Closeable;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class BundledCertTrustManager implements X509TrustManager {

    private static final String TAG = "Ali509TrustManager";
    //bundled ca list
    private ArrayList<String> certFileNames;
    /**
     * Keyed by asset file name. Insertion order is kept, so verification tries the CAs in list
     * order, and only files that parsed successfully are present.
     */
    private LinkedHashMap<String, Certificate> loadedCerts;
    private CertVerifyListener listener;
    private boolean useSystemTrust;
    private X509TrustManager systemTrustManager;
    private X509TrustManager extendTrustManager;

    /**
     * ApplicationHolder must already hold the application, because its assets are read here. If
     * the platform factory fails, systemTrustManager stays null, and server checks then use the
     * bundled path even when useSystemTrust is true.
     */
    public BundledCertTrustManager(CertVerifyListener listener, boolean useSystemTrust, X509TrustManager extendTrustManager) throws Exception {
        this.listener = listener;
        this.useSystemTrust = useSystemTrust;
        this.extendTrustManager = extendTrustManager;

        CertificateFactory certFactory = CertificateFactory
                .getInstance("X.509");
        certFileNames = new ArrayList<String>();
        loadedCerts = new LinkedHashMap<String, Certificate>();
        AssetManager assetManager = ApplicationHolder.getApplication().getAssets();
        certFileNames.add("VeriSignClass3PublicPrimaryCertificationAuthority-G5.cer");
        certFileNames.add("Root-R1.crt");
        certFileNames.add("Root-R2.crt");
        certFileNames.add("Root-R3.crt");
        certFileNames.add("Root-R4.crt");
        certFileNames.add("Root-R5.crt");
        certFileNames.add("VeriSignClass3PublicPrimaryCertificationAuthority-G3.cer");
        certFileNames.add("VeriSignClass3PublicPrimaryCertificationAuthority-G4.cer");
        certFileNames.add("VeriSignClass4PublicPrimaryCertificationAuthority-G3.cer");
        certFileNames.add("verisign.cer");
        certFileNames.add("VeriSignUniversalRootCertificationAuthority.cer");

        certFileNames.add("DigiCertHighAssuranceEVRootCA.crt");
        certFileNames.add("DigiCertGlobalRootG2.crt");
        certFileNames.add("DigiCertGlobalRootG3.crt");
        certFileNames.add("DigiCertAssuredIDRootG2.crt");
        certFileNames.add("DigiCertAssuredIDRootG3.crt");
        InputStream certIn = null;
        // An asset that cannot be opened or parsed is logged and skipped, so construction still
        // succeeds with fewer CAs.
        for (String certFileName : certFileNames) {
            try {
                certIn = assetManager.open(certFileName);
                Certificate ca = certFactory.generateCertificate(certIn);
                loadedCerts.put(certFileName, ca);
            } catch (Exception e) {
                Logger2.d(TAG, "error loading " + certFileName);
            } finally {
                IoUtils.closeQuietly(new Closeable[]{certIn});
            }
        }

        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            // Takes the first trust manager the factory returns and casts it to X509TrustManager.
            systemTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                   String authType) throws CertificateException {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        Logger2.d(TAG, "checkClientTrusted");
    }

    @Override
    public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                   String authType) throws CertificateException {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);

        // On rejection the listener receives the exception's message. The rethrown
        // CertificateException carries only that message, not the original exception as its cause.
        if (useSystemTrust && systemTrustManager != null) {
            Log.e(TAG, "checkServerTrusted: original trust manager");
            try {
                systemTrustManager.checkServerTrusted(chain, authType);
            } catch (Exception e) {
                if (listener != null) {
                    listener.CertVerifyFailed(e.getMessage());
                }
                throw new CertificateException(e.getMessage());
            }
        } else {

            // Acceptance by the extension manager ends the check. A rejection is only logged, and
            // the bundled-CA check below still runs.
            if (extendTrustManager != null) {
                Log.e(TAG, "checkServerTrusted: extend trust manager");
                try {
                    extendTrustManager.checkServerTrusted(chain, authType);
                    return;
                } catch (Exception e) {
                    Logger2.logException(TAG, "mExtendTrustManager verify failed", e);
                }
            }

            Logger2.d(TAG, "https verify begin");
            if (chain.length > 0) {
                String firstSub = chain[0].getSubjectX500Principal().getName();

                if (null != firstSub) {
                    boolean untrusted = true;
                    String errMsg = "";
                    // Walks from the last certificate toward the leaf. For each certificate, an
                    // expired or not-yet-valid certificate throws straight out of checkValidity,
                    // without notifying the listener. Each bundled CA key is then tried until one
                    // verifies the signature. For a chain [leaf, intermediate, root], index 2 is
                    // tried first, then index 1, then the leaf.
                    for (int i = chain.length - 1; i >= 0; i--) {
                        untrusted = true;
                        java.security.cert.X509Certificate cert = chain[i];
                        cert.checkValidity();
                        for (String certFileName : loadedCerts.keySet()) {
                            try {
                                cert.verify(loadedCerts.get(certFileName).getPublicKey());
                                untrusted = false;
                                break;
                            } catch (InvalidKeyException e) {
                                // errMsg is overwritten on each failed key, so the final exception
                                // carries the message from the last attempt.
                                errMsg = e.getMessage();
                                untrusted = true;
                            } catch (NoSuchAlgorithmException e) {
                                errMsg = e.getMessage();
                                untrusted = true;
                            } catch (NoSuchProviderException e) {
                                errMsg = e.getMessage();
                                untrusted = true;
                            } catch (SignatureException e) {
                                errMsg = e.getMessage();
                                untrusted = true;
                            } catch (Exception e) {
                                errMsg = e.getMessage();
                                untrusted = true;
                            }
                        }
                        // A signature from a bundled CA is not enough on its own. Every
                        // certificate below index i must also link down to the leaf.
                        if (!untrusted && !isChainLinked(chain, i)) {
                            errMsg = "certificate chain does not link to trusted certificate";
                            untrusted = true;
                        }
                        if (!untrusted) {
                            Logger2.d(TAG, "https verify success!");
                            return; //this certificate is signed by a bundled ca
                        }
                    }
                    Logger2.d(TAG, "https verify failed:" + errMsg);
                    if (listener != null) {
                        listener.CertVerifyFailed(firstSub);
                    }
                    // The listener receives the leaf's subject name, while the thrown exception
                    // carries the last verification error.
                    throw new CertificateException(errMsg);
                }
            }
        }


    }

    /**
     * Checks each pair from index anchored down to 1. The lower certificate must currently be
     * valid, the upper one must be a CA (getBasicConstraints returns -1 for a non-CA), and the
     * lower one must be signed by the upper one's key. With anchored = 2, the pairs (1,2) and then
     * (0,1) are checked. With anchored = 0 the loop does not run and the method returns true. Any
     * exception yields false.
     */
    private static boolean isChainLinked(X509Certificate[] chain, int anchored) {
        for (int j = anchored; j > 0; j--) {
            try {
                chain[j - 1].checkValidity();
                if (chain[j].getBasicConstraints() < 0) {
                    return false;
                }
                chain[j - 1].verify(chain[j].getPublicKey());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
