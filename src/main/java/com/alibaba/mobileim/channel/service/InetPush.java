package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Takes the server's pushes (commands and their binary data) from the IM link and tells the
 * account's channel listener. The data is the push as the Java link (LinkTransport) carries it, a
 * JSON object; a push it cannot decode is logged and dropped.
 */
public class InetPush {

    private static final String TAG = "InetPush";
    private static final InetPush sInstance = new InetPush();

    /** A P2P message pushed to an online receiver: {"from", "message"}. */
    public static final int CMD_P2P_MESSAGE = 1;
    /** A tribe message: {"tribeId", "message"}. */
    public static final int CMD_TRIBE_MESSAGE = 2;
    /** The messages kept while offline: {"messages": {peer: [message...]}}. */
    public static final int CMD_OFFLINE_MESSAGES = 3;
    /** All offline messages are through. */
    public static final int CMD_OFFLINE_FINISHED = 4;
    /** A contact notice, e.g. the answer to a friend request: {"op", "from", "appKey", "reason"}. */
    public static final int CMD_CONTACT_NOTIFY = 5;
    public static final int CMD_UNKNOWN = 0;

    private WXContextDefault mWxContext;

    /** The command of a push of the Java link, by its name. */
    public static int commandOf(String push) {
        if ("p2p".equals(push)) {
            return CMD_P2P_MESSAGE;
        } else if ("tribe".equals(push)) {
            return CMD_TRIBE_MESSAGE;
        } else if ("offline".equals(push)) {
            return CMD_OFFLINE_MESSAGES;
        } else if ("offlineDone".equals(push)) {
            return CMD_OFFLINE_FINISHED;
        } else if ("contact".equals(push)) {
            return CMD_CONTACT_NOTIFY;
        }
        return CMD_UNKNOWN;
    }

    public static InetPush getInstance() {
        return sInstance;
    }

    public void setWXConetxt(WXContextDefault ctx) {
        mWxContext = ctx;
    }

    public WXContextDefault getWXContext() {
        return mWxContext;
    }

    public void doAction(WXContextDefault ctx, int bizId, int cmdId, byte[] data, long pvId, boolean fromServer) {
        IChannelListener listener = ctx == null ? null : ctx.mChannelListener;
        if (listener == null || data == null || cmdId == CMD_UNKNOWN) {
            WxLog.w(TAG, "push cmd " + cmdId + " (biz " + bizId + ", " + (data == null ? 0 : data.length)
                    + " bytes) cannot be decoded, dropped");
            return;
        }
        try {
            JSONObject push = new JSONObject(new String(data, "UTF-8"));
            String uuid = String.valueOf(pvId);
            if (cmdId == CMD_P2P_MESSAGE) {
                List<MessageItem> items = new ArrayList<MessageItem>();
                items.add(toMessageItem(push.getJSONObject("message")));
                listener.onPushMessage(push.getString("from"), items, bizId, uuid, false);
            } else if (cmdId == CMD_TRIBE_MESSAGE) {
                List<MessageItem> items = new ArrayList<MessageItem>();
                items.add(toMessageItem(push.getJSONObject("message")));
                listener.onTribeMessage(push.getLong("tribeId"), items, uuid, false);
            } else if (cmdId == CMD_OFFLINE_MESSAGES) {
                Map<String, List<MessageItem>> byPeer = new HashMap<String, List<MessageItem>>();
                JSONObject messages = push.optJSONObject("messages");
                Iterator<String> peers = messages == null ? new ArrayList<String>().iterator() : messages.keys();
                while (peers.hasNext()) {
                    String peer = peers.next();
                    List<MessageItem> items = new ArrayList<MessageItem>();
                    for (int i = 0; i < messages.getJSONArray(peer).length(); i++) {
                        items.add(toMessageItem(messages.getJSONArray(peer).getJSONObject(i)));
                    }
                    byPeer.put(peer, items);
                }
                listener.onPushMessages(byPeer, 0, uuid, false);
            } else if (cmdId == CMD_OFFLINE_FINISHED) {
                listener.onFinishPushOfflineMsg();
            } else if (cmdId == CMD_CONTACT_NOTIFY) {
                listener.onContactNotify((byte) push.getInt("op"), push.getString("from"), push.optString("appKey"),
                        push.optString("reason"), push.optString("nick"), false);
            }
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            WxLog.w(TAG, "push cmd " + cmdId + " cannot be decoded, dropped: " + e.getMessage());
        }
    }

    private static MessageItem toMessageItem(JSONObject json) {
        MessageItem item = new MessageItem(json.optLong("msgId"));
        item.setSubType(json.optInt("subType"));
        item.setTime(json.optLong("time"));
        item.setAuthorId(json.optString("authorId"));
        item.setAuthorName(json.optString("authorName"));
        item.setContent(json.optString("content"));
        item.setMimeType(json.optString("mimeType", null));
        item.setFileSize(json.optInt("fileSize"));
        item.setWidth(json.optInt("width"));
        item.setHeight(json.optInt("height"));
        item.setPreviewUrl(json.optString("previewUrl", null));
        item.setPlayTime(json.optInt("playTime"));
        return item;
    }

    /**
     * The server ended this login: the account's listener hears it was kicked off.
     */
    public void forceDisconnect(WXContextDefault ctx, byte[] data) {
        String reason = data == null ? "" : new String(data);
        if (ctx != null && ctx.mChannelListener != null) {
            ctx.mChannelListener.logonKickedOff((byte) 0, reason, null);
        }
    }
}
