package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the read and unread user lists of one @-message in a tribe and reports them to the
 * wrapped callback as tribe members.
 */
public class AtMsgReadMembersCallback implements IWxCallback {
    private Context context;

    private IWxCallback callback;
    private YWMessage message;
    private List<String> readUserIds;
    private List<String> unreadUserIds;
    private String userId;
    private long tribeId;

    public AtMsgReadMembersCallback(Context context, TribeConversation2 conversation, YWMessage message,
                                    IWxCallback callback) {
        this.context = context;
        this.message = message;
        this.callback = callback;
        // The account lid scopes every provider call below; tribeId limits the member lookups to
        // this tribe.
        userId = conversation.account.getLid();
        tribeId = conversation.getTribeId();
    }

    @Override
    public void onError(int errCode, String description) {
        // On failure, whatever is already stored for this message is still reported as success;
        // onError is passed on only when no rows are stored and no lists arrived earlier.
        if (callback != null) {
            List<YWTribeMember> readList = new ArrayList<YWTribeMember>();
            List<YWTribeMember> unreadList = new ArrayList<YWTribeMember>();
            fillMemberLists(readList, unreadList);
            if (readList.size() > 0 || unreadList.size() > 0) {
                callback.onSuccess(readList, unreadList);
            } else {
                callback.onError(errCode, description);
            }
        }

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(Object... result) {
        // Only a two-element result is stored. Any other shape skips storage, but the stored
        // members are still reported below.
        if (result != null && result.length == 2) {
            WxLog.d("SyncAtMsgReadUnreadListCallback@tribe", "获取已读未读列表成功："
                    + result[0] + ",\n" + result[1]);
            //result[0]:readList
            //result[1]:unreadList
            if (message instanceof Message) {
                // Unchecked casts: both lists must hold Strings, or the loops below throw.
                readUserIds = (List) result[0];
                unreadUserIds = (List) result[1];
                // One row per id, read rows first. For example, 3 read plus 2 unread gives 5 rows.
                ContentValues[] values = new ContentValues[readUserIds
                        .size() + unreadUserIds.size()];
                int i = 0;
                for (String readId : readUserIds) {
                    String fromWhom = readId;
                    // Ids passing isCnTaobaoUserId are converted before storage. Both loops must
                    // convert the same way so stored uids stay comparable.
                    if (AccountUtils.isCnTaobaoUserId(fromWhom))
                        fromWhom = AccountUtils.tbIdToHupanId(fromWhom);
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("atMsgId",
                            message.getMsgId());
                    initialValues.put("uid",
                            fromWhom);
                    // 1 marks read and 0 marks unread. fillMemberLists treats only exactly 1 as
                    // read.
                    initialValues.put(
                            "readState",
                            1);
                    values[i] = initialValues;
                    i++;
                }
                for (String unreadId : unreadUserIds) {
                    String fromWhom = unreadId;
                    if (AccountUtils.isCnTaobaoUserId(fromWhom))
                        fromWhom = AccountUtils.tbIdToHupanId(fromWhom);
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("atMsgId",
                            message
                                    .getMsgId());
                    initialValues.put("uid",
                            fromWhom);
                    initialValues.put(
                            "readState",
                            0);
                    values[i] = initialValues;
                    i++;
                }
                // Counts are set on the message before its row is built, so the row comes from the
                // updated message.
                ProviderHelper.bulkInsert(context,
                        Constract.AtUserListTable.contentUri, userId, values);
                ((Message) message).setReadCount(readUserIds
                        .size());
                ((Message) message).setUnreadCount(unreadUserIds
                        .size());
                ContentValues contentValues = ((Message) message)
                        .getAtMsgContentValues();
                ProviderHelper.insert(context,
                        Constract.AtMessagesTable.contentUri, userId,
                        contentValues);
            }
        }
        // Members are always read back from storage, even when the result was not stored.
        final List<YWTribeMember> readList = new ArrayList<YWTribeMember>();
        final List<YWTribeMember> unreadList = new ArrayList<YWTribeMember>();
        fillMemberLists(readList, unreadList);
        if (callback != null) {
            // Delivery happens on the WxThreadHandler handler after 100 ms, not on the calling
            // thread. That is why the lists are final.
            WxThreadHandler.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(readList, unreadList);

                }
            }, 100);
        }
    }

    /**
     * Splits the stored rows for this message by readState. If nothing is stored, it falls back to
     * the raw ids from the last onSuccess, which are not converted.
     */
    private void fillMemberLists(List<YWTribeMember> readList, List<YWTribeMember> unreadList) {

        if (readList != null && unreadList != null) {
            Cursor cursor = ProviderHelper.query(context,
                    Constract.AtUserListTable.contentUri, userId,
                    new String[]{"uid",
                            "readState"},
                    "atMsgId=?",
                    new String[]{String.valueOf(message.getMsgId())},
                    null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String uid = cursor.getString(cursor
                                .getColumnIndex("uid"));
                        int readstatus = cursor.getInt(cursor
                                .getColumnIndex("readState"));
                        if (readstatus == 1) {
                            readList.add(buildTribeMember(uid));
                        } else {
                            unreadList.add(buildTribeMember(uid));
                        }
                    } while (cursor.moveToNext());
                }
                if (readList.size() == 0 && unreadList.size() == 0
                        && (readUserIds != null && readUserIds.size() > 0
                        || unreadUserIds != null && unreadUserIds.size() > 0)) {
                    for (String readId : readUserIds) {
                        readList.add(buildTribeMember(readId));
                    }
                    for (String unreadId : unreadUserIds) {
                        unreadList.add(buildTribeMember(unreadId));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * One query per uid. With no tribe row, the member carries only uid and tribeId, with no nick
     * or role.
     */
    private YWTribeMember buildTribeMember(String uid) {
        WXTribeMember tribeMember = new WXTribeMember(uid);
        Cursor cursor = ProviderHelper.query(context,
                TribesConstract.TribeUserTable.CONTENT_URI, userId, null,
                "user_id = ? and tribe_id = ? ",
                new String[]{uid, String.valueOf(tribeId)}, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                tribeMember.setTribeId(tribeId);
                tribeMember.setUid(uid);
            } else {
                tribeMember.setTribeId(tribeId);
                tribeMember.setTribeNick(cursor.getString(cursor
                        .getColumnIndex("user_tribe_nick")));
                tribeMember.setRole(cursor.getString(cursor
                        .getColumnIndex("tribe_role")));
                tribeMember.setUid(uid);
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tribeMember;
    }

}
