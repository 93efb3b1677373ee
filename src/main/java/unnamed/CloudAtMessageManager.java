package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.cloud.AutoCloudChatNotify;
import com.alibaba.mobileim.lib.presenter.cloud.callback.ICloudAtMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The @-messages of one tribe conversation, read from the account's @-message table joined to the
 * message table; a page ends before the first message given, and holds at most the size asked.
 */
public class CloudAtMessageManager implements ICloudAtMessageManager {

    private final Context context;
    private final ImAccount account;
    private final String conversationId;
    private final int defaultSize;

    public CloudAtMessageManager(Context context, ImAccount account, String conversationId, int defaultSize) {
        this.context = context;
        this.account = account;
        this.conversationId = conversationId;
        this.defaultSize = defaultSize;
    }

    @Override
    public void getCloudAtMessages(IWxCallback callback, List<YWMessage> around, String cursor, int direction,
            boolean unreadOnly, int flag) {
        getCloudAtMessages(callback, around, cursor, direction, unreadOnly, defaultSize, flag);
    }

    @Override
    public void getCloudAtMessages(final IWxCallback callback, final List<YWMessage> around, String cursor,
            final int direction, final boolean unreadOnly, final int size, int flag) {
        final long before = around != null && !around.isEmpty() && around.get(0) != null
                ? around.get(0).getTime() : Long.MAX_VALUE;
        new AsyncTask<Void, Void, List<YWMessage>>() {
            @Override
            protected List<YWMessage> doInBackground(Void... params) {
                return query(direction, unreadOnly, before, size);
            }

            @Override
            protected void onPostExecute(List<YWMessage> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        }.execute();
    }

    @Override
    public void getCloudAtMessages(final IWxCallback callback, AutoCloudChatNotify notify,
            final List<YWMessage> atMessages, boolean cloudFlag, String cursor, final int direction,
            final boolean unreadOnly, boolean hasSynced, boolean isHJTribe) {
        long before = Long.MAX_VALUE;
        for (YWMessage m : atMessages) {
            before = Math.min(before, m.getTime());
        }
        final long beforeTime = before;
        new AsyncTask<Void, Void, List<YWMessage>>() {
            @Override
            protected List<YWMessage> doInBackground(Void... params) {
                return query(direction, unreadOnly, beforeTime, defaultSize);
            }

            @Override
            protected void onPostExecute(List<YWMessage> result) {
                atMessages.addAll(0, result);
                if (callback != null) {
                    callback.onSuccess(atMessages);
                }
            }
        }.execute();
    }

    private List<YWMessage> query(int direction, boolean unreadOnly, long before, int size) {
        List<YWMessage> result = new ArrayList<YWMessage>();
        String lid = account.getLid();
        Cursor at = null;
        try {
            at = ProviderHelper.query(context, Constract.AtMessagesTable.contentUri, lid,
                    new String[]{"msgId", "senderId", "readState"},
                    "conversationId=? and direction=?" + (unreadOnly ? " and readState=0" : ""),
                    new String[]{conversationId, String.valueOf(direction)}, "msgId desc");
            while (at != null && at.moveToNext() && (size <= 0 || result.size() < size)) {
                Cursor c = null;
                try {
                    c = ProviderHelper.query(context, Constract.MessageTable.contentUri, lid, null,
                            "messageId=? and conversationId=? and sendId=? and deleted=0 and time<?",
                            new String[]{String.valueOf(at.getLong(0)), conversationId, at.getString(1),
                                    String.valueOf(before)}, null);
                    if (c != null && c.moveToFirst()) {
                        Message message = new Message(c);
                        message.setAtMsgHasRead(at.getInt(2) == 1);
                        message.setDirection(direction);
                        result.add(0, message);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } finally {
            if (at != null) {
                at.close();
            }
        }
        return result;
    }
}
