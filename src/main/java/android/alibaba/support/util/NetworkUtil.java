/*
 * Answers connectivity questions from Android system services: whether any network is available,
 * whether Wi-Fi has an address, whether Wi-Fi or mobile is connected as an int code, a
 * 2g/3g/4g/wifi label, and the first non-loopback IPv4 address. isNetworkConnected,
 * isWifiConnected and checkNetworkInfo take their Context from
 * ApplicationAliSourcingSupport.getAppContext(), getNetworkType uses the caller's Context, and
 * getLocalHostIp needs none. No state is kept between calls.
 */
package android.alibaba.support.util;

import android.alibaba.support.ApplicationAliSourcingSupport;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 网络工具类
 */
public class NetworkUtil {

    /**
     * These are the codes returned by checkNetworkInfo. UNKNOWN also covers a missing
     * ConnectivityManager or the case where neither Wi-Fi nor mobile is connected.
     */
    public static final int NET_TYPE_UNKNOWN = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;

    public static boolean isNetworkConnected() {
        Context context = ApplicationAliSourcingSupport.getAppContext();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network the result is false. Otherwise isAvailable decides, which is a
        // weaker test than being fully connected.
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    public static boolean isWifiConnected() {
        WifiManager wifimanage = (WifiManager) ApplicationAliSourcingSupport.getAppContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifimanage.getConnectionInfo();
        // An IP of 0 means Wi-Fi has no assigned address, so an enabled radio without an address
        // counts as not connected. A null WifiInfo is treated the same way.
        int i = info == null ? 0 : info.getIpAddress();
        return wifimanage.isWifiEnabled() && i != 0;
    }

    public static int checkNetworkInfo() {
        Context context = ApplicationAliSourcingSupport.getAppContext();
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null)
            return NET_TYPE_UNKNOWN;

        // wifi
        final android.net.NetworkInfo networkInfo = conMan
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked before mobile, so when both report CONNECTED the result is
        // NET_TYPE_WIFI.
        if (networkInfo != null
                && networkInfo.getState() == android.net.NetworkInfo.State.CONNECTED) {
            return NET_TYPE_WIFI;
        }

        // mobile data network
        final android.net.NetworkInfo mobileNetInfo = conMan
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetInfo != null
                && mobileNetInfo.getState() == android.net.NetworkInfo.State.CONNECTED) {
            return NET_TYPE_MOBILE;
        }

        return NET_TYPE_UNKNOWN;
    }

    /**
     * 获取网络类型 2g 3g 4g
     */
    public static String getNetworkType(Context context) {
        String strNetworkType = "unknown";
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A network that is still connecting is classified too, not only one that is fully
        // connected.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

            int networkType = networkInfo.getType();

            switch (networkType) {
                case ConnectivityManager.TYPE_MOBILE:
                    // A mobile subtype not listed below leaves the label as "unknown". For
                    // example, NETWORK_TYPE_UNKNOWN falls through every case.
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            strNetworkType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            strNetworkType = "2g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            strNetworkType = "4g";
                            break;
                    }
                    break;
                // Any other active type, such as ethernet, matches no case and also returns
                // "unknown".
                case ConnectivityManager.TYPE_WIFI:
                    strNetworkType = "wifi";
                    break;
            }
        }

        return strNetworkType;
    }

    /**
     * 获取本地ip
     */
    public static String getLocalHostIp() {

        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first
            // address that is not loopback and whose text form is IPv4 is returned. This means
            // IPv6 addresses are skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface ni = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // The empty string is returned when no such address exists or when listing the interfaces
        // throws SocketException.
        return "";
    }
}
