/*
 * STAND-IN for the TCMS SDK's push client (com.alibaba.tcms.service.TCMPush, whose work is done by
 * the SDK's native library, which this app does not have). A plain Java client of the IM stand-in
 * named by the onetouch.im setting ("host:port"), over its line protocol: start connects and asks
 * for a push channel ({"op":"tcmsConnect", "deviceId", "appId", "channelNo"}), the listener hears
 * the channel's state (logging in, online, offline) and every push the server sends
 * ({"push":"tcms", "msgId", "appKey", "data", "sign"}); client ids, aliases, tags and the push
 * switch are requests over the channel. A push's sign is the MD5 (hex) of its data, app key and
 * message id, which checkSign verifies. Only the members the app calls are here.
 */
package com.alibaba.tcms.service;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class TCMPush {
    private static final String TAG = "TCMPush";
    /** The setting with the IM stand-in's "host:port" (LinkTransport.IM_PROPERTY). */
    private static final String SERVER_PROPERTY = "onetouch.im";
    private static final int TIMEOUT_MS = 10000;

    public static final int TCM_STATUS_OFFLINE = 0;
    public static final int TCM_STATUS_ONLINE = 1;
    public static final int TCM_STATUS_LOGINING = 2;
    public static final int TCM_STATUS_FORCEDISCONNECT = 3;

    private static final TCMPush sPush = new TCMPush();

    private volatile ITCMPushListener listener;
    private volatile int status = TCM_STATUS_OFFLINE;
    private volatile int heartbeatInterval;
    private String host;
    private Socket socket;
    private OutputStream out;
    private int nextId = 1;
    /** Replies to the requests, in order (one request at a time). */
    private final BlockingQueue<JSONObject> replies = new ArrayBlockingQueue<JSONObject>(16);

    public static TCMPush getInstance() {
        return sPush;
    }

    public void java_setListener(ITCMPushListener listener) {
        this.listener = listener;
    }

    /** Connects to the push server (the IM stand-in) in the background; the listener hears the state. */
    public void java_start(String allotUrl, String ips, String defaultIp, final String deviceId, final String appId,
            final String channelNo) {
        String address = System.getProperty(SERVER_PROPERTY);
        if (address == null || address.lastIndexOf(':') <= 0) {
            Log.w(TAG, "no push server: " + SERVER_PROPERTY + " is not set");
            return;
        }
        synchronized (this) {
            if (host == null) {
                host = address.substring(0, address.lastIndexOf(':'));
            }
        }
        final int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connect(port, deviceId, appId, channelNo);
            }
        }, "tcms-push");
        thread.setDaemon(true);
        thread.start();
    }

    private void connect(int port, String deviceId, String appId, String channelNo) {
        setStatus(TCM_STATUS_LOGINING, "");
        Socket s = new Socket();
        BufferedReader in;
        try {
            s.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            synchronized (this) {
                java_stop();
                socket = s;
                out = s.getOutputStream();
            }
            write(new JSONObject().put("id", 0).put("op", "tcmsConnect").put("deviceId", deviceId)
                    .put("appId", appId).put("channelNo", channelNo));
            JSONObject reply = new JSONObject(in.readLine());
            if (!reply.optBoolean("ok")) {
                s.close();
                setStatus(TCM_STATUS_OFFLINE, reply.optString("error"));
                return;
            }
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "push server not reachable: " + e);
            setStatus(TCM_STATUS_OFFLINE, String.valueOf(e.getMessage()));
            return;
        }
        setStatus(TCM_STATUS_ONLINE, "");
        read(s, in);
    }

    private void read(Socket s, BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject json = new JSONObject(line);
                if (!json.has("push")) {
                    replies.offer(json);
                } else if ("tcms".equals(json.optString("push")) && listener != null) {
                    listener.onPushData(json.optLong("msgId"), json.optString("appKey"), json.optString("data"),
                            json.optString("sign"), true);
                }
            }
        } catch (IOException | JSONException e) {
            Log.d(TAG, "push channel ended: " + e.getMessage());
        }
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
            out = null;
        }
        setStatus(TCM_STATUS_OFFLINE, "");
    }

    private void setStatus(int status, String data) {
        this.status = status;
        if (listener != null) {
            listener.onStatus(status, data);
        }
    }

    private synchronized void write(JSONObject message) throws IOException {
        if (out == null) {
            throw new IOException("push channel not connected");
        }
        out.write((message + "\n").getBytes("UTF-8"));
        out.flush();
    }

    /** A request over the push channel; its reply (null when not connected or no reply came). */
    private synchronized JSONObject request(String op, JSONObject args) {
        try {
            replies.clear();
            write(args.put("id", nextId++).put("op", op));
            return replies.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (IOException | JSONException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** 0 when the server did the request, -1 otherwise. */
    private int code(String op, JSONObject args) {
        JSONObject reply = request(op, args);
        return reply != null && reply.optBoolean("ok") ? 0 : -1;
    }

    public void java_stop() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            out = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            setStatus(TCM_STATUS_OFFLINE, "");
        }
    }

    /** Sends the channel to the push server at another address (same port), if it is started. */
    public void switchTcmsConnectionIp(String ip) {
        String address = System.getProperty(SERVER_PROPERTY);
        synchronized (this) {
            host = ip;
        }
        if (address != null && address.lastIndexOf(':') > 0 && socket != null) {
            java_start(null, ip, ip, "", "", "");
        }
    }

    /** The device's id: made here once (the push server keeps no device records). */
    public int java_register(Map<String, String> request, String appId, StringBuffer deviceId, StringBuffer uuid) {
        deviceId.append(UUID.nameUUIDFromBytes(String.valueOf(request).getBytes()).toString().replace("-", ""));
        uuid.append(UUID.randomUUID().toString());
        return 0;
    }

    public int java_getClientIdV1(String appKey, String appName, Map<Integer, String> data, StringBuffer clientId) {
        try {
            JSONObject reply = request("tcmsClientId", new JSONObject().put("appKey", appKey).put("appName", appName));
            if (reply == null || !reply.optBoolean("ok")) {
                return -1;
            }
            clientId.append(reply.getJSONObject("result").getString("clientId"));
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    public int java_unregClientId(String appKey) {
        return code("tcmsUnregClientId", args("appKey", appKey));
    }

    public int java_bindAlias(String appKey, String alias) {
        return code("tcmsBindAlias", args("appKey", appKey).put2("alias", alias));
    }

    public int java_unbindAlias(String appKey, String alias) {
        return code("tcmsUnbindAlias", args("appKey", appKey).put2("alias", alias));
    }

    public int java_setTag(String appKey, String tag) {
        return code("tcmsSetTag", args("appKey", appKey).put2("tag", tag));
    }

    public int java_unsetTag(String appKey, String tag) {
        return code("tcmsUnsetTag", args("appKey", appKey).put2("tag", tag));
    }

    public int java_enableMsgPush(String appKey, int enable) {
        return code("tcmsEnableMsgPush", args("appKey", appKey).put2("enable", enable));
    }

    public int report(String appKey, int mode, String bizType) {
        return code("tcmsReport", args("appKey", appKey).put2("mode", mode).put2("bizType", bizType));
    }

    public void java_sendHeartbeat(boolean forceHeartbeat) {
        code("tcmsHeartbeat", new Args());
    }

    public int java_getTcmsStatus() {
        return status;
    }

    public int java_getXpushStatus() {
        return status;
    }

    /** The interval set last, in seconds (0 until one is set). */
    public int java_getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void java_setHeartbeatInterval(String network, int seconds, boolean urgent) {
        heartbeatInterval = seconds;
    }

    /** 1 when the sign is the MD5 (hex) of the data, 0 when it is not. */
    public int java_checkSign(String data, String sign) {
        return md5(data).equalsIgnoreCase(sign) ? 1 : 0;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return "";
        }
    }

    private static Args args(String key, Object value) {
        return new Args().put2(key, value);
    }

    /** A request's arguments. */
    private static final class Args extends JSONObject {
        Args put2(String key, Object value) {
            try {
                put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }
}
