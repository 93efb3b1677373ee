/*
 * Decides whether a TLS server's certificate chain is trusted, with extra checks for servers whose
 * leaf subject name contains either of two fixed domain suffixes. The constructor loads one X.509
 * certificate from the app's assets and looks up the platform's default X509TrustManager. If
 * either load fails, that field is left null, and checkServerTrusted reads both fields later. For
 * a matching chain, each certificate's validity dates are checked and its signature is tested
 * against the asset certificate's public key. Any other chain, or any chain when the asset
 * certificate is missing, goes to the default manager through checkDefaultServerTrusted.
 */
package android.taobao.windvane.security;

import android.app.Application;
import android.taobao.windvane.util.TaoLog;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TaoX509TrustManager implements X509TrustManager {
    /**
     * Certificate parsed from the asset in the constructor. It is null when that load failed, and
     * then checkServerTrusted sends every chain to the default manager.
     */
    Certificate m_verisignCert = null;
    /**
     * First X509TrustManager from the platform's default factory. It is null if none was found or
     * the lookup threw, and then any check that needs it throws CertificateException.
     */
    X509TrustManager m_defaultMgr = null;
    
    /**
     * Both load steps catch Exception, log the failure and leave their field null. The throws
     * clause covers only closing the asset stream in the finally block.
     */
    public TaoX509TrustManager(Application context, String certName)
        throws Exception{
        Exception error = null;
        InputStream in = null;
        try{
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            in = context.getAssets().open(certName);
            m_verisignCert = cf.generateCertificate(in);
        } catch (Exception ex){
            m_verisignCert = null;
            error = ex;
            error.printStackTrace();
            TaoLog.e("usertrack_data", "1,verisign.cer load fail");
        } finally {
            if (in != null){
                in.close();
            }
        }

        try {
            TrustManagerFactory tmf;
            String tmfStr = TrustManagerFactory.getDefaultAlgorithm();
            tmf = TrustManagerFactory.getInstance(tmfStr);
            // A null KeyStore makes the factory use the platform's default trust store.
            tmf.init((KeyStore) null);
            TrustManager [] tm = tmf.getTrustManagers();
            // Keeps the first X509TrustManager among the returned managers. If none of them is
            // one, m_defaultMgr stays null.
            for (int i=0; i < tm.length; i++){
                if (tm[i] instanceof X509TrustManager){
                    m_defaultMgr = (X509TrustManager)tm[i];
                    break;
                }
            }
        } catch(Exception e){
            m_defaultMgr = null;
            e.printStackTrace();
            TaoLog.e("usertrack_data", "6,got default trust fail");
        }
    }
    
    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        TaoLog.d("https", "checkClientTrusted");        
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        TaoLog.d("https", "https verify begin");
        if (m_verisignCert == null){
            checkDefaultServerTrusted(chain, authType);
            return;
        }
        boolean bNeedVerify=false;
        // Only the leaf at index 0 decides the path. The test is a substring match on the whole
        // RFC 2253 name, so a suffix in any attribute counts, not only in CN. An empty chain, or
        // an exception while reading the name, leaves bNeedVerify false, and the default check
        // then rejects empty chains.
        if (chain.length > 0){
            try{
                Principal p = chain[0].getSubjectX500Principal();
                String name = p.getName(); 
                TaoLog.d("https", name);
                bNeedVerify = name.contains(".taobao.com");
                if (!bNeedVerify) {
                    bNeedVerify = name.contains(".alipay.com");
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if (!bNeedVerify) {
            checkDefaultServerTrusted(chain, authType);
            return;
        }

        String info = "";
        boolean hasError = false;
        // Walks up from the leaf and stops at the first certificate that verifies with the asset
        // key. Otherwise, if the next entry is a CA, it checks that this entry signed the current
        // one and moves on. Example: in [leaf, intermediate], the leaf fails the asset key, the
        // intermediate is a CA and verifies the leaf, then the intermediate passes the asset key
        // and hasError ends false.
        for (int i=0; i < chain.length; i++){
            X509Certificate cert = chain[i];
            try{
                // Expired and not-yet-valid certificates are rethrown and reject the whole chain
                // at once. Any other exception from the date check is only printed.
                cert.checkValidity();
            } catch(CertificateExpiredException ex){
                throw ex;
            } catch(CertificateNotYetValidException ex){
                throw ex;
            } catch (Exception e){
                e.printStackTrace();
            }
            // Reset for each certificate, so after the loop hasError reflects only the last
            // certificate tried against the asset key.
            hasError = false;
            try{
                cert.verify(m_verisignCert.getPublicKey());
            } catch (InvalidKeyException e) {
                hasError = true;
                info = e.getMessage();
            } catch (NoSuchAlgorithmException e) {
                hasError = true;
                info = e.getMessage();
            } catch (NoSuchProviderException e) {
                hasError = true;
                info = e.getMessage();
            } catch (SignatureException e) {
                hasError = true;
                info = e.getMessage();
            } catch(Exception ex){
                hasError = true;
                ex.printStackTrace();
            }
            if (!hasError){
                TaoLog.d("https", "--- verify success:" + cert.getSubjectDN());
                break;
            }
            try{
                // getBasicConstraints returns -1 for a non-CA certificate, so the walk ends when
                // there is no next entry or it cannot be an issuer.
                if (i + 1 >= chain.length || chain[i + 1].getBasicConstraints() < 0){
                    break;
                }
                // If the next certificate did not sign this one, its message replaces info and the
                // walk ends with hasError still true.
                cert.verify(chain[i + 1].getPublicKey());
            } catch(Exception ex){
                info = ex.getMessage();
                break;
            }
        }
        
        // When the walk found no certificate signed by the asset key, the default manager decides
        // instead. Its CertificateException passes through unchanged, and any other exception is
        // wrapped in one.
        if (hasError){
            TaoLog.d("https", " customize https verify failed:" + info);
            if (m_defaultMgr == null) {
                throw new CertificateException("https verify failed:" + info);
            }
            try {
                m_defaultMgr.checkServerTrusted(chain, authType);
            } catch(CertificateException ce){
                throw ce;
            } catch(Exception e){
                e.printStackTrace();
                throw new CertificateException(e);
            }
        }
    }

    // Chains outside the pinned domains are checked against the platform trust store.
    private void checkDefaultServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // A missing default manager makes this throw, so the chain is rejected rather than
        // accepted.
        if (m_defaultMgr == null) {
            throw new CertificateException("no default trust manager");
        }
        // A null or empty chain is rejected before it reaches the platform manager.
        if (chain == null || chain.length == 0) {
            throw new CertificateException("empty certificate chain");
        }
        m_defaultMgr.checkServerTrusted(chain, authType);
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
