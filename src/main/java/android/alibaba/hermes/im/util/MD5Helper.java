/*
 * Hashes the string's UTF-8 bytes with MD5 and writes the 16-byte digest as hex, two digits per
 * byte, high half first.
 */
package android.alibaba.hermes.im.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lower-case hex digits (UTF-8 bytes), used to name cached files.
 */
public class MD5Helper {

    public static String md5(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xF after the shift drops the sign bits of negative bytes, so byte
                // -1 (0xFF) gives 15 and 15 and is written "ff"; Character.forDigit returns
                // lower-case letters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
