package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.cloud.AutoCloudChatNotify;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Roaming of one conversation (or, without a conversation, of the account): older pages come out
 * of the account's message store, where roamed messages are kept, and reach the list through its
 * notify object; the roaming state is asked of the IM HTTP server.
 */
public class CloudMessageManager implements ICloudMessageManager {

    /** The notify flag of an older page put in front of the list. */
    public static final int FLAG_OLDER_PAGE = 1;
    private static final String STATE_PATH = "imcloud/auth/chat/getQStat";

    private final Context context;
    private final ImAccount account;
    private final String conversationId;
    private final YWConversationType conversationType;
    private volatile int lengthHint;
    private volatile boolean recycled;

    public CloudMessageManager(Context context, ImAccount account, String conversationId,
            YWConversationType conversationType, int lengthHint) {
        this.context = context;
        this.account = account;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.lengthHint = lengthHint;
    }

    public void setLengthHint(int lengthHint) {
        this.lengthHint = lengthHint;
    }

    public YWConversationType getConversationType() {
        return conversationType;
    }

    @Override
    public void getCloudMessages(final IWxCallback callback, final AutoCloudChatNotify notify,
            List<YWMessage> messages, boolean cloudFlag, String cursor, boolean isTribe, boolean syncTribe,
            boolean hasSynced, boolean isHJTribe) {
        long before = Long.MAX_VALUE;
        int held = 0;
        if (messages != null) {
            for (YWMessage m : new ArrayList<YWMessage>(messages)) {
                if (m.getTime() > 0 && m.getTime() < before) {
                    before = m.getTime();
                    held = 0;
                }
                held += m.getTime() == before ? 1 : 0;
            }
        }
        final long beforeTime = before;
        final int heldAtBefore = held;
        if (notify != null) {
            notify.onStartAutoSync(callback);
        }
        new AsyncTask<Void, Void, List<YWMessage>>() {
            @Override
            protected List<YWMessage> doInBackground(Void... params) {
                // times are whole seconds: the page takes the held messages' oldest second too (the list drops
                // those it holds), or the stored messages of that second it doesn't hold would be lost
                List<YWMessage> page = new ArrayList<YWMessage>(query("time<=?", String.valueOf(beforeTime),
                        "time desc, _id desc", lengthHint > 0 ? lengthHint + heldAtBefore : lengthHint));
                Collections.reverse(page);
                return page;
            }

            @Override
            protected void onPostExecute(List<YWMessage> page) {
                if (recycled) {
                    return;
                }
                if (notify != null) {
                    notify.onFinishSync(account.getLid(), FLAG_OLDER_PAGE, page, callback);
                } else if (callback != null) {
                    callback.onSuccess(page);
                }
            }
        }.execute();
    }

    /**
     * Messages next to a given one: from its time on (newer) or up to it, at most lengthHint;
     * the callback gets them in time order.
     */
    public void loadMessagesFrom(final IWxCallback callback, final boolean newer, int flag, final long time,
            String authorId, long msgId, final int lengthHint) {
        new AsyncTask<Void, Void, List<YWMessage>>() {
            @Override
            protected List<YWMessage> doInBackground(Void... params) {
                if (newer) {
                    return new ArrayList<YWMessage>(query("time>=?", String.valueOf(time), "time asc, _id asc", lengthHint));
                }
                List<YWMessage> page = new ArrayList<YWMessage>(query("time<=?", String.valueOf(time),
                        "time desc, _id desc", lengthHint));
                Collections.reverse(page);
                return page;
            }

            @Override
            protected void onPostExecute(List<YWMessage> result) {
                if (callback != null && !recycled) {
                    callback.onSuccess(result);
                }
            }
        }.execute();
    }

    private List<Message> query(String timeClause, String time, String order, int limit) {
        List<Message> result = new ArrayList<Message>();
        if (conversationId == null) {
            return result;
        }
        Cursor c = null;
        try {
            c = ProviderHelper.query(context, Constract.MessageTable.contentUri, account.getLid(), null,
                    "deleted=0 and conversationId=? and " + timeClause, new String[]{conversationId, time},
                    order + (limit > 0 ? " limit " + limit : ""));
            while (c != null && c.moveToNext()) {
                result.add(new Message(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    @Override
    public void cancelLoadMessage(String conversationId, Object requestId, AutoCloudChatNotify notify,
            IWxCallback callback) {
        if (callback != null) {
            callback.onSuccess(requestId);
        }
    }

    @Override
    public void recycleManager() {
        recycled = true;
    }

    @Override
    public void getCloudState(IWxCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", account.getLid());
        HttpChannel.getInstance().asyncPostRequest(HttpChannel.getCloudBaseUrl() + STATE_PATH, params, callback);
    }

    /** The IM server offers no way to switch roaming; the callback hears that. */
    @Override
    public void setCloudState(boolean isOpen, IWxCallback callback) {
        if (callback != null) {
            callback.onError(HttpChannel.ERROR_NO_SERVER, "roaming cannot be switched");
        }
    }

    /** The IM server keeps no roaming password; the callback hears that. */
    @Override
    public void setCloudPassword(String password, IWxCallback callback) {
        if (callback != null) {
            callback.onError(HttpChannel.ERROR_NO_SERVER, "roaming password not kept");
        }
    }
}
