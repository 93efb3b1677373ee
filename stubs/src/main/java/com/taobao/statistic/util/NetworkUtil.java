// Stand-in for the TBS SDK's com.taobao.statistic.util.NetworkUtil, on ConnectivityManager.
package com.taobao.statistic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    private static NetworkInfo active(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    /** {type name, subtype name} of the active network, or null when there is none. */
    public static String[] getNetworkState(Context context) {
        NetworkInfo info = active(context);
        if (info == null) {
            return null;
        }
        String type = info.getType() == ConnectivityManager.TYPE_WIFI ? "Wi-Fi" : String.valueOf(info.getTypeName());
        String sub = info.getSubtypeName();
        return new String[] {type, sub == null ? "Unknown" : sub};
    }
}
