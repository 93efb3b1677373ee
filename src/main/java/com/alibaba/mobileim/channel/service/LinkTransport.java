/*
 * Carries one account's IM traffic over a TCP socket as newline-delimited JSON objects. login
 * connects on a background thread, sends {"id", "op": "login", "account", "token"}, waits for the
 * first reply line and, when it holds "ok", registers a Link for the account and starts that
 * link's reader thread. request turns a SocketChannel call's positional parameters into {"op",
 * "args"} through args, and Link.call tags it with an id from a counter shared by all links and
 * keeps its callback in pending. The reader handles each line: a line with "push" goes to
 * InetPush, or ends the session when it is "kicked"; any other line is a reply matched by id and
 * shaped by results into the objects callers expect. Closing a link fails every request still
 * waiting.
 */
package com.alibaba.mobileim.channel.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.contact.ProfileContact;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.ChgContactInfo;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddgroup;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspChgContact;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspChggroup;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelgroup;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspGetblack;
import com.alibaba.mobileim.channel.itf.mimsc.ContactInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspAddcntackNew;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspAddcontactNew;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspDelcontact;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetUnionContact;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.itf.mimsc.UserGroup;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.presenter.tribe.TribeOperationMgr;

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
import java.util.HashMap;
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

    /**
     * Connect timeout in milliseconds; reads on the socket have no timeout, so the login reply and
     * the reader wait as long as the socket stays open.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String host;
    private final int port;
    /** account -> its open link. */
    private final Map<String, Link> links = new ConcurrentHashMap<String, Link>();
    /**
     * One counter serves every link and the login requests, so ids never repeat across accounts;
     * it starts at 1, which keeps 0 free for replies that carry no id.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);

    public LinkTransport(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** The transport the setting names ("host:port"), or null when it names none. */
    public static LinkTransport fromSetting() {
        // A missing or empty property, or one without a colon after its first character, gives
        // null rather than a transport.
        String address = System.getProperty(IM_PROPERTY);
        // A lastIndexOf of -1 (no colon) or 0 (colon first, empty host) is rejected here.
        if (TextUtils.isEmpty(address) || address.lastIndexOf(':') <= 0) {
            return null;
        }
        int colon = address.lastIndexOf(':');
        try {
            // A non-numeric or empty port such as "host:" throws NumberFormatException, which is
            // logged and turned into null.
            return new LinkTransport(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        } catch (NumberFormatException e) {
            WxLog.w(TAG, "bad " + IM_PROPERTY + ": " + address);
            return null;
        }
    }

    @Override
    public void login(final EgoAccount account, final IChannelListener listener, String lastAddress) {
        // The account's interface must be a WXContextDefault, or the cast throws on the caller's
        // thread.
        final WXContextDefault ctx = (WXContextDefault) account.asInterface();
        // The listener is stored and the context handed to InetPush before connecting, so pushes
        // that arrive right after login already find both.
        ctx.mChannelListener = listener;
        InetPush.getInstance().setWXConetxt(ctx);
        // Connecting can wait up to the timeout and the reply read has no limit, so both run off
        // the caller's thread; a daemon thread does not keep the process alive.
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
        // A link this account already has is closed first: its waiting requests fail with
        // ERROR_NO_TRANSPORT, and because close marks it closed, its reader ends without reporting
        // a kick.
        Link old = links.remove(account);
        if (old != null) {
            old.close();
        }
        WXType.WXPwdType type = param.getPwdType();
        // a password or havana login sends the password it was given (the fresh SSO token), not the
        // token a former session of the account left in the param (YWLoginServiceImpl resets it)
        String token = TextUtils.isEmpty(param.getToken()) || type == WXType.WXPwdType.password
                || type == WXType.WXPwdType.havana_token ? param.getPassword() : param.getToken();
        // Stays null if the connection fails, so the catch closes only a link that was actually
        // opened.
        Link link = null;
        JSONObject result;
        try {
            link = new Link(ctx);
            JSONObject request = new JSONObject();
            // The login takes its id from the same counter, although the reply is read directly
            // rather than matched by id.
            request.put("id", nextId.getAndIncrement());
            request.put("op", "login");
            request.put("account", account);
            request.put("token", token == null ? "" : token);
            link.write(request);
            // Read on this thread before startReading, so the first line the server sends is taken
            // as the login reply.
            JSONObject reply = new JSONObject(link.readLine());
            if (!reply.optBoolean("ok")) {
                link.close();
                // The server's own code is passed on, or -1 when the reply has none.
                listener.loginFail(account, reply.optInt("code", -1), reply.optString("error"), null, null);
                return;
            }
            // A reply marked ok but lacking a "result" object throws here and is reported as a
            // failure with code -1.
            result = reply.getJSONObject("result");
        } catch (IOException | JSONException e) {
            if (link != null) {
                link.close();
            }
            WxLog.w(TAG, "login " + account, e);
            // Connect, write and parse failures all reach the listener as code -1 with the
            // exception's message.
            listener.loginFail(account, -1, "IM server not reachable: " + e.getMessage(), null, null);
            return;
        }
        // Registered only after a successful login, so request finds no link until now and fails
        // with ERROR_NO_TRANSPORT.
        links.put(account, link);
        // Without a "uid" in the result, the account name serves as the user id and, further down,
        // as the nick.
        String uid = result.optString("uid", account);
        ctx.setId(uid);
        ctx.setLoginToken(token);
        // Falls back to this device's clock when the server sends no time; the next line records
        // elapsed time at the same moment, pairing the two readings.
        ctx.setServerTime(result.optLong("serverTime", System.currentTimeMillis()));
        ctx.setClientLocalTime(SystemClock.elapsedRealtime());
        // Set to success before the reader starts; any later close sets it back to idle.
        InetIO.setLinkLoginState(account, WXType.WXLoginState.success.getValue());
        // Started after the link is in the map, so the reader's check that the map still holds
        // this link is true until a newer login or logout replaces it.
        link.startReading();
        // Reports a single server address, this transport's host:port.
        listener.loginSuccess(account, uid, new String[] {host + ":" + port}, null, host + ":" + port, null,
                result.optString("nick", uid), null, 0);
    }

    @Override
    public void logout(EgoAccount account) {
        WXContextDefault ctx = (WXContextDefault) account.asInterface();
        // Removing before closing means the reader's cleanup finds the account no longer mapped to
        // this link and reports no kick; close also fails any waiting requests.
        Link link = links.remove(ctx.getAccount());
        if (link != null) {
            link.close();
        }
        // as the native link did (InetIO.handleLogout), the account's listener hears the logout,
        // whether or not a link was open
        if (ctx.mChannelListener != null) {
            ctx.mChannelListener.logout();
        }
    }

    @Override
    public void request(EgoAccount account, String name, IWxCallback callback, Object... params) {
        // A null account or one with no open link fails at once, without sending anything.
        Link link = account == null ? null : links.get(account.asInterface().getAccount());
        if (link == null) {
            fail(callback, SocketChannel.ERROR_NO_TRANSPORT, "not logged in to the IM server");
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("op", name);
            // Names that args does not recognise still send an empty "args" object.
            request.put("args", args(name, params));
        } catch (JSONException e) {
            // The error code ERROR_NO_TRANSPORT is reused for a request that could not be built.
            fail(callback, SocketChannel.ERROR_NO_TRANSPORT, e.getMessage());
            return;
        }
        // The reply arrives later on the link's reader thread, not on the caller's thread.
        link.call(request, name, callback);
    }

    private static void fail(IWxCallback callback, int code, String info) {
        // A request sent without a callback fails silently.
        if (callback != null) {
            callback.onError(code, info);
        }
    }

    /** The request's arguments by name (the parameters as SocketChannel passes them). */
    private static JSONObject args(String name, Object[] p) throws JSONException {
        // Maps positional parameters to named JSON keys, one branch per request name; the indices
        // follow the order in which SocketChannel passes them, and a wrong type at an index throws
        // a ClassCastException instead of a JSONException.
        JSONObject args = new JSONObject();
        if ("sendP2PMessage".equals(name)) {
            // The message is read from the third parameter, while the second is not sent.
            args.put("target", p[0]);
            args.put("message", messageJson((IMsg) p[2]));
        } else if ("sendTribeMessage".equals(name)) {
            args.put("tribeId", p[0]);
            args.put("message", messageJson((IMsg) p[1]));
        } else if ("getOfflineMessages".equals(name)) {
            args.put("lastTime", p[0]);
            args.put("count", p[1]);
        } else if ("getAllDomainContactList".equals(name)) {
            args.put("timestamp", p[1]);
        } else if ("getGroupList".equals(name) || "getBlackList".equals(name)) {
            args.put("timestamp", p[0]);
        } else if ("addContact".equals(name)) {
            args.put("contactId", p[0]);
            args.put("nick", p[1]);
            args.put("type", ((WXType.WXAddContactType) p[3]).getValue());
            args.put("reason", p[4]);
        } else if ("ackAddContact".equals(name)) {
            args.put("accept", p[0]);
            args.put("contactId", p[1]);
            args.put("nick", p[2]);
        } else if ("deleteContact".equals(name)) {
            // The collection becomes a JSON array in its iteration order.
            args.put("contactIds", new JSONArray((Collection<?>) p[0]));
        } else if ("chgContactInfo".equals(name)) {
            args.put("contactId", p[0]);
            args.put("remark", p[1]);
            args.put("groupId", p[2]);
            args.put("op", ((WXType.WxContactOperate) p[3]).getValue());
        } else if ("chgContact".equals(name)) {
            args.put("contactId", p[0]);
            args.put("remark", p[1]);
            args.put("op", ((WXType.WxContactOperate) p[2]).getValue());
        } else if ("addBlack".equals(name) || "delBlack".equals(name)) {
            args.put("contactId", p[0]);
        } else if ("getProfiles".equals(name)) {
            args.put("userIds", new JSONArray((Collection<?>) p[0]));
        } else if ("addGroup".equals(name)) {
            args.put("parentId", p[0]);
            args.put("name", p[1]);
        } else if ("changeGroup".equals(name)) {
            JSONArray groups = new JSONArray();
            for (Object o : (List<?>) p[0]) {
                UserChggroup group = (UserChggroup) o;
                groups.put(new JSONObject().put("groupId", group.getGroupId()).put("name", group.getGroupName())
                        .put("parentId", group.getParentId()));
            }
            args.put("groups", groups);
        } else if ("deleteGroup".equals(name)) {
            args.put("groupIds", new JSONArray((Collection<?>) p[0]));
        } else if ("reqCascSiteApp".equals(name)) {
            // the callers pass the request's JSON first, then the site and the app
            args.put("data", p[0]);
            args.put("site", p[1]);
        } else if ("reqCloud".equals(name)) {
            args.put("cmd", p[0]);
            args.put("param", p[1]);
        } else if ("reqSetMsgReaded".equals(name)) {
            JSONArray messages = new JSONArray();
            for (Object o : (List<?>) p[0]) {
                IMsg msg = (IMsg) o;
                messages.put(new JSONObject().put("msgId", msg.getMsgId()).put("time", msg.getTime()));
            }
            args.put("messages", messages);
        } else if ("asyncGetSetting".equals(name)) {
            args.put("key", p[0]);
            // A null list puts a null value, which leaves the "params" key out of the object.
            args.put("params", p[1] == null ? null : new JSONArray((Collection<?>) p[1]));
        } else if ("configCustomSettings".equals(name)) {
            args.put("extra", new JSONObject((Map<?, ?>) p[0]));
        } else if ("configTribeMsgReceiveSettings".equals(name)) {
            args.put("tribeId", p[0]);
            args.put("flag", p[1]);
            args.put("atFlag", p[2]);
        } else if ("configPeerMsgReceiveSettings".equals(name) || "configPluginPushSettings".equals(name)) {
            args.put("id", p[0]);
            args.put("flag", p[1]);
        } else if ("configReceiveMsgNoDisturb".equals(name)) {
            args.put("value", p[0]);
            args.put("startTime", p[1]);
            args.put("endTime", p[2]);
        } else if (name.startsWith("config")) {
            args.put("value", p[0]);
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
            args.put("checkMode", p[3]);
        } else if ("expelTribeMember".equals(name)) {
            args.put("tribeId", p[0]);
            args.put("memberId", p[1]);
        } else if ("setMemberLevel".equals(name)) {
            args.put("tribeId", p[0]);
            args.put("memberId", p[1]);
            args.put("level", p[2]);
        } else if ("modifyTribeUserNick".equals(name)) {
            args.put("tribeId", p[0]);
            args.put("memberId", p[1]);
            args.put("nick", p[2]);
        } else if ("getTribeMemberNickFromServer".equals(name)) {
            args.put("tribeId", p[0]);
            args.put("users", new JSONArray((Collection<?>) p[1]));
        } else if ("modifyTribeHead".equals(name)) {
            args.put("tribeId", p[0]);
            args.put("icon", p[1]);
        } else if ("examAskJoinTribe".equals(name)) {
            args.put("tribeId", p[0]);
            args.put("memberId", p[1]);
            args.put("result", p[2]);
        } else if (p.length > 0 && p[0] instanceof Long && name.contains("Tribe")) {
            args.put("tribeId", p[0]);
        }
        return args;
    }

    /**
     * Only id, subtype and content plus media fields are sent; time and author are not part of the
     * request.
     */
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
        }
        if (msg instanceof IAudioMsg) { // a message class may be both an image and an audio message
            // Put after the image fields, so when a message is both kinds the audio mimeType and
            // fileSize replace the image's.
            json.put("mimeType", ((IAudioMsg) msg).getMimeType());
            json.put("fileSize", ((IAudioMsg) msg).getFileSize());
            json.put("playTime", ((IAudioMsg) msg).getPlayTime());
        }
        return json;
    }

    /** The reply's result as the objects the request's callers unpack. */
    private static Object[] results(String name, Object result) {
        // A result that is not an object is read as an empty object, so the opt lookups below give
        // 0, null or empty values instead of failing.
        JSONObject json = result instanceof JSONObject ? (JSONObject) result : new JSONObject();
        if ("sendP2PMessage".equals(name) || "sendTribeMessage".equals(name)) {
            ImRspSendimmessage rsp = new ImRspSendimmessage();
            // Only replies marked ok reach here, so the return code is always 0.
            rsp.setRetcode(0);
            rsp.setSendTime(json.optLong("sendTime"));
            return new Object[] {rsp};
        } else if ("getAllDomainContactList".equals(name)) {
            ImRspGetUnionContact rsp = new ImRspGetUnionContact();
            ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
            JSONArray list = json.optJSONArray("contacts");
            // The null check inside the loop condition turns a missing array into an empty list.
            for (int i = 0; list != null && i < list.length(); i++) {
                contacts.add(contactInfo(list.optJSONObject(i)));
            }
            rsp.setContactList(contacts);
            rsp.setTimestamp(json.optInt("timestamp"));
            return new Object[] {rsp};
        } else if ("addContact".equals(name)) {
            ImRspAddcontactNew rsp = new ImRspAddcontactNew();
            rsp.setContact(contactInfo(json));
            rsp.setTimestamp(json.optInt("timestamp"));
            return new Object[] {rsp};
        } else if ("ackAddContact".equals(name)) {
            ImRspAddcntackNew rsp = new ImRspAddcntackNew();
            rsp.setContactId(json.optString("userId", null));
            return new Object[] {rsp};
        } else if ("deleteContact".equals(name)) {
            ImRspDelcontact rsp = new ImRspDelcontact();
            rsp.setContactList(strings(json.optJSONArray("contactIds")));
            rsp.setTimestamp(json.optInt("timestamp"));
            return new Object[] {rsp};
        } else if ("chgContactInfo".equals(name) || "chgContact".equals(name)) {
            ChgContactInfo info = new ChgContactInfo();
            info.setContactId(json.optString("userId", null));
            info.setNickName(json.optString("nick", null));
            info.setGroupId(json.optLong("groupId"));
            ArrayList<ChgContactInfo> changed = new ArrayList<ChgContactInfo>();
            changed.add(info);
            CntRspChgContact rsp = new CntRspChgContact();
            rsp.setContactList(changed);
            rsp.setTimestamp(json.optInt("timestamp"));
            return new Object[] {rsp};
        } else if ("getGroupList".equals(name)) {
            ArrayList<UserGroup> groups = new ArrayList<UserGroup>();
            JSONArray list = json.optJSONArray("groups");
            for (int i = 0; list != null && i < list.length(); i++) {
                groups.add(userGroup(list.optJSONObject(i)));
            }
            ImRspGetWwGroup rsp = new ImRspGetWwGroup();
            rsp.setGroupList(groups);
            rsp.setTimestamp(json.optInt("timestamp"));
            return new Object[] {rsp};
        } else if ("addGroup".equals(name)) {
            CntRspAddgroup rsp = new CntRspAddgroup();
            rsp.setGroupInfo(userGroup(json));
            return new Object[] {rsp};
        } else if ("changeGroup".equals(name)) {
            return new Object[] {new CntRspChggroup()};
        } else if ("deleteGroup".equals(name)) {
            return new Object[] {new CntRspDelgroup()};
        } else if ("getBlackList".equals(name)) {
            CntRspGetblack rsp = new CntRspGetblack();
            rsp.setBlackList(strings(json.optJSONArray("blackIds")));
            rsp.setTimestamp(json.optInt("timestamp"));
            // The total is the length of the list received, not a separate server count.
            rsp.setTotalCount(rsp.getBlackList().size());
            return new Object[] {rsp};
        } else if ("addBlack".equals(name)) {
            CntRspAddblack rsp = new CntRspAddblack();
            rsp.setBlackId(json.optString("userId", null));
            return new Object[] {rsp};
        } else if ("delBlack".equals(name)) {
            CntRspDelblack rsp = new CntRspDelblack();
            rsp.setBlackId(json.optString("userId", null));
            return new Object[] {rsp};
        } else if ("reqCascSiteApp".equals(name) || "asyncGetSetting".equals(name) || name.startsWith("config")) {
            // the site's answer goes as its JSON text ({"code", "message"|"users"|settings...})
            CascRspSiteApp rsp = new CascRspSiteApp();
            // The answer is passed on as JSON text; callers parse the codes inside it themselves.
            rsp.setRetcode((byte) 0);
            rsp.setRspData(json.toString());
            return new Object[] {rsp};
        } else if (TRIBE_OPERATIONS.containsKey(name)) {
            ImRspTribe rsp = new ImRspTribe();
            rsp.setRetcode(0);
            // The operation travels as the enum's ordinal, so the callers' decoding depends on the
            // enum's declaration order.
            rsp.setOperation(TRIBE_OPERATIONS.get(name).ordinal());
            // String.valueOf turns a missing result into the text "null" rather than null.
            rsp.setRspData(String.valueOf(result));
            return new Object[] {rsp};
        } else if ("getProfiles".equals(name)) {
            Map<String, IProfileContact> profiles = new HashMap<String, IProfileContact>();
            // These results arrive as arrays; anything else gives an empty map or list rather than
            // an error.
            JSONArray list = result instanceof JSONArray ? (JSONArray) result : new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                ProfileContact profile = new ProfileContact();
                profile.setUserId(list.optJSONObject(i).optString("userId"));
                profile.setProfileName(list.optJSONObject(i).optString("nick"));
                // Keyed by each profile's getLid value after its user id is set.
                profiles.put(profile.getLid(), profile);
            }
            return new Object[] {profiles};
        } else if ("getMsgReadTimeStamp".equals(name)) {
            List<ReadTimeItem> items = new ArrayList<ReadTimeItem>();
            JSONArray list = result instanceof JSONArray ? (JSONArray) result : new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject read = list.optJSONObject(i);
                ReadTimeItem item = new ReadTimeItem();
                item.setContact(read.optString("contact"));
                item.setTimeStamp(read.optInt("timeStamp"));
                item.setMsgCount(read.optInt("msgCount"));
                item.setLastMsgTime(read.optLong("lastMsgTime"));
                item.setIsTribe(read.optBoolean("isTribe"));
                items.add(item);
            }
            return new Object[] {items};
        } else if (result == null || result == JSONObject.NULL) {
            return new Object[0];
        } else if ("reqCloud".equals(name)) {
            // the cloud callbacks read the reply's JSON text
            return new Object[] {String.valueOf(result)};
        }
        // Any other name gets the raw value, a JSONObject, JSONArray or plain value.
        return new Object[] {result};
    }

    /** Tribe requests: each answers one ImRspTribe naming its operation, the reply's JSON as its data. */
    private static final Map<String, TribeOperationMgr.WXTribeOperation> TRIBE_OPERATIONS =
            new HashMap<String, TribeOperationMgr.WXTribeOperation>();

    static {
        // Filled when the class loads, before results can run; several names share one operation,
        // e.g. modifyTribeHead and both @-all toggles report updateInfo.
        TRIBE_OPERATIONS.put("createTribe", TribeOperationMgr.WXTribeOperation.create);
        TRIBE_OPERATIONS.put("getTribeList", TribeOperationMgr.WXTribeOperation.getTribeList);
        TRIBE_OPERATIONS.put("getTribeInfo", TribeOperationMgr.WXTribeOperation.getTribeInfo);
        TRIBE_OPERATIONS.put("closeTribe", TribeOperationMgr.WXTribeOperation.closeTribe);
        TRIBE_OPERATIONS.put("getTribeMemberList", TribeOperationMgr.WXTribeOperation.getMembers);
        TRIBE_OPERATIONS.put("quitTribe", TribeOperationMgr.WXTribeOperation.quitTribe);
        TRIBE_OPERATIONS.put("modifyTribeInfo", TribeOperationMgr.WXTribeOperation.updateInfo);
        TRIBE_OPERATIONS.put("modifyTribeHead", TribeOperationMgr.WXTribeOperation.updateInfo);
        TRIBE_OPERATIONS.put("enableAtAllForAllTribeMember", TribeOperationMgr.WXTribeOperation.updateInfo);
        TRIBE_OPERATIONS.put("disableAtAllForAllTribeMember", TribeOperationMgr.WXTribeOperation.updateInfo);
        TRIBE_OPERATIONS.put("inviteTribeUsers", TribeOperationMgr.WXTribeOperation.invite);
        TRIBE_OPERATIONS.put("agreeTribeInvite", TribeOperationMgr.WXTribeOperation.join);
        TRIBE_OPERATIONS.put("joinTribe", TribeOperationMgr.WXTribeOperation.join);
        TRIBE_OPERATIONS.put("examAskJoinTribe", TribeOperationMgr.WXTribeOperation.join);
        TRIBE_OPERATIONS.put("expelTribeMember", TribeOperationMgr.WXTribeOperation.expel);
        TRIBE_OPERATIONS.put("setMemberLevel", TribeOperationMgr.WXTribeOperation.setMemberLevel);
        TRIBE_OPERATIONS.put("modifyTribeUserNick", TribeOperationMgr.WXTribeOperation.updateMemberNick);
        TRIBE_OPERATIONS.put("getMySelfInfoInTribe", TribeOperationMgr.WXTribeOperation.getMySelfInfoInTribe);
        TRIBE_OPERATIONS.put("getTribeMemberNickFromServer", TribeOperationMgr.WXTribeOperation.getMemberNick);
    }

    private static ContactInfo contactInfo(JSONObject json) {
        ContactInfo info = new ContactInfo();
        info.setContactId(json.optString("userId", null));
        info.setNickName(json.optString("nick", null));
        info.setGroupId(json.optLong("groupId"));
        return info;
    }

    private static UserGroup userGroup(JSONObject json) {
        UserGroup group = new UserGroup();
        group.setGroupId(json.optLong("groupId"));
        group.setGroupName(json.optString("name", null));
        group.setParentId(json.optLong("parentId"));
        return group;
    }

    /**
     * A null array gives an empty list, and each entry is taken as its text form whatever its JSON
     * type.
     */
    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** One account's connection: requests waiting for their replies, and the reader of pushes. */
    final class Link {
        /**
         * Held so pushes and the kick notice go to this account's listener, and so cleanup can
         * find its entry in links.
         */
        private final WXContextDefault ctx;
        private final Socket socket;
        private final OutputStream out;
        private final BufferedReader in;
        /**
         * Requests sent and not yet answered, keyed by their id; entries leave on reply, on a
         * failed write, or on close.
         */
        private final Map<Integer, Pending> pending = new ConcurrentHashMap<Integer, Pending>();
        /**
         * Set by close and by a kick, and read by the reader thread once the socket ends to tell a
         * local close from a server-side end.
         */
        private volatile boolean closed;

        Link(WXContextDefault ctx) throws IOException {
            this.ctx = ctx;
            socket = new Socket();
            // Blocks for up to CONNECT_TIMEOUT; a failure throws IOException out of the
            // constructor before any stream is opened.
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            out = socket.getOutputStream();
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        }

        /**
         * Synchronized because login, request threads and other callers share one stream; each
         * object is written as one line and flushed at once.
         */
        synchronized void write(JSONObject json) throws IOException {
            out.write((json.toString() + "\n").getBytes("UTF-8"));
            out.flush();
        }

        String readLine() throws IOException {
            // End of stream before a line arrives means the server closed, which the caller treats
            // as a failure.
            String line = in.readLine();
            if (line == null) {
                throw new IOException("IM server closed the link");
            }
            return line;
        }

        void call(JSONObject request, String name, IWxCallback callback) {
            int id = nextId.getAndIncrement();
            // Registered before the write, so a reply that arrives before write returns still
            // finds its entry.
            pending.put(id, new Pending(name, callback));
            try {
                request.put("id", id);
                write(request);
            } catch (IOException | JSONException e) {
                // A failed send drops the entry so close does not report the same request a second
                // time.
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
                        // A bad line or a throwing handler is logged and skipped, so one line
                        // cannot end the link.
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
            // False after close, logout, a newer login or a kick, since each marks the link closed
            // before the socket ends.
            boolean wasOpen = !closed;
            close();
            // The map check keeps a newer link of the same account in place; only an end nobody
            // asked for is reported as a kick.
            if (wasOpen && links.get(ctx.getAccount()) == this) {
                links.remove(ctx.getAccount());
                InetPush.getInstance().forceDisconnect(ctx, "IM server closed the link".getBytes());
            }
        }

        private void dispatch(JSONObject json) throws JSONException {
            if (json.has("push")) {
                String push = json.getString("push");
                // Marks the link closed and unregisters it but leaves the socket open; when the
                // stream later ends, the reader sees closed and does not report a second kick.
                if ("kicked".equals(push)) {
                    closed = true;
                    links.remove(ctx.getAccount());
                    InetIO.setLinkLoginState(ctx.getAccount(), WXType.WXLoginState.idle.getValue());
                    InetPush.getInstance().forceDisconnect(ctx, json.optString("reason").getBytes());
                    return;
                }
                // Other pushes go on as the whole line's UTF-8 bytes with biz and id 0; a push
                // name commandOf does not know becomes CMD_UNKNOWN and is dropped there.
                InetPush.getInstance().doAction(ctx, 0, InetPush.commandOf(push), json.toString().getBytes(UTF_8),
                        0, true);
                return;
            }
            // A reply without an id looks up 0, which no request uses, so it is ignored.
            Pending call = pending.remove(json.optInt("id"));
            if (call == null || call.callback == null) {
                return;
            }
            if (json.optBoolean("ok")) {
                // The request's name, kept with the callback, picks how results shapes the reply.
                call.callback.onSuccess(results(call.name, json.opt("result")));
            } else {
                // A failed reply without a code reports -1.
                call.callback.onError(json.optInt("code", -1), json.optString("error"));
            }
        }

        void close() {
            closed = true;
            // Any close, including the one run when an old link is replaced, sets the account's
            // state back to idle.
            InetIO.setLinkLoginState(ctx.getAccount(), WXType.WXLoginState.idle.getValue());
            try {
                // Closing the socket ends the reader's blocking readLine, which runs the reader's
                // cleanup.
                socket.close();
            } catch (IOException ignored) {
            }
            Iterator<Pending> it = pending.values().iterator();
            while (it.hasNext()) {
                Pending call = it.next();
                // Each entry is removed before its callback runs, so a second close finds nothing
                // left to fail.
                it.remove();
                fail(call.callback, SocketChannel.ERROR_NO_TRANSPORT, "IM link closed");
            }
        }
    }

    /**
     * Keeps the request name with its callback, because a reply carries only its id.
     */
    private static final class Pending {
        final String name;
        final IWxCallback callback;

        Pending(String name, IWxCallback callback) {
            this.name = name;
            this.callback = callback;
        }
    }
}
