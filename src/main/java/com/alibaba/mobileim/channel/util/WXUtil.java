package com.alibaba.mobileim.channel.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.wxlib.util.SysUtil;

import java.security.MessageDigest;
import java.util.Random;

/**
 * Small helpers of the IM channel: ids, MD5 names, process checks.
 */
public class WXUtil {

    private static final Random sRandom = new Random();

    /**
     * A new message id: the time in milliseconds with random low digits, positive.
     */
    public static synchronized long getUUID() {
        return System.currentTimeMillis() * 1000 + sRandom.nextInt(1000);
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getMD5Value(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            WxLog.w("WXUtil", e);
            return null;
        }
    }

    /**
     * File name under which the file at a URL is cached: the MD5 of the URL.
     */
    public static String getMD5FileName(String url) {
        return getMD5Value(url);
    }

    /**
     * The last path segment of a URL, without query.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * Makes a URL absolute: a URL without scheme gets "http://".
     */
    public static String checkHttpUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("/")) {
            return url;
        }
        return "http://" + url;
    }

    /**
     * Reads a location message text "latitude,longitude[,address]" into the item: coordinates
     * set, the address (or nothing) left as its content.
     */
    public static void convertGeoMsg(String content, MessageItem messageItem) {
        if (content == null || messageItem == null) {
            return;
        }
        String[] parts = content.split(",", 3);
        if (parts.length < 2) {
            return;
        }
        try {
            messageItem.setLatitude(Double.parseDouble(parts[0].trim()));
            messageItem.setLongitude(Double.parseDouble(parts[1].trim()));
            messageItem.setContent(parts.length > 2 ? parts[2] : "");
        } catch (NumberFormatException e) {
            WxLog.w("WXUtil", "bad geo message: " + content);
        }
    }

    public static String dumpCallStackTrace() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            sb.append(element.toString()).append('\n');
        }
        return sb.toString();
    }

    public static String getCurProcessName(Context context) {
        return SysUtil.getCurProcessName(context);
    }

    public static boolean isMainProcess(Context context) {
        return SysUtil.isMainProcess(context);
    }

    /**
     * Whether the push (TCMS) service process runs and can carry the wake-ups.
     */
    public static boolean isTcmsChannelAvail() {
        return SysUtil.sApp != null && SysUtil.isTcmsServiceExist(SysUtil.sApp.getPackageName());
    }
}
