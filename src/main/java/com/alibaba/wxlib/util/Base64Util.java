package com.alibaba.wxlib.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 text helpers. Long user ids travel Base64 encoded between the SDK and the channel, so that
 * ids with any characters pass unchanged.
 */
public class Base64Util {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The text a Base64 string stands for; a string that is no Base64 comes back unchanged.
     */
    public static String decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), UTF8);
        } catch (IllegalArgumentException e) {
            return data;
        }
    }

    public static String fetchEcodeLongUserId(String longUserId) {
        if (longUserId == null) {
            return null;
        }
        return encode(longUserId.getBytes(UTF8));
    }

    /**
     * Reverses fetchEcodeLongUserId. An id that was not encoded (it does not decode to text that
     * encodes back to it) is returned as it is.
     */
    public static String fetchDecodeLongUserId(String encoded) {
        if (encoded == null || encoded.length() == 0) {
            return encoded;
        }
        try {
            byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
            String decoded = new String(bytes, UTF8);
            if (encoded.equals(encode(decoded.getBytes(UTF8)))) {
                return decoded;
            }
        } catch (IllegalArgumentException e) {
            // not Base64
        }
        return encoded;
    }
}
