/*
 * Construction only records the folder path and collaborators; fetchData then creates the folder
 * and starts a worker thread that asks the base service for the certificate descriptor. On that
 * thread, update picks a file name and reuses the existing file if its hash verifies. Otherwise it
 * downloads into a temp file in the cache directory, verifies it and renames it into place. The
 * md5 helper produces the lowercase hex digest that isSigned checks, and only a file that passes
 * reaches DynamicTrustManager.addCertificate.
 */
package android.alibaba.support.security;

import android.alibaba.support.base.service.AliSourcingBaseService;
import android.alibaba.support.base.service.pojo.DynamicCertificate;
import android.alibaba.support.util.RSAEncryptUtils;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Fetches the app's latest dynamic certificate from the server (getAppDynamicCertificates), keeps
 * it in the cert folder and hands it to the trust manager. A file is kept only when its MD5, signed
 * with the app's RSA key, matches the signature the server gives in md5.
 */
public class CertificateManager {

    private final Context mContext;
    private final File mCertDir;
    private final RSAEncryptUtils mRsaEncryptUtils;
    private final DynamicTrustManager mTrustManager;

    public CertificateManager(Context context, String certPath, RSAEncryptUtils rsaEncryptUtils,
                              DynamicTrustManager trustManager) throws IOException {
        // An empty path is rejected here, so mCertDir is never built from an empty string; the
        // folder itself is only created later in fetchData.
        if (TextUtils.isEmpty(certPath)) {
            throw new IOException("no certificate folder");
        }
        mContext = context;
        mCertDir = new File(certPath);
        mRsaEncryptUtils = rsaEncryptUtils;
        mTrustManager = trustManager;
    }

    /**
     * Runs the fetch on a worker thread; the trust manager gets the certificate when it is in.
     */
    public void fetchData() throws IOException {
        // The folder is made before the thread starts, so a failure reaches the caller as an
        // IOException instead of being lost on the worker.
        if (!mCertDir.isDirectory() && !mCertDir.mkdirs()) {
            throw new IOException("can't create " + mCertDir);
        }
        // The caller returns at once and gets no result; any exception in the service call,
        // download or check is printed and dropped here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DynamicCertificate certificate = AliSourcingBaseService.getInstance().getDynamicCertificate();
                    if (certificate != null) {
                        update(certificate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "CertificateManager").start();
    }

    private void update(DynamicCertificate certificate) throws Exception {
        // Without a link to fetch or a signature to check against, nothing is kept or handed over.
        if (TextUtils.isEmpty(certificate.fileLink) || TextUtils.isEmpty(certificate.md5)) {
            return;
        }
        // With no file name, the name comes from id and version, e.g. id 7 and version 3 give
        // "7_3.cer"; a given name is cut to its last part by getName, so "a/b/c.cer" becomes
        // "c.cer" inside mCertDir.
        String name = TextUtils.isEmpty(certificate.fileName) ? certificate.id + "_" + certificate.version + ".cer"
                : new File(certificate.fileName).getName();
        File target = new File(mCertDir, name);
        // A file already in place whose hash verifies is handed over again without downloading.
        if (target.isFile() && isSigned(md5(target), certificate.md5)) {
            mTrustManager.addCertificate(name, target);
            return;
        }
        // Downloading into a temp file means a partial or unverified download never overwrites
        // target.
        File temp = File.createTempFile(name, ".tmp", mContext.getCacheDir());
        try {
            download(certificate.fileLink, temp);
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
        // When the signature fails or the rename fails, the temp file is removed and the trust
        // manager is left as it was.
        if (!isSigned(md5(temp), certificate.md5) || !temp.renameTo(target)) {
            temp.delete();
            return;
        }
        mTrustManager.addCertificate(name, target);
    }

    private boolean isSigned(String fileMd5, String signature) {
        try {
            // Any exception from verify counts as not signed, so update treats it like a mismatch.
            return mRsaEncryptUtils.verify(fileMd5, signature);
        } catch (Exception e) {
            return false;
        }
    }

    private static void download(String link, File to) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            // On a non-200 status nothing is written, and update deletes the still empty temp file
            // before rethrowing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
            out = new FileOutputStream(to);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            connection.disconnect();
        }
    }

    /**
     * The whole file is read in 4096-byte blocks; the digest becomes 32 hex characters, and b &
     * 0xff turns a byte of -1 into "ff".
     */
    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
