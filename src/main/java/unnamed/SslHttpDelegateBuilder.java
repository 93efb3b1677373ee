/*
 * Supplies request builders with an SSL socket factory and a hostname verifier, each built lazily
 * and cached on this instance. The factory is backed by a trust manager. That manager is filled
 * from certificate files in the app's cert directory and then refreshed through
 * CertificateManager. Certificate check failures are reported to monitoring. The constructor flag
 * picks the factory implementation.
 */
package unnamed;

import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.security.CertificateManager;
import android.alibaba.support.security.DynamicTrustManager;
import android.alibaba.support.util.RSAEncryptUtils;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.apps.onetouch.partner.network.httpdelegate.CfgExtraHttpDelegateBuilder;
import com.alibaba.intl.android.network.CertVerifyListener;

import java.io.File;
import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SslHttpDelegateBuilder implements CfgExtraHttpDelegateBuilder {

    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private CertVerifyListener certVerifyListener;
    /**
     * Chooses which socket factory implementation createSslSocketFactory builds; it is read only
     * on that first build.
     */
    private boolean useGzSsl = false;
    private Context context;
    /**
     * 为客户端与服务端提供一个安全的数据传输  
     * @param context 上下文
     */
    public SslHttpDelegateBuilder(Context context, boolean useGzSsl){
        this.context = context;
        this.useGzSsl = useGzSsl;
    }

    @Override
    public void apply(BaseRequestTask.Builder builder) {
        // Both calls return cached instances after the first call, so every builder passed to
        // apply shares the same factory and verifier.
        builder.setSslSocketFactory(createSslSocketFactory());
        builder.setHostnameVerifier(createHostnameVerifier());
    }

    public CertVerifyListener getCertVerifyListener(){
        // Created on first request and reused; each failure is forwarded to the monitoring config
        // with the value the listener receives.
        if(certVerifyListener == null){
            certVerifyListener = new CertVerifyListener(){

                @Override
                public void CertVerifyFailed(String value) {
                    AliMonitorConfig.httpsCertVerifyFailed(value);
                }

            };
        }
        return certVerifyListener;
    }
    /** 
     * 创建SSL Socket工厂类,用来创建SSL Socket  
     * @return SSLSocketFactory SSL Socket  
     */
	public SSLSocketFactory createSslSocketFactory() {
		// The SSL option switch and the trust manager are read only when the factory is first
		// built, so later changes do not reach a cached factory.
		if (sslSocketFactory == null) {
			if (useGzSsl) {
				sslSocketFactory = CertVerifyingSocketFactory
						.create(getCertVerifyListener(), NetworkSwitches.getSslOption(), createTrustManager())
						.getSocketFactory();
			} else {
				sslSocketFactory = VerifyingSocketFactory.getInstance(
						getCertVerifyListener(), NetworkSwitches.getSslOption(), createTrustManager()).getSocketFactory();
			}
		}
		return sslSocketFactory;
	}
    
    /**
     * 只接受以 .alibaba.com 结尾的主机名
     * @return HostnameVerifier 主机名核对接口
     */
    public HostnameVerifier createHostnameVerifier() {
        
        if (hostnameVerifier == null) {
            hostnameVerifier = new HostnameVerifier() {
                
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Accepts only hosts ending in ".alibaba.com", so the bare "alibaba.com" and
                    // null are rejected. The session's certificate must also match the host name.
                    return hostname != null && hostname.endsWith(".alibaba.com")
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
        }
        return hostnameVerifier;
    } 
    
    /**
     * Unlike the factory and the verifier, this builds a new trust manager on every call,
     * reloading the files and fetching again.
     */
    public X509TrustManager getTrustManager(){
        return createTrustManager();
    }
    
    /**
     * 加载本地证书目录中的证书，并拉取最新证书
     */
    private DynamicTrustManager createTrustManager(){
    	String certPath = null;
		File certDir = new File(context.getFilesDir(), "cert");
		// certPath stays null if the cert directory neither exists nor can be created; then the
		// trust manager is returned empty and no fetch happens.
		if (certDir.exists() || certDir.mkdirs()) {
			certPath = certDir.getAbsolutePath();
		}
        
        DynamicTrustManager trustManager = new DynamicTrustManager();
        if (!TextUtils.isEmpty(certPath)) {
            File certRoot = new File(certPath);
            File[] files = certRoot.listFiles();
            if (files != null && files.length > 0) {
                File cert;
                for (int i = 0; i < files.length; i++) {
                    cert = files[i];
                    // Only regular files are added, each under its file name; subdirectories are
                    // skipped.
                    if (cert.exists() && cert.isFile()) {
                        trustManager.addCertificate(cert.getName(), cert);
                    }
                }
            }
            CertificateManager certificateManager;
            try {
                // Fetching runs after the local certificates are loaded and uses the same path and
                // trust manager. An IOException is printed, and the locally loaded manager is
                // still returned.
                certificateManager = new CertificateManager(this.context, certPath, new RSAEncryptUtils(this.context), trustManager);
                certificateManager.fetchData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return trustManager;
    }
}
