/*
 * Adds nothing to TribeConversation2: the constructor passes every argument straight through, so
 * all behaviour is inherited.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.lib.presenter.conversation.IConversation;

public class DefaultConversation extends TribeConversation2 {

	public DefaultConversation(ImAccount account,
			IConversation.IConversationListListener listeners, ConversationModel conversationModel,
			Context context) {
		super(account, listeners, conversationModel, context);
	}

}
