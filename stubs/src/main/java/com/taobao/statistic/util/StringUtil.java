// Stand-in for the TBS SDK's com.taobao.statistic.util.StringUtil.
package com.taobao.statistic.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String convertObjectToString(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof String) {
            return (String) o;
        }
        return o.toString();
    }
}
