/*
 * Holds one shared instance and, in static fields, the pluggable Transport along with the version,
 * environment, device kind and app ids set by initStatic. Apart from login and logout, each public
 * method only packs its arguments, in its own parameter order, into the Object varargs of request,
 * under its own method name as the name string. The transport is read once per call into a local.
 * initStatic picks up a link transport from the setting, and a later setTransport replaces it.
 * Failures are posted to the thread pool rather than called directly.
 */
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.service.IChannelListener;
import com.alibaba.mobileim.channel.service.LinkTransport;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The IM long link: login, logout and every request the IM server answers (contacts, blacklist,
 * groups, tribes, settings, messages). The wire protocol of the IM server lives in native code
 * that this app does not have, so every request goes to a {@link Transport}. Until one is set,
 * each request reports failure ({@link #ERROR_NO_TRANSPORT}) through the callback it was given,
 * and a login reports a failed login to its channel listener.
 */
public class SocketChannel {

    private static final String TAG = "SocketChannel";

    /** Error code of a request no transport can carry. */
    public static final int ERROR_NO_TRANSPORT = -1;
    /**
     * Used as the message for failing callbacks and as the loginFail info, always paired with
     * ERROR_NO_TRANSPORT.
     */
    public static final String ERROR_NO_TRANSPORT_INFO = "IM transport not available";

    /**
     * Carries the channel's requests to an IM server and answers through the callback (onSuccess
     * with the reply objects the caller unpacks, or onError).
     */
    public interface Transport {
        /**
         * Once a transport is set, login calls this and reports nothing itself, so the listener
         * hears only what the transport tells it.
         */
        void login(EgoAccount account, IChannelListener listener, String lastAddress);

        void logout(EgoAccount account);

        /**
         * name is the calling SocketChannel method's name and params its remaining arguments,
         * boxed, in that method's order. callback may be null, as from changeOnlineStatus and
         * getEServicceStatus.
         */
        void request(EgoAccount account, String name, IWxCallback callback, Object... params);
    }

    private static final SocketChannel sInstance = new SocketChannel();
    /**
     * Volatile, so a transport set on one thread is seen by requests on others. setTransport(null)
     * brings back the failing path.
     */
    private static volatile Transport sTransport;
    private static String sVersion;
    private static WXType.WXEnvType sEnvType;
    private static byte sDevType;
    private static int sAppId;
    /**
     * Equal to sAppId after initStatic. changeAppIdForIMMsg can then change it on its own, and a
     * later initStatic resets it.
     */
    private static int sAppIdForIMMsg;

    public static SocketChannel getInstance() {
        return sInstance;
    }

    public static void setTransport(Transport transport) {
        sTransport = transport;
    }

    /**
     * The static getters return null or 0 until this has run.
     */
    public static void initStatic(String version, WXType.WXEnvType envType, byte devType, int appId) {
        sVersion = version;
        sEnvType = envType;
        sDevType = devType;
        sAppId = appId;
        sAppIdForIMMsg = appId;
        // The IM server the setting names (onetouch.im=host:port) carries the requests.
        Transport link = LinkTransport.fromSetting();
        // A null from fromSetting keeps whatever transport was set before, so an earlier
        // setTransport survives; a non-null one replaces it.
        if (link != null) {
            sTransport = link;
        }
    }

    /**
     * Changes only the environment; the version, device kind, app ids and transport stay as they
     * were.
     */
    public static void initDomain(WXType.WXEnvType envType) {
        sEnvType = envType;
    }

    public static void changeAppIdForIMMsg(int appId) {
        sAppIdForIMMsg = appId;
    }

    public static int getAppIdForIMMsg() {
        return sAppIdForIMMsg;
    }

    public static String getVersion() {
        return sVersion;
    }

    public static WXType.WXEnvType getEnvType() {
        return sEnvType;
    }

    public static byte getDevType() {
        return sDevType;
    }

    public static int getAppId() {
        return sAppId;
    }

    /**
     * Logs the account in; the listener hears loginSuccess or loginFail.
     */
    public void login(final EgoAccount account, final IChannelListener listener, String lastAddress) {
        // Read once so the null check and the call use the same transport even if setTransport
        // runs meanwhile.
        Transport transport = sTransport;
        if (transport != null) {
            transport.login(account, listener, lastAddress);
            return;
        }
        WxLog.w(TAG, "login: " + ERROR_NO_TRANSPORT_INFO);
        // The failure is posted to the pool, so loginFail comes after login returns, on another
        // thread. Neither listener nor account may be null, because the task dereferences both.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                // The last two loginFail arguments are left null.
                listener.loginFail(account.getID(), ERROR_NO_TRANSPORT, ERROR_NO_TRANSPORT_INFO, null, null);
            }
        });
    }

    public void logout(EgoAccount account) {
        Transport transport = sTransport;
        // Without a transport, logout does nothing and reports nothing.
        if (transport != null) {
            transport.logout(account);
        }
    }

    public void changeOnlineStatus(EgoAccount account, WXType.WXOnlineState state, int timeout) {
        // Sent with no callback, so nobody hears the result or a failure; the state and timeout go
        // in that order.
        request(account, "changeOnlineStatus", null, state, timeout);
    }

    public void getAuthCaptcha(String userId, IWxCallback callback) {
        // No account exists yet for this request, so the transport gets null for it and the user
        // id as the only param.
        request(null, "getAuthCaptcha", callback, userId);
    }

    public void authCheckCode(EgoAccount account, String userId, String code, float x1, float y1, float x2, float y2,
                              IWxCallback callback) {
        // The four floats go on in x1, y1, x2, y2 order, each boxed as Float, after the user id
        // and code.
        request(account, "authCheckCode", callback, userId, code, x1, y1, x2, y2);
    }

    public void getEServicceStatus(EgoAccount account) {
        // No callback and no params, so the transport receives an empty array.
        request(account, "getEServicceStatus", null);
    }

    public void getAllDomainContactList(EgoAccount account, IWxCallback callback, int lastLoginErrorCode, long timestamp,
                                        int timeout) {
        // The last login error code, the timestamp and the timeout are passed in that order, each
        // boxed.
        request(account, "getAllDomainContactList", callback, lastLoginErrorCode, timestamp, timeout);
    }

    public void ackAddContact(EgoAccount account, IWxCallback callback, boolean accept, String contactId, String nick, String reason, int timeout) {
        request(account, "ackAddContact", callback, accept, contactId, nick, reason, timeout);
    }

    public void addBlack(EgoAccount account, IWxCallback callback, String contactId, byte type, String reason, int timeout) {
        // type is boxed as Byte, not Integer, so the transport sees it as a Byte.
        request(account, "addBlack", callback, contactId, type, reason, timeout);
    }

    public void addContact(EgoAccount account, IWxCallback callback, String contactId, String nick, String md5Phone, WXType.WXAddContactType type, String reason, int timeout) {
        request(account, "addContact", callback, contactId, nick, md5Phone, type, reason, timeout);
    }

    public void addGroup(EgoAccount account, IWxCallback callback, int parentId, String groupName, int timeout) {
        request(account, "addGroup", callback, parentId, groupName, timeout);
    }

    public void agreeTribeInvite(EgoAccount account, long tribeId, String inviter, String validateCode, String managerId, IWxCallback callback) {
        request(account, "agreeTribeInvite", callback, tribeId, inviter, validateCode, managerId);
    }

    public void asyncGetSetting(EgoAccount account, IWxCallback callback, String key, List<Object> params, int timeout) {
        // The params list goes on as one element and is not spread into the varargs.
        request(account, "asyncGetSetting", callback, key, params, timeout);
    }

    public void changeGroup(EgoAccount account, IWxCallback callback, List<UserChggroup> groups, int timeout) {
        request(account, "changeGroup", callback, groups, timeout);
    }

    public void chgContactInfo(EgoAccount account, IWxCallback callback, String contactId, String remark, long groupId, WXType.WxContactOperate op, int timeout) {
        // groupId is boxed as Long, between the remark and the operation.
        request(account, "chgContactInfo", callback, contactId, remark, groupId, op, timeout);
    }

    public void chgContact(EgoAccount account, IWxCallback callback, String contactId, String remark, WXType.WxContactOperate op, int timeout) {
        request(account, "chgContact", callback, contactId, remark, op, timeout);
    }

    public void closeTribe(EgoAccount account, IWxCallback callback, long tribeId) {
        request(account, "closeTribe", callback, tribeId);
    }

    public void configCustomSettings(EgoAccount account, HashMap<String, String> settings, int timeout, IWxCallback callback) {
        request(account, "configCustomSettings", callback, settings, timeout);
    }

    public void configKeepAppOnLine(EgoAccount account, int value, int timeout, IWxCallback callback) {
        request(account, "configKeepAppOnLine", callback, value, timeout);
    }

    public void configPeerMsgReceiveSettings(EgoAccount account, String peerId, int flag, int timeout, IWxCallback callback) {
        request(account, "configPeerMsgReceiveSettings", callback, peerId, flag, timeout);
    }

    public void configPluginPushSettings(EgoAccount account, Long pluginId, int flag, int timeout, IWxCallback callback) {
        // pluginId is already a boxed Long and may be null, in which case null is passed as it is.
        request(account, "configPluginPushSettings", callback, pluginId, flag, timeout);
    }

    public void configReceiveMsgAtNight(EgoAccount account, int value, int timeout, IWxCallback callback) {
        request(account, "configReceiveMsgAtNight", callback, value, timeout);
    }

    public void configReceiveMsgNoDisturb(EgoAccount account, int value, String startTime, String endTime, int timeout, IWxCallback callback) {
        // The start and end times are passed as the given strings; no format is checked here.
        request(account, "configReceiveMsgNoDisturb", callback, value, startTime, endTime, timeout);
    }

    public void configReceiveMsgWhenPcOnLine(EgoAccount account, int value, int timeout, IWxCallback callback) {
        request(account, "configReceiveMsgWhenPcOnLine", callback, value, timeout);
    }

    public void configReceivePushWhenPcOnLine(EgoAccount account, int value, int timeout, IWxCallback callback) {
        request(account, "configReceivePushWhenPcOnLine", callback, value, timeout);
    }

    public void configTribeMsgReceiveSettings(EgoAccount account, long tribeId, int flag, int atFlag, int timeout, IWxCallback callback) {
        // The tribe id, the message flag and the @ flag go on before the timeout.
        request(account, "configTribeMsgReceiveSettings", callback, tribeId, flag, atFlag, timeout);
    }

    public void createTribe(EgoAccount account, IWxCallback callback, String name, String bulletin, List<String> members, int tribeType, int checkMode) {
        // Unlike most requests there is no timeout; the member list goes on as one element.
        request(account, "createTribe", callback, name, bulletin, members, tribeType, checkMode);
    }

    public void delBlack(EgoAccount account, IWxCallback callback, String contactId, byte type, String reason, int timeout) {
        request(account, "delBlack", callback, contactId, type, reason, timeout);
    }

    public void deleteContact(EgoAccount account, IWxCallback callback, ArrayList<String> contactIds, int timeout) {
        // The id list is passed whole as one element; an empty list is sent as it is.
        request(account, "deleteContact", callback, contactIds, timeout);
    }

    public void deleteGroup(EgoAccount account, IWxCallback callback, List<Long> groupIds, int timeout) {
        request(account, "deleteGroup", callback, groupIds, timeout);
    }

    public void disableAtAllForAllTribeMember(EgoAccount account, long tribeId, IWxCallback callback) {
        request(account, "disableAtAllForAllTribeMember", callback, tribeId);
    }

    public void enableAtAllForAllTribeMember(EgoAccount account, long tribeId, IWxCallback callback) {
        request(account, "enableAtAllForAllTribeMember", callback, tribeId);
    }

    public void examAskJoinTribe(EgoAccount account, long tribeId, String userId, int result, String reason, IWxCallback callback) {
        request(account, "examAskJoinTribe", callback, tribeId, userId, result, reason);
    }

    public void expelTribeMember(EgoAccount account, IWxCallback callback, long tribeId, String memberId) {
        request(account, "expelTribeMember", callback, tribeId, memberId);
    }

    public void getBlackList(EgoAccount account, IWxCallback callback, int timestamp, int start, int count, int timeout) {
        // For a paged blacklist, the timestamp, start index and count go on in that order.
        request(account, "getBlackList", callback, timestamp, start, count, timeout);
    }

    public void getGroupList(EgoAccount account, IWxCallback callback, int timestamp, int timeout) {
        request(account, "getGroupList", callback, timestamp, timeout);
    }

    public void getLogonSessionInfo(EgoAccount account, IWxCallback callback, int timeout) {
        request(account, "getLogonSessionInfo", callback, timeout);
    }

    public void getMsgReadTimeStamp(EgoAccount account, IWxCallback callback, int timeout) {
        request(account, "getMsgReadTimeStamp", callback, timeout);
    }

    public void getMySelfInfoInTribe(EgoAccount account, long tribeId, IWxCallback callback) {
        request(account, "getMySelfInfoInTribe", callback, tribeId);
    }

    public void getOfflineMessages(EgoAccount account, IWxCallback callback, long lastTime, int count, int timeout) {
        request(account, "getOfflineMessages", callback, lastTime, count, timeout);
    }

    public void getTribeInfo(EgoAccount account, IWxCallback callback, long tribeId, int infoLastModified, int timeout) {
        request(account, "getTribeInfo", callback, tribeId, infoLastModified, timeout);
    }

    public void getTribeList(EgoAccount account, IWxCallback callback, int timeout, int[] tribeTypes) {
        // The int array is not an Object[], so it becomes a single element after the timeout; a
        // null array becomes a null element.
        request(account, "getTribeList", callback, timeout, tribeTypes);
    }

    public void getTribeMemberList(EgoAccount account, IWxCallback callback, long tribeId, int lastModified, int timeout) {
        request(account, "getTribeMemberList", callback, tribeId, lastModified, timeout);
    }

    public void getTribeMemberNickFromServer(EgoAccount account, long tribeId, List<String> users, IWxCallback callback) {
        request(account, "getTribeMemberNickFromServer", callback, tribeId, users);
    }

    public void inviteTribeUsers(EgoAccount account, IWxCallback callback, int tribeType, long tribeId, List<String> users) {
        // tribeType comes before tribeId here, unlike the other tribe requests, where the id
        // leads.
        request(account, "inviteTribeUsers", callback, tribeType, tribeId, users);
    }

    public void joinTribe(EgoAccount account, IWxCallback callback, long tribeId, int checkMode, String validationMsg) {
        request(account, "joinTribe", callback, tribeId, checkMode, validationMsg);
    }

    public void modifyTribeHead(EgoAccount account, long tribeId, String url, IWxCallback callback) {
        request(account, "modifyTribeHead", callback, tribeId, url);
    }

    public void modifyTribeInfo(EgoAccount account, IWxCallback callback, long tribeId, String name, String bulletin, int checkMode, String question) {
        request(account, "modifyTribeInfo", callback, tribeId, name, bulletin, checkMode, question);
    }

    public void modifyTribeUserNick(EgoAccount account, long tribeId, String userId, String nick, IWxCallback callback) {
        request(account, "modifyTribeUserNick", callback, tribeId, userId, nick);
    }

    public void quitTribe(EgoAccount account, IWxCallback callback, long tribeId) {
        request(account, "quitTribe", callback, tribeId);
    }

    public void reqAutoReply(EgoAccount account, IWxCallback callback, String targetId, JSONObject content, String msgId, String extra, int timeout) {
        // The JSONObject is passed as the object itself, not turned into text.
        request(account, "reqAutoReply", callback, targetId, content, msgId, extra, timeout);
    }

    public void reqCascSiteApp(EgoAccount account, IWxCallback callback, String site, String app, String data, int timeout) {
        request(account, "reqCascSiteApp", callback, site, app, data, timeout);
    }

    public void reqCascSiteApp(EgoAccount account, IWxCallback callback, String site, String data, int timeout) {
        // This overload has no app string, so params holds three elements instead of four; the
        // transport can tell the two apart only by the count.
        request(account, "reqCascSiteApp", callback, site, data, timeout);
    }

    /** The IM server's profiles (nick) of the given long user ids. */
    public void getProfiles(EgoAccount account, List<String> userIds, IWxCallback callback) {
        request(account, "getProfiles", callback, userIds);
    }

    /** A cloud (message history) request over the long link: the command id and the request's JSON. */
    public void reqCloud(EgoAccount account, IWxCallback callback, int cmd, String param) {
        // The command id is boxed as Integer, followed by the request JSON as a string.
        request(account, "reqCloud", callback, cmd, param);
    }

    public void reqSetMsgReaded(EgoAccount account, List<IMsg> messages, IWxCallback callback) {
        // The message list goes on whole, without being split into several requests.
        request(account, "reqSetMsgReaded", callback, messages);
    }

    public void sendP2PInputStatus(EgoAccount account, IWxCallback callback, WXType.WXInpuState state, String targetId, int timeout) {
        request(account, "sendP2PInputStatus", callback, state, targetId, timeout);
    }

    public void sendTribeAtAck(EgoAccount account, IWxCallback callback, long tribeId, List<IMsg> messages, int timeout) {
        request(account, "sendTribeAtAck", callback, tribeId, messages, timeout);
    }

    public void sendP2PMessage(EgoAccount account, IWxCallback callback, String targetId, int appId, IMsg message, int timeout) {
        // appId is the caller's value; neither sAppId nor sAppIdForIMMsg is added here.
        request(account, "sendP2PMessage", callback, targetId, appId, message, timeout);
    }

    public void sendTribeMessage(EgoAccount account, IWxCallback callback, long tribeId, IMsg message, int timeout) {
        request(account, "sendTribeMessage", callback, tribeId, message, timeout);
    }

    public void setMemberLevel(EgoAccount account, long tribeId, String memberId, int level, IWxCallback callback) {
        // No timeout; the level is boxed as Integer after the tribe and member ids.
        request(account, "setMemberLevel", callback, tribeId, memberId, level);
    }

    /**
     * Single dispatch point for every method above except login and logout.
     */
    private void request(EgoAccount account, String name, final IWxCallback callback, Object... params) {
        Transport transport = sTransport;
        if (transport != null) {
            // The callback passes through unchanged, so a null callback stays null for the
            // transport.
            transport.request(account, name, callback, params);
            return;
        }
        // The warning is logged even when no callback exists to be told.
        WxLog.w(TAG, name + ": " + ERROR_NO_TRANSPORT_INFO);
        if (callback != null) {
            // Posted to the pool, like the login failure, so onError never runs inside the
            // caller's own call.
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_NO_TRANSPORT, ERROR_NO_TRANSPORT_INFO);
                }
            });
        }
    }
}
