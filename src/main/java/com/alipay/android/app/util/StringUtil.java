/*
 * String and byte helpers: zero padding, random alphanumeric strings, a hash identity for business
 * messages, query-string lookup, lowercase-hex MD5 and array concatenation. One static MD5
 * MessageDigest is shared by all callers and guarded by synchronizing on it. If MD5 is
 * unavailable, class initialization fails with a RuntimeException.
 */
package com.alipay.android.app.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import pnf.this_.object.does.not.Exist;

public class StringUtil {
    private static final char[] hexDigits;
    private static MessageDigest digest;

    static {
        hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            StringUtil.digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Right-pads with '0' up to num. For example, ("ab", 4) gives "ab00". A null str, or one
     * longer than num, yields num zeros, such as ("abcde", 4) giving "0000".
     */
    public static String genFixLengthStr(final String str, final int num) {
        Exist.b(Exist.a() ? 1 : 0);
        String endStr = "";
        for (int i = 0; i < num; ++i) {
            endStr += "0";
        }
        if (str != null && str.length() <= num) {
            return str + endStr.substring(str.length());
        }
        return endStr;
    }

    public static String getRandomString(final int length) {
        Exist.b(Exist.a() ? 1 : 0);
        final Random randGen = new SecureRandom();
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            // Each character picks uppercase, lowercase or digit with equal chance. Math.round
            // over 0 to 25 makes the first and last letters half as likely as the others.
            switch (randGen.nextInt(3)) {
                case 0: {
                    buffer.append(String.valueOf((char)Math.round(randGen.nextDouble() * 25.0 + 65.0)));
                    break;
                }
                case 1: {
                    buffer.append(String.valueOf((char)Math.round(randGen.nextDouble() * 25.0 + 97.0)));
                    break;
                }
                case 2: {
                    buffer.append(String.valueOf(randGen.nextInt(10)));
                    break;
                }
            }
        }
        return buffer.toString();
    }

    /**
     * When "request_dt=" is absent or at index 0, the whole message is hashed. Otherwise the
     * request_dt segment up to the next "&" is removed, along with everything from "sign=" onward.
     * For example, "a=1&request_dt=2&b=3&sign=x" hashes "a=1&&b=3". An empty remainder gives 0,
     * and a null bizMsg throws.
     */
    public static int getBizIdentity(final String bizMsg) {
        Exist.b(Exist.a() ? 1 : 0);
        final int temStr = bizMsg.indexOf("request_dt=");
        int hashCode = 0;
        if (temStr <= 0) {
            hashCode = bizMsg.hashCode();
        }
        else {
            final String pattern = bizMsg.indexOf("&", temStr) < 0 ? bizMsg.substring(temStr) : bizMsg.substring(temStr, bizMsg.indexOf("&", temStr));
            final String tempStr = bizMsg.replace(pattern, "");
            final String str = tempStr.contains("sign=") ? tempStr.substring(tempStr.indexOf("sign=")) : "";
            final String identity = tempStr.replace(str, "");
            hashCode = (TextUtils.isEmpty(identity) ? 0 : identity.hashCode());
        }
        return hashCode;
    }

    /**
     * Uses the same parsing as ExternalInfoUtil.resolveExternalValue: quotes are stripped, the
     * text is split on "&" and then on the first "=", later keys win, and a missing key gives "".
     */
    public static String resolveExternalValue(final String filed, final String originStr) {
        Exist.b(Exist.a() ? 1 : 0);
        Map<String, String> resultMap = null;
        if (!TextUtils.isEmpty(originStr)) {
            final String formatStr = originStr.replaceAll("\"", "");
            final String[] fields = formatStr.split("&");
            if (fields.length != 0) {
                resultMap = new HashMap<String, String>();
                for (final String field : fields) {
                    final String[] keyValue = field.split("=", 2);
                    if (keyValue != null && keyValue.length > 1) {
                        resultMap.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        }
        return (resultMap != null && resultMap.containsKey(filed)) ? resultMap.get(filed) : "";
    }

    /**
     * Writes two lowercase hex chars per byte, high nibble first. Masking before the unsigned
     * shift stops sign extension, so byte -1 becomes "ff".
     */
    private static char[] toHexChars(final byte[] data) {
        Exist.b(Exist.a() ? 1 : 0);
        final int l = data.length;
        final char[] out = new char[l << 1];
        int i = 0;
        for (int j = 0; i < l; ++i) {
            out[j++] = StringUtil.hexDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = StringUtil.hexDigits[0xF & data[i]];
        }
        return out;
    }

    public static String genMd5(final String text) {
        Exist.b(Exist.a() ? 1 : 0);
        // MessageDigest is not thread-safe. The lock serializes use of the shared instance, and
        // digest() resets it for the next caller. The result is 32 hex chars from the
        // platform-default bytes of text.
        synchronized (StringUtil.digest) {
            return new String(toHexChars(StringUtil.digest.digest(text.getBytes())));
        }
    }

    /**
     * Returns bytes1 followed by bytes2 in a new array. Either argument being null throws.
     */
    public static byte[] mergeBytes(final byte[] bytes1, final byte[] bytes2) {
        Exist.b(Exist.a() ? 1 : 0);
        final int bytes1Len = bytes1.length;
        final int bytes2Len = bytes2.length;
        final byte[] mergedBytes = new byte[bytes1Len + bytes2Len];
        System.arraycopy(bytes1, 0, mergedBytes, 0, bytes1Len);
        System.arraycopy(bytes2, 0, mergedBytes, bytes1Len, bytes2Len);
        return mergedBytes;
    }
}
