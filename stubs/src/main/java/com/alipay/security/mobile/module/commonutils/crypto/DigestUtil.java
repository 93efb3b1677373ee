// Stand-in for the Alipay security SDK's com.alipay.security.mobile.module.commonutils.crypto.DigestUtil.
package com.alipay.security.mobile.module.commonutils.crypto;

import java.security.MessageDigest;

public class DigestUtil {
    /** SHA-1 of the UTF-8 text as lower-case hex; null when it can't be worked out. */
    public static String sha1ByString(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
