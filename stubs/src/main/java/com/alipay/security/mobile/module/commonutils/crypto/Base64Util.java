// Stand-in for the Alipay security SDK's com.alipay.security.mobile.module.commonutils.crypto.Base64Util.
package com.alipay.security.mobile.module.commonutils.crypto;

import android.util.Base64;

public class Base64Util {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
