// Stand-in for the Alipay security SDK's com.alipay.security.mobile.module.commonutils.CommonUtils.
package com.alipay.security.mobile.module.commonutils;

public class CommonUtils {
    /** Null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
