// Stand-in for the Alipay payment SDK's com.alipay.android.app.util.encrypt.TriDes: Triple DES over javax.crypto.
// The store key holds no secret of the SDK: it is worked out from this device's build fingerprint.
package com.alipay.android.app.util.encrypt;

import android.os.Build;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TriDes {
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    public static String generateStoreDesKey() {
        return Build.FINGERPRINT + "|" + Build.MODEL;
    }

    public static byte[] encrypt(String key, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(String key, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, String key, byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 24), "DESede"));
        return cipher.doFinal(data);
    }
}
