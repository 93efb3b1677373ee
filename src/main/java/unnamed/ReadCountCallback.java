package unnamed;

import android.database.Cursor;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;

import java.util.List;

/**
 * For tribe conversations, fills in stored read and unread counts on @-messages sent by the
 * current account, then passes the message list on.
 */
public class ReadCountCallback implements IWxCallback {
    private String lid;
    private String tag = ReadCountCallback.class.getSimpleName();

    private IWxCallback callback;
    private Conversation conversation;

    public ReadCountCallback(Conversation conversation, IWxCallback callback) {
        this.conversation = conversation;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... objects) {
        // For any other conversation type, or a null first element, the result passes on unchanged.
        if (conversation instanceof TribeConversation2) {
            TribeConversation2 tribeConversation = (TribeConversation2) conversation;
            lid = tribeConversation.account.getLid();
            if (objects[0] != null) {
                List<Message> messages = (List<Message>) objects[0];
                for (Message message : messages) {
                    // Only @-messages authored by this account have count rows. getAuthorId must
                    // be non-null here.
                    if (message.getAtFlag() > 0 && message.getAuthorId().equals(lid)) {
                        fillReadCounts(message);
                    }
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(objects);
        }
    }

    @Override
    public void onError(int code, String info) {
        WxLog.d(tag, "获取消息上下文失败! code:" + code + " info:" + info);
        if (callback != null) {
            callback.onError(code, info);
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Uses the first matching row. With no row, the message keeps its current counts. Note that
     * this table keys on msgId, not atMsgId.
     */
    private void fillReadCounts(Message message) {
        Cursor cursor = ProviderHelper.query(IMChannel.getApplication(),
                Constract.AtMessagesTable.contentUri, lid,
                new String[]{"readCount",
                        "unReadCount"},
                "msgId =? ",
                new String[]{String.valueOf(message.getMsgId())},
                null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int unreadCount = cursor.getInt(cursor
                        .getColumnIndex("unReadCount"));
                int readCount = cursor.getInt(cursor
                        .getColumnIndex("readCount"));
                message.setReadCount(readCount);
                message.setUnreadCount(unreadCount);
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
