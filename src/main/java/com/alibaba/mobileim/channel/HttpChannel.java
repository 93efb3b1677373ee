package com.alibaba.mobileim.channel;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.service.LinkTransport;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * The IM's HTTP side: plain GET and POST requests to the URLs the callers build (cloud history,
 * configuration, resources), done here with HttpURLConnection; and the IM server's signed HTTP
 * APIs (presence, read flags, tracking), whose protocol belongs to the IM server this app does not
 * have: those report failure through the callback they were given. Profile lists are asked over
 * the long link (SocketChannel.getProfiles). The IM servers'
 * host names are not known, so the domain getters give "" until a host is set with setDomain or
 * by the onetouch.im setting (LinkTransport.IM_PROPERTY).
 */
public class HttpChannel {

    private static final String TAG = "HttpChannel";
    private static final int TIMEOUT = 15000;

    /** Error code of a request no IM HTTP server can answer. */
    public static final int ERROR_NO_SERVER = -1;

    private static final HttpChannel sInstance = new HttpChannel();

    private static String sVersion;
    private static WXType.WXEnvType sEnvType;
    private static int sAppId;
    private static String sDomain = "";
    private static WXType.WXCommuType sCommuType = WXType.WXCommuType.commu_null;

    public static HttpChannel getInstance() {
        return sInstance;
    }

    public static void initStatic(String version, WXType.WXEnvType envType, int appId) {
        sVersion = version;
        sEnvType = envType;
        sAppId = appId;
        // The IM server the setting names (onetouch.im=host:port) serves the HTTP side too.
        String address = System.getProperty(LinkTransport.IM_PROPERTY);
        if (!TextUtils.isEmpty(address)) {
            sDomain = "http://" + address + "/";
        }
    }

    public static void initDomain(WXType.WXEnvType envType) {
        sEnvType = envType;
    }

    /**
     * Sets the base URL ("http://host:port/") of the IM HTTP server for every path below.
     */
    public static void setDomain(String domain) {
        sDomain = domain == null ? "" : domain;
    }

    public static String getCloudBaseUrl() {
        return sDomain;
    }

    public static String getWxapiDomain() {
        return sDomain;
    }

    public static String getOpenImPrefixDomain() {
        return sDomain;
    }

    public static String getUserStatusUrl() {
        return TextUtils.isEmpty(sDomain) ? "" : sDomain + "userstatus";
    }

    public static String getWxConfiURL() {
        return TextUtils.isEmpty(sDomain) ? "" : sDomain + "config";
    }

    public static String getHotpatchUrl() {
        return TextUtils.isEmpty(sDomain) ? "" : sDomain + "hotpatch";
    }

    public void setCommuType(WXType.WXCommuType commuType) {
        sCommuType = commuType;
    }

    public WXType.WXCommuType getCommuType() {
        return sCommuType;
    }

    // ---- plain HTTP ----

    /**
     * GETs the URL; the callback (may be null) hears the body as a String. Returns the body, or
     * null when the request failed.
     */
    public byte[] syncGetRequest(String url, IWxCallback callback) {
        try {
            byte[] body = execute(url, null);
            if (callback != null) {
                callback.onSuccess(new String(body, "UTF-8"));
            }
            return body;
        } catch (IOException e) {
            WxLog.w(TAG, "GET " + url + " failed: " + e);
            if (callback != null) {
                callback.onError(ERROR_NO_SERVER, String.valueOf(e.getMessage()));
            }
            return null;
        }
    }

    public byte[] syncRequestResource(String url) {
        return syncGetRequest(url, null);
    }

    /**
     * POSTs the parameters form-encoded; returns the body, or null when the request failed.
     */
    public byte[] syncPostRequest(String url, Map<String, String> params) {
        try {
            return execute(url, encode(params));
        } catch (IOException e) {
            WxLog.w(TAG, "POST " + url + " failed: " + e);
            return null;
        }
    }

    /**
     * POSTs in the background; the callback hears the body as a String, or the failure.
     */
    public void asyncPostRequest(final String url, final Map<String, String> params, final IWxCallback callback) {
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = execute(url, encode(params));
                    if (callback != null) {
                        callback.onSuccess(new String(body, "UTF-8"));
                    }
                } catch (IOException e) {
                    WxLog.w(TAG, "POST " + url + " failed: " + e);
                    if (callback != null) {
                        callback.onError(ERROR_NO_SERVER, String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Downloads a file; the bytes, or null when it could not be had.
     */
    public byte[] downloadFile(EgoAccount account, String url, IWxCallback callback) {
        return syncGetRequest(url, callback);
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] execute(String url, String postBody) throws IOException {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new IOException("no IM HTTP server for " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (postBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(postBody.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    // ---- the IM server's own HTTP APIs ----

    public void asyncContactProfile(EgoAccount account, String contactId, IWxCallback callback) {
        fail("asyncContactProfile", callback);
    }

    public void asyncGetContactProfileList(EgoAccount account, List<String> contactIds, IWxCallback callback) {
        SocketChannel.getInstance().getProfiles(account, contactIds, callback);
    }

    public void asyncContactOnlineInfo(EgoAccount account, List<String> contactIds, IWxCallback callback) {
        fail("asyncContactOnlineInfo", callback);
    }

    public void asyncGetAccountProfile(EgoAccount account, IWxCallback callback) {
        fail("asyncGetAccountProfile", callback);
    }

    public void asyncPostSignRequest(EgoAccount account, String url, Map<String, Object> params, IWxCallback callback) {
        fail("asyncPostSignRequest", callback);
    }

    public void setContactVerify(EgoAccount account, boolean needVerify, IWxCallback callback) {
        fail("setContactVerify", callback);
    }

    public void setEServiceContactGroupId(String contactId, String groupId, int type, IWxCallback callback) {
        fail("setEServiceContactGroupId", callback);
    }

    public void syncP2PMessagesReadFlag(EgoAccount account, List<IMsg> messages, String targetId, IWxCallback callback) {
        fail("syncP2PMessagesReadFlag", callback);
    }

    public void syncTribeAtMsgReadUnReadList(EgoAccount account, IWxCallback callback, long tribeId, String msgId,
                                             String senderId) {
        fail("syncTribeAtMsgReadUnReadList", callback);
    }

    public void syncTribeAtMsgUnReadCount(EgoAccount account, IWxCallback callback, long tribeId,
                                          List<List<Object>> msgs) {
        fail("syncTribeAtMsgUnReadCount", callback);
    }

    public void updateExtraInfo(String account, String key, String value, IWxCallback callback) {
        fail("updateExtraInfo", callback);
    }

    public void addTrack(Map<String, String> track, IWxCallback callback) {
        fail("addTrack", callback);
    }

    public void initTrackInfo(String info, IWxCallback callback) {
        fail("initTrackInfo", callback);
    }

    public void reportTrackTime(Map<String, String> track, IWxCallback callback) {
        fail("reportTrackTime", callback);
    }

    private void fail(final String name, final IWxCallback callback) {
        WxLog.w(TAG, name + ": no IM HTTP server");
        if (callback != null) {
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_NO_SERVER, "no IM HTTP server");
                }
            });
        }
    }
}
