package unnamed;

import com.alibaba.mobileim.conversation.IYWMessageListener;

/**
 * A message listener of a tribe chat that also hears when this account has left the tribe.
 */
public interface ITribeConversationListener extends IYWMessageListener {

    void onTribeQuit(String tribeId);
}
