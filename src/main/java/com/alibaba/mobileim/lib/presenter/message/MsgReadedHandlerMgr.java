/*
 * Keeps a read time and an unread count per conversation id in two concurrent maps. These are
 * filled from the server's read-time answer, from pushes and from reads done here.
 * requestReadTimes clears three readiness flags and asks the channel, whose callback goes to
 * onReadTimesRsp, which marks the data ready even on failure. shouldReloeadRecent also needs
 * onFinishPushOfflineMsg, while checkLoadRecentMessage gives one go-ahead per request.
 */
package com.alibaba.mobileim.lib.presenter.message;

import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Conversation;
import unnamed.ImAccount;

/**
 * Read state shared between this account's devices: up to when each conversation has been read
 * and how many messages are unread there, as the server tells it; reads done here are sent to the
 * server when the feature is on.
 */
public class MsgReadedHandlerMgr implements IMessgaeReadedCallback, IMsgReadedHandlerItf {

    private static final String TAG = "MsgReadedHandlerMgr";
    /**
     * Passed as the timeout of getMsgReadTimeStamp, in whatever unit that method uses.
     */
    private static final int TIMEOUT = 10;

    private final ImAccount account;
    private final Map<String, Long> readTimes = new ConcurrentHashMap<String, Long>();
    private final Map<String, Integer> unreadCounts = new ConcurrentHashMap<String, Integer>();
    private final Map<Long, List<IMsg>> offlineTribeMsgs = new ConcurrentHashMap<Long, List<IMsg>>();
    private volatile boolean enabled = true;
    private volatile boolean dataReady;
    private volatile boolean offlineFinished;
    private volatile boolean recentLoaded;

    public MsgReadedHandlerMgr(ImAccount account) {
        this.account = account;
    }

    /** After a login: asks the server for the read times of all conversations. */
    public void requestReadTimes() {
        // Clearing these first keeps both reload checks false until this request's answer arrives.
        dataReady = false;
        offlineFinished = false;
        recentLoaded = false;
        SocketChannel.getInstance().getMsgReadTimeStamp(account.getWXContext(), new IWxCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object... result) {
                // Only a List in the first result slot is taken; any other result becomes an empty
                // list, so the request still counts as answered.
                List<ReadTimeItem> items = result != null && result.length > 0 && result[0] instanceof List
                        ? (List<ReadTimeItem>) result[0] : Collections.<ReadTimeItem>emptyList();
                onReadTimesRsp(items, 0);
            }

            @Override
            public void onError(int code, String info) {
                WxLog.w(TAG, "getMsgReadTimeStamp failed " + code + " " + info);
                // On failure, null is passed with the code, so nothing is stored but dataReady
                // still turns true and loading goes on without server read times.
                onReadTimesRsp(null, code);
            }

            @Override
            public void onProgress(int progress) {
            }
        }, TIMEOUT);
    }

    /** Turns sending this device's reads to the server on or off. */
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public void onReadTimesNotify(ReadTimeItem item) {
        store(item);
    }

    @Override
    public void onReadTimesRsp(List<ReadTimeItem> items, int errorCode) {
        if (errorCode == 0 && items != null) {
            for (ReadTimeItem item : items) {
                store(item);
            }
        }
        dataReady = true;
    }

    @Override
    public void onFinishPushOfflineMsg() {
        offlineFinished = true;
    }

    private void store(ReadTimeItem item) {
        if (item == null || item.getContact() == null) {
            return;
        }
        Long old = readTimes.get(item.getContact());
        // An entry replaces a stored one only when it is strictly newer, and the time and count
        // change together. For example, with 200 stored, an item at 150 is dropped and one at 250
        // replaces both values.
        if (old == null || old < item.getTimeStamp()) {
            readTimes.put(item.getContact(), (long) item.getTimeStamp());
            unreadCounts.put(item.getContact(), item.getMsgCount());
        }
    }

    @Override
    public long getUnreadMsgTimeStamp(String conversationId, boolean isVisibleTime) {
        // isVisibleTime is not used here; a conversation with no stored time answers 0.
        Long time = readTimes.get(conversationId);
        return time == null ? 0 : time;
    }

    @Override
    public void saveOfflineTribeMsg(long uid, List<IMsg> msgList) {
        // A null batch is ignored; batches for one uid are appended in arrival order to one
        // synchronized list.
        if (msgList == null) {
            return;
        }
        List<IMsg> list = offlineTribeMsgs.get(uid);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<IMsg>());
            offlineTribeMsgs.put(uid, list);
        }
        list.addAll(msgList);
    }

    @Override
    public void sendMsgReadedToServer(Conversation conversation, long readTime) {
        String id = conversation.getConversationId();
        // The local state is updated before the enabled check, so the conversation reads as done
        // here even when sending is off.
        readTimes.put(id, readTime);
        unreadCounts.put(id, 0);
        YWMessage last = conversation.getLastMessage();
        // Only the last message is sent, and only if it is an IMsg; no callback is given, so the
        // request's outcome is not seen here.
        if (!enabled || !(last instanceof IMsg)) {
            return;
        }
        List<IMsg> msgs = new ArrayList<IMsg>();
        msgs.add((IMsg) last);
        SocketChannel.getInstance().reqSetMsgReaded(account.getWXContext(), msgs, null);
    }

    @Override
    public boolean shouldReloeadRecent() {
        return dataReady && offlineFinished;
    }

    @Override
    public boolean isDataReady() {
        return dataReady;
    }

    /** True once, when the read times are in and the recent messages have not been reloaded yet. */
    @Override
    public boolean checkLoadRecentMessage() {
        if (dataReady && !recentLoaded) {
            recentLoaded = true;
            return true;
        }
        return false;
    }

    @Override
    public int getUnreadCount(String mConversationId) {
        // A conversation the server never reported answers 0.
        Integer count = unreadCounts.get(mConversationId);
        return count == null ? 0 : count;
    }
}
