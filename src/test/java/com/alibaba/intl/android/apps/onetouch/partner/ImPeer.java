package com.alibaba.intl.android.apps.onetouch.partner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A second member on the IM stand-in, as another app would be: signs in at the gateway, logs in to
 * IM with its token over the stand-in's line protocol, sends requests and keeps the pushes it gets.
 */
final class ImPeer {

    final String account;
    private final Socket socket;
    private final BufferedReader in;
    private final OutputStream out;
    private final List<JSONObject> pushes = new ArrayList<JSONObject>();
    private int nextId = 1;

    ImPeer(String gateway, String im, String loginId, String password) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(gateway + "/openapi/param2/1/system.oauth2/safeAuth/170336").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("account=" + URLEncoder.encode(loginId, "UTF-8") + "&password=" + password).getBytes("UTF-8"));
        String token = new JSONObject(new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8")).readLine()).getString("accessToken");
        account = "enaliint" + loginId;
        socket = new Socket(im.substring(0, im.indexOf(':')), Integer.parseInt(im.substring(im.indexOf(':') + 1)));
        socket.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        out = socket.getOutputStream();
        call(new JSONObject().put("op", "login").put("account", account).put("token", token));
    }

    /** Sends the request, keeps the pushes that come before its reply; the reply's result. */
    synchronized Object call(JSONObject request) throws Exception {
        int id = nextId++;
        out.write((request.put("id", id) + "\n").getBytes("UTF-8"));
        while (true) {
            JSONObject line = new JSONObject(in.readLine());
            if (line.has("push")) {
                pushes.add(line);
            } else if (line.optInt("id") == id) {
                if (!line.optBoolean("ok")) {
                    throw new IllegalStateException(line.toString());
                }
                return line.opt("result");
            }
        }
    }

    Object call(String op, JSONObject args) throws Exception {
        return call(new JSONObject().put("op", op).put("args", args));
    }

    void sendText(String to, String text) throws Exception {
        call("sendP2PMessage", new JSONObject().put("target", to).put("message", new JSONObject().put("subType", 0).put("content", text)));
    }

    /** The next push of the given kind not taken yet (waits up to 10 s for it). */
    synchronized JSONObject nextPush(String kind) throws Exception {
        while (true) {
            for (JSONObject push : pushes) {
                if (kind.equals(push.optString("push"))) {
                    pushes.remove(push);
                    return push;
                }
            }
            pushes.add(new JSONObject(in.readLine()));
        }
    }

    /** How many pushes of the given kind came and were not taken yet. */
    synchronized int waiting(String kind) {
        int n = 0;
        for (JSONObject push : pushes) {
            n += kind.equals(push.optString("push")) ? 1 : 0;
        }
        return n;
    }

    static byte[] load(String url) throws Exception {
        java.io.InputStream in = new URL(url).openStream();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            bytes.write(b);
        }
        return bytes.toByteArray();
    }

    void close() throws Exception {
        socket.close();
    }
}
