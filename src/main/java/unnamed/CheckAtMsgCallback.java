/*
 * When it succeeds, this callback asks the conversation manager to check the stored target
 * conversation for unread at-messages. The wrapped callback is handed to that check, so it
 * receives the check's result rather than this callback's result.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationManager;

public class CheckAtMsgCallback implements IWxCallback {
	private Context context;
	private Conversation target;
	private YWConversationManager conversationManager;
	private IWxCallback callback;
	private static final String TAG = CheckAtMsgCallback.class.getSimpleName() + "@tribe";

	public CheckAtMsgCallback(Context context, Conversation target, YWConversationManager conversationManager, IWxCallback callback) {
		this.context = context;
		this.target = target;
		this.conversationManager = conversationManager;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		WxLog.d(TAG, "result:" + result[0] + "  result.length:" + result.length);
			conversationManager.checkHasUnreadAtMsgs(context, target, callback);
	}

	/**
	 * Errors and progress are ignored here; only success leads to the unread check.
	 */
	@Override
	public void onError(int errCode, String description) {

	}

	@Override
	public void onProgress(int progress) {
	}

}
