package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.SystemMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stored side of a conversation's message list: pages its messages out of the message table
 * (newest page first, each page in time order), keeps the keys of what is loaded so nothing is
 * shown twice, and writes a message's state back.
 * A system message is keyed by who sent what kind of notice, any other message by its id.
 */
public class SystemMessageKeyHelper {

    private static final String SYS_FRIEND_REQUEST = "sysfrdreq";
    private static final String SYS_TRIBE = "sysTribe";

    protected Context context;
    protected String accountId;
    protected ImAccount accountInfo;
    protected ImAccount account;
    protected String conversationId;
    protected YWConversationType conversationType;
    protected long tribeId;
    protected long fromTime;
    protected Set<String> distinctKeys = Collections.synchronizedSet(new HashSet<String>());
    protected Set<String> authorIds = Collections.synchronizedSet(new HashSet<String>());
    protected Set<String> tribeKeys = Collections.synchronizedSet(new HashSet<String>());
    private int loadedCount;

    /** A list over every conversation of the account (conversation id null). */
    public SystemMessageKeyHelper(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    public SystemMessageKeyHelper(Context context, ImAccount accountInfo, String conversationId,
            YWConversationType conversationType) {
        this(context, accountInfo, conversationId, conversationType, 0);
    }

    public SystemMessageKeyHelper(Context context, ImAccount accountInfo, String conversationId,
            YWConversationType conversationType, long fromTime) {
        this.context = context;
        this.accountInfo = accountInfo;
        this.account = accountInfo;
        this.accountId = accountInfo != null ? accountInfo.getLid() : null;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.fromTime = fromTime;
        if (conversationId != null && conversationId.startsWith("tribe")) {
            try {
                tribeId = Long.parseLong(conversationId.substring("tribe".length()));
            } catch (NumberFormatException e) {
                tribeId = 0;
            }
        }
    }

    public static String buildKey(String conversationId, IMsg msg, String accountId) {
        if (msg instanceof SystemMessage) {
            SystemMessage sys = (SystemMessage) msg;
            return accountId + conversationId + sys.getFrom() + sys.getAuthorId() + sys.getSubType();
        }
        return accountId + conversationId + msg.getAuthorId() + msg.getMsgId();
    }

    public static String buildAccountMessageKey(String conversationId, Message msg, String accountId) {
        return buildKey(conversationId, msg, accountId);
    }

    public String buildMessageKey(String conversationId, IMsg msg) {
        return buildKey(conversationId, msg, accountId);
    }

    /** Forgets what was loaded: the next load starts again from the newest stored message. */
    public void reset() {
        loadedCount = 0;
        distinctKeys.clear();
        authorIds.clear();
        tribeKeys.clear();
    }

    /**
     * The next page of stored messages, older than those loaded so far (or, with a start time,
     * from that time on), in time order; messages already loaded are left out.
     */
    public List<Message> loadFromDatabase(int length, boolean throttle) {
        List<Message> result = new ArrayList<Message>();
        StringBuilder where = new StringBuilder(Constract.MessageColumns.MESSAGE_DELETED + "=0");
        List<String> args = new ArrayList<String>();
        if (conversationId != null) {
            where.append(" and conversationId=?");
            args.add(conversationId);
        }
        String order;
        if (fromTime > 0) {
            where.append(" and time>=?");
            args.add(String.valueOf(fromTime));
            order = "time asc, _id asc";
        } else {
            order = "time desc, _id desc";
        }
        if (throttle && length > 0) {
            order += " limit " + length + " offset " + loadedCount;
        }
        Cursor c = null;
        try {
            c = ProviderHelper.query(context, Constract.MessageTable.contentUri, accountId, null, where.toString(),
                    args.toArray(new String[args.size()]), order);
            while (c != null && c.moveToNext()) {
                Message msg = new Message(c);
                loadedCount++;
                if (distinctKeys.add(buildMessageKey(msg.getConversationId(), msg))) {
                    result.add(msg);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (fromTime <= 0) {
            Collections.reverse(result);
        }
        return result;
    }

    /** The next page of stored notices of a system conversation, one per sender and kind. */
    public List<Message> loadSysFromDatabase(int length) {
        List<Message> result = new ArrayList<Message>();
        Cursor c = null;
        try {
            c = ProviderHelper.query(context, Constract.MessageTable.contentUri, accountId, null,
                    Constract.MessageColumns.MESSAGE_DELETED + "=0 and conversationId=?", new String[]{conversationId},
                    "time desc, _id desc limit " + length + " offset " + loadedCount);
            while (c != null && c.moveToNext()) {
                SystemMessage msg = new SystemMessage(c);
                loadedCount++;
                boolean added = SYS_TRIBE.equals(conversationId)
                        ? tribeKeys.add(msg.getFrom() + msg.getAuthorId() + msg.getSubType())
                        : authorIds.add(msg.getAuthorId());
                if (added && distinctKeys.add(buildMessageKey(conversationId, msg))) {
                    result.add(msg);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /** Stored messages older than the time (seconds), newest page, handed over in time order. */
    public void loadFromTimestamp(final int length, final long time, final IWxCallback callback) {
        new AsyncTask<Void, Void, List<Message>>() {
            @Override
            protected List<Message> doInBackground(Void... params) {
                List<Message> result = new ArrayList<Message>();
                Cursor c = null;
                try {
                    c = ProviderHelper.query(context, Constract.MessageTable.contentUri, accountId, null,
                            Constract.MessageColumns.MESSAGE_DELETED + "=0 and conversationId=? and time<?",
                            new String[]{conversationId, String.valueOf(time)}, "time desc, _id desc limit " + length);
                    while (c != null && c.moveToNext()) {
                        result.add(new Message(c));
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                Collections.reverse(result);
                return result;
            }

            @Override
            protected void onPostExecute(List<Message> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        }.execute();
    }

    /** Writes the message's current state over its stored row. */
    public void updateMessageState(Message msg) {
        ProviderHelper.update(context, Constract.MessageTable.contentUri, accountId, "messageId=? and conversationId=?",
                new String[]{String.valueOf(msg.getMsgId()), msg.getConversationId()}, msg.getContentValues());
    }

    /** The contact's shown name when the contact is known, else the name given, else the short id. */
    public String resolveAuthorName(String authorId, String authorName) {
        if (account != null && account.getContactManager() != null && !TextUtils.isEmpty(authorId)) {
            IContact contact = account.getContactManager().getContact(authorId, null);
            if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                return contact.getShowName();
            }
        }
        return TextUtils.isEmpty(authorName) ? AccountUtils.getShortUserID(authorId) : authorName;
    }
}
