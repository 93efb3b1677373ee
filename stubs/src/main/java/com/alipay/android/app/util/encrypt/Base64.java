// Stand-in for the Alipay payment SDK's com.alipay.android.app.util.encrypt.Base64, on android.util.Base64.
package com.alipay.android.app.util.encrypt;

public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
