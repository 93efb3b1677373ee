package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the server's read status to at-messages: the read flag for messages with direction 1,
 * read and unread counts for direction 0. Then it persists them.
 */
public class AtMsgReadStatusCallback implements
		IWxCallback {
	private static final String TAG = AtMsgReadStatusCallback.class.getSimpleName();
	private Context context;
	private TribeConversation2 conversation;
	private IWxCallback callback;
	private List<YWMessage> messages;

	public AtMsgReadStatusCallback(Context context, TribeConversation2 conversation,
			List<YWMessage> messages, IWxCallback callback) {
		this.context = context;
		this.conversation = conversation;
		this.callback = callback;
		this.messages = messages;
	}

	@Override
	public void onSuccess(Object... result) {
		// A null message list applies nothing and does not call the callback.
		if (messages == null) {
			return;
		}
		
		try {
			// Expects JSON shaped as result.msgs[], where each entry has "uuid" and "read", and
			// also "unread" for direction 0.
			JSONObject jobj = new JSONObject(result[0].toString());
			JSONArray jsonArray = null;
			WxLog.d(TAG, "result[0].toString():" + result[0].toString());
			if (jobj.has("result")) {
				jobj = jobj.getJSONObject("result");
				if (jobj.has("msgs")) {
					jsonArray = jobj.getJSONArray("msgs");
					for (int i = 0; i < jsonArray.length(); i++) {
						jobj = jsonArray.getJSONObject(i);
						// Every entry is compared against every message, so the cost is entries
						// times messages.
						for (YWMessage yWMessage : messages) {
							if (yWMessage instanceof Message) {
								Message message = (Message) yWMessage;
								if (message.getDirection() == 1) {
									if (message.getMsgId() == jobj.getLong("uuid")) {
										// Only read == 1 marks the message read; any other value
										// clears it.
										if (jobj.getInt("read") == 1) {
											message.setAtMsgHasRead(true);
										}else {
											message.setAtMsgHasRead(false);
										}
									}
								}
								if (message.getDirection() == 0) {
									if (message.getMsgId() == jobj.getLong("uuid")) {
										// A missing "unread" throws here, which skips the save and
										// the callback.
										message.setReadCount(jobj.getInt("read"));
										message.setUnreadCount(jobj.getInt("unread"));
									}
								}
							}
						}
					}
				}
			}
			// Saves only if the server returned at least one entry. The callback is notified even
			// when no message matched.
			if (jsonArray!=null && jsonArray.length()>0) {
				saveReadState(conversation.account.getLid(), messages);
			}
			if (callback!=null) {
				callback.onSuccess();
			}
		} catch (JSONException e) {
			// On a parse failure, the callback is not told.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode, String description) {
		if (callback != null) {
			callback.onError(errCode, description);
		}
	}

	@Override
	public void onProgress(int progress) {
	}
	/**
	 * Updates each message's row by msgId. The counts are written only for Message instances;
	 * userId scopes the provider access.
	 */
	private void saveReadState(String userId,List<YWMessage> list) {
	        if (list == null || list.size() == 0)
	        {
	            return;
	        }
	        for (YWMessage atMessage : list)
	        {
	            String selection = "msgId=?";
	            String[] selectionArgs = { String.valueOf(atMessage.getMsgId()) };
	            ContentValues values = new ContentValues();
	            values.put("readState", atMessage.isAtMsgHasRead() ? 1 : 0);
	            if (atMessage instanceof Message) {
					values.put("readCount", atMessage.getReadCount());
					values.put("unReadCount", atMessage.getUnreadCount());
				}
	            ProviderHelper.update(context,Constract.AtMessagesTable.contentUri,userId, selection, selectionArgs, values);
	        }
	    }

}
