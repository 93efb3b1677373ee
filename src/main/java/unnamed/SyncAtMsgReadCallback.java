/*
 * Receives the read and unread user lists for one at-message, stores them as rows of the at-user
 * list table and records the counts on the message. It then reports to the callback the lists read
 * back from that table. Both the success and error paths query the table on the calling thread and
 * post the callback 100 ms later on the shared thread handler, so the callback sees every stored
 * row for the message, not only the ones just received.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;

import java.util.ArrayList;
import java.util.List;

public class SyncAtMsgReadCallback implements IWxCallback {

	private Context context;
	private IWxCallback callback;
	private YWMessage message;
	private String accountId;

	public SyncAtMsgReadCallback(Context context, TribeConversation2 conversation, YWMessage message, IWxCallback callback) {
		this.context = context;
		this.message = message;
		this.callback = callback;
		// The account id scopes every provider call below, so the conversation must be non-null.
		this.accountId = conversation.account.getLid();
	}

	@Override
	public void onError(final int errCode, final String description) {
		if (callback != null) {
			final List<String> readList = new ArrayList<String>();
			final List<String> unreadList = new ArrayList<String>();
			loadReadLists(readList, unreadList);
			// On error the callback first gets the locally stored lists through onSuccess and then
			// receives the error.
			WxThreadHandler.getInstance().getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					callback.onSuccess(readList, unreadList);
					callback.onError(errCode, description);
				}
			}, 100);
		}
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onSuccess(Object... result) {
		// Only a two-element result, read list then unread list, is stored. Otherwise nothing is
		// written, but the stored lists are still reported.
		if (result != null && result.length == 2) {
			WxLog.d("SyncAtMsgReadUnreadListCallback@tribe", "获取已读未读列表成功：" + (List<String>) result[0]);
			if (message instanceof Message) {
				List<String> readUsers = (List<String>) result[0];
				List<String> unreadUsers = (List<String>) result[1];
				// For read [a, b] and unread [c], cvs holds three rows: a and b with readState 1
				// and c with 0. readCount then becomes 2 and unreadCount 1.
				ContentValues[] cvs = new ContentValues[readUsers.size() + unreadUsers.size()];
				int i = 0;
				for (String uid : readUsers) {
					// Ids that AccountUtils recognizes are converted before storing, so stored
					// uids can differ from the received ones.
					if (AccountUtils.isCnTaobaoUserId(uid))
						uid = AccountUtils.tbIdToHupanId(uid);
					ContentValues cv = new ContentValues();
					cv.put("atMsgId", message.getMsgId());
					cv.put("uid", uid);
					cv.put("readState", 1);
					cvs[i] = cv;
					i++;
				}
				for (String uid : unreadUsers) {
					if (AccountUtils.isCnTaobaoUserId(uid))
						uid = AccountUtils.tbIdToHupanId(uid);
					ContentValues cv = new ContentValues();
					cv.put("atMsgId", message.getMsgId());
					cv.put("uid", uid);
					cv.put("readState", 0);
					cvs[i] = cv;
					i++;
				}
				ProviderHelper.bulkInsert(context, Constract.AtUserListTable.contentUri,accountId, cvs);
				((Message) message).setReadCount(readUsers.size());
				((Message) message).setUnreadCount(unreadUsers.size());
				ContentValues atMsgContentValues = ((Message) message).getAtMsgContentValues();
				ProviderHelper.insert(context, Constract.AtMessagesTable.contentUri, accountId, atMsgContentValues);
			}
		}
		final List<String> readList = new ArrayList<String>();
		final List<String> unreadList = new ArrayList<String>();
		loadReadLists(readList, unreadList);
		if (callback != null) {
			WxThreadHandler.getInstance().getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					callback.onSuccess(readList, unreadList);
				}
			}, 100);
		}
	}

	private void loadReadLists(List<String> readList, List<String> unreadList) {
		// Null lists leave nothing to fill, so the query is skipped.
		if (readList == null || unreadList == null) {
			return;
		}
		Cursor cursor = ProviderHelper.query(context, Constract.AtUserListTable.contentUri,accountId, new String[] {
				"uid", "readState" },
				"atMsgId=?",
				new String[] { String.valueOf(message.getMsgId()) }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						String uid = cursor.getString(cursor.getColumnIndex("uid"));
						// Any readState other than 1 counts as unread.
						if (cursor.getInt(cursor.getColumnIndex("readState")) == 1) {
							readList.add(uid);
						}else {
							unreadList.add(uid);
						}
					} while (cursor.moveToNext());
				}
			}finally {
				if (cursor!=null) {
					cursor.close();
				}
			}
		}
	}

}
