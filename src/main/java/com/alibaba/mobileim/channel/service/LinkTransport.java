package com.alibaba.mobileim.channel.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspSendimmessage;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The IM link over plain TCP, one JSON object a line, to the IM server named by the
 * {@link #IM_PROPERTY} setting (the IM stand-in): a login, then requests answered by id and pushes
 * the server sends on its own. Replies reach the caller's callback as the objects the callers
 * unpack; pushes go to {@link InetPush} with the account's context, as the native link's did.
 */
public class LinkTransport implements SocketChannel.Transport {

    private static final String TAG = "LinkTransport";

    /** The setting (system property) with the IM server's "host:port". */
    public static final String IM_PROPERTY = "onetouch.im";

    private static final int CONNECT_TIMEOUT = 10000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String host;
    private final int port;
    /** account -> its open link. */
    private final Map<String, Link> links = new ConcurrentHashMap<String, Link>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public LinkTransport(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** The transport the setting names ("host:port"), or null when it names none. */
    public static LinkTransport fromSetting() {
        String address = System.getProperty(IM_PROPERTY);
        if (TextUtils.isEmpty(address) || address.lastIndexOf(':') <= 0) {
            return null;
        }
        int colon = address.lastIndexOf(':');
        try {
            return new LinkTransport(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        } catch (NumberFormatException e) {
            WxLog.w(TAG, "bad " + IM_PROPERTY + ": " + address);
            return null;
        }
    }

    @Override
    public void login(final EgoAccount account, final IChannelListener listener, String lastAddress) {
        final WXContextDefault ctx = (WXContextDefault) account.asInterface();
        ctx.mChannelListener = listener;
        InetPush.getInstance().setWXConetxt(ctx);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndLogin(ctx, account.getLoginParam(), listener);
            }
        }, "im-link-login");
        thread.setDaemon(true);
        thread.start();
    }

    private void connectAndLogin(WXContextDefault ctx, LoginParam param, IChannelListener listener) {
        String account = ctx.getAccount();
        Link old = links.remove(account);
        if (old != null) {
            old.close();
        }
        WXType.WXPwdType type = param.getPwdType();
        String token = TextUtils.isEmpty(param.getToken()) || type == WXType.WXPwdType.password
                ? param.getPassword() : param.getToken();
        Link link;
        JSONObject result;
        try {
            link = new Link(ctx);
            JSONObject request = new JSONObject();
            request.put("id", nextId.getAndIncrement());
            request.put("op", "login");
            request.put("account", account);
            request.put("token", token == null ? "" : token);
            link.write(request);
            JSONObject reply = new JSONObject(link.readLine());
            if (!reply.optBoolean("ok")) {
                link.close();
                listener.loginFail(account, reply.optInt("code", -1), reply.optString("error"), null, null);
                return;
            }
            result = reply.getJSONObject("result");
        } catch (IOException | JSONException e) {
            WxLog.w(TAG, "login " + account, e);
            listener.loginFail(account, -1, "IM server not reachable: " + e.getMessage(), null, null);
            return;
        }
        links.put(account, link);
        String uid = result.optString("uid", account);
        ctx.setId(uid);
        ctx.setLoginToken(token);
        ctx.setServerTime(result.optLong("serverTime", System.currentTimeMillis()));
        ctx.setClientLocalTime(SystemClock.elapsedRealtime());
        InetIO.setLinkLoginState(account, WXType.WXLoginState.success.getValue());
        link.startReading();
        listener.loginSuccess(account, uid, new String[] {host + ":" + port}, null, host + ":" + port, null,
                result.optString("nick", uid), null, 0);
    }

    @Override
    public void logout(EgoAccount account) {
        Link link = links.remove(account.asInterface().getAccount());
        if (link != null) {
            link.close();
        }
    }

    @Override
    public void request(EgoAccount account, String name, IWxCallback callback, Object... params) {
        Link link = account == null ? null : links.get(account.asInterface().getAccount());
        if (link == null) {
            fail(callback, SocketChannel.ERROR_NO_TRANSPORT, "not logged in to the IM server");
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("op", name);
            request.put("args", args(name, params));
        } catch (JSONException e) {
            fail(callback, SocketChannel.ERROR_NO_TRANSPORT, e.getMessage());
            return;
        }
        link.call(request, name, callback);
    }

    private static void fail(IWxCallback callback, int code, String info) {
        if (callback != null) {
            callback.onError(code, info);
        }
    }

    /** The request's arguments by name (the parameters as SocketChannel passes them). */
    private static JSONObject args(String name, Object[] p) throws JSONException {
        JSONObject args = new JSONObject();
        if ("sendP2PMessage".equals(name)) {
            args.put("target", p[0]);
            args.put("message", messageJson((IMsg) p[2]));
        } else if ("sendTribeMessage".equals(name)) {
            args.put("tribeId", p[0]);
            args.put("message", messageJson((IMsg) p[1]));
        } else if ("getOfflineMessages".equals(name)) {
            args.put("lastTime", p[0]);
            args.put("count", p[1]);
        } else if ("addContact".equals(name)) {
            args.put("contactId", p[0]);
            args.put("nick", p[1]);
        } else if ("deleteContact".equals(name)) {
            args.put("contactIds", new JSONArray((Collection<?>) p[0]));
        } else if ("chgContactInfo".equals(name) || "chgContact".equals(name)
                || "addBlack".equals(name) || "delBlack".equals(name)) {
            args.put("contactId", p[0]);
        } else if ("createTribe".equals(name)) {
            args.put("name", p[0]);
            args.put("bulletin", p[1]);
            args.put("members", new JSONArray((Collection<?>) p[2]));
            args.put("tribeType", p[3]);
            args.put("checkMode", p[4]);
        } else if ("inviteTribeUsers".equals(name)) {
            args.put("tribeId", p[1]);
            args.put("users", new JSONArray((Collection<?>) p[2]));
        } else if ("modifyTribeInfo".equals(name)) {
            args.put("tribeId", p[0]);
            args.put("name", p[1]);
            args.put("bulletin", p[2]);
        } else if ("expelTribeMember".equals(name)) {
            args.put("tribeId", p[0]);
            args.put("memberId", p[1]);
        } else if (p.length > 0 && p[0] instanceof Long && name.contains("Tribe")) {
            args.put("tribeId", p[0]);
        }
        return args;
    }

    private static JSONObject messageJson(IMsg msg) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", msg.getMsgId());
        json.put("subType", msg.getSubType());
        json.put("content", msg.getContent());
        if (msg instanceof IImageMsg) {
            IImageMsg image = (IImageMsg) msg;
            json.put("mimeType", image.getMimeType());
            json.put("fileSize", image.getFileSize());
            json.put("width", image.getWidth());
            json.put("height", image.getHeight());
            json.put("previewUrl", image.getImagePreUrl());
        } else if (msg instanceof IAudioMsg) {
            json.put("mimeType", ((IAudioMsg) msg).getMimeType());
            json.put("fileSize", ((IAudioMsg) msg).getFileSize());
        }
        return json;
    }

    /** The reply's result as the objects the request's callers unpack. */
    private static Object[] results(String name, Object result) {
        if ("sendP2PMessage".equals(name) || "sendTribeMessage".equals(name)) {
            JSONObject ack = (JSONObject) result;
            ImRspSendimmessage rsp = new ImRspSendimmessage();
            rsp.setRetcode(0);
            rsp.setSendTime(ack.optLong("sendTime"));
            return new Object[] {rsp};
        } else if ("getMsgReadTimeStamp".equals(name)) {
            return new Object[] {new ArrayList<ReadTimeItem>()};
        } else if (result == null || result == JSONObject.NULL) {
            return new Object[0];
        }
        return new Object[] {result};
    }

    /** One account's connection: requests waiting for their replies, and the reader of pushes. */
    final class Link {
        private final WXContextDefault ctx;
        private final Socket socket;
        private final OutputStream out;
        private final BufferedReader in;
        private final Map<Integer, Pending> pending = new ConcurrentHashMap<Integer, Pending>();
        private volatile boolean closed;

        Link(WXContextDefault ctx) throws IOException {
            this.ctx = ctx;
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            out = socket.getOutputStream();
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        }

        synchronized void write(JSONObject json) throws IOException {
            out.write((json.toString() + "\n").getBytes("UTF-8"));
            out.flush();
        }

        String readLine() throws IOException {
            String line = in.readLine();
            if (line == null) {
                throw new IOException("IM server closed the link");
            }
            return line;
        }

        void call(JSONObject request, String name, IWxCallback callback) {
            int id = nextId.getAndIncrement();
            pending.put(id, new Pending(name, callback));
            try {
                request.put("id", id);
                write(request);
            } catch (IOException | JSONException e) {
                pending.remove(id);
                fail(callback, SocketChannel.ERROR_NO_TRANSPORT, e.getMessage());
            }
        }

        void startReading() {
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }, "im-link-" + ctx.getAccount());
            reader.setDaemon(true);
            reader.start();
        }

        private void read() {
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    try {
                        dispatch(new JSONObject(line));
                    } catch (JSONException e) {
                        WxLog.w(TAG, "bad line from the IM server: " + line);
                    } catch (RuntimeException e) {
                        WxLog.e(TAG, "handling " + line, e);
                    }
                }
            } catch (IOException e) {
                WxLog.d(TAG, "link ended: " + e.getMessage());
            }
            boolean wasOpen = !closed;
            close();
            if (wasOpen && links.get(ctx.getAccount()) == this) {
                links.remove(ctx.getAccount());
                InetPush.getInstance().forceDisconnect(ctx, "IM server closed the link".getBytes());
            }
        }

        private void dispatch(JSONObject json) throws JSONException {
            if (json.has("push")) {
                String push = json.getString("push");
                if ("kicked".equals(push)) {
                    closed = true;
                    links.remove(ctx.getAccount());
                    InetIO.setLinkLoginState(ctx.getAccount(), WXType.WXLoginState.idle.getValue());
                    InetPush.getInstance().forceDisconnect(ctx, json.optString("reason").getBytes());
                    return;
                }
                InetPush.getInstance().doAction(ctx, 0, InetPush.commandOf(push), json.toString().getBytes(UTF_8),
                        0, true);
                return;
            }
            Pending call = pending.remove(json.optInt("id"));
            if (call == null || call.callback == null) {
                return;
            }
            if (json.optBoolean("ok")) {
                call.callback.onSuccess(results(call.name, json.opt("result")));
            } else {
                call.callback.onError(json.optInt("code", -1), json.optString("error"));
            }
        }

        void close() {
            closed = true;
            InetIO.setLinkLoginState(ctx.getAccount(), WXType.WXLoginState.idle.getValue());
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            Iterator<Pending> it = pending.values().iterator();
            while (it.hasNext()) {
                Pending call = it.next();
                it.remove();
                fail(call.callback, SocketChannel.ERROR_NO_TRANSPORT, "IM link closed");
            }
        }
    }

    private static final class Pending {
        final String name;
        final IWxCallback callback;

        Pending(String name, IWxCallback callback) {
            this.name = name;
            this.callback = callback;
        }
    }
}
