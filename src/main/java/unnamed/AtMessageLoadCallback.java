package unnamed;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

/**
 * Hears the @-messages loaded for one tribe conversation: a conversation that has some is moved
 * to its place in the list, and the caller gets the conversation with its @-messages.
 */
public class AtMessageLoadCallback implements IWxCallback {

    private final Context context;
    private final Conversation conversation;
    private final ConversationManagerImpl manager;
    private final IWxCallback callback;

    public AtMessageLoadCallback(Context context, Conversation conversation, ConversationManagerImpl manager,
            IWxCallback callback) {
        this.context = context;
        this.conversation = conversation;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... result) {
        Object messages = result != null && result.length > 0 ? result[0] : null;
        if (messages instanceof List && !((List<?>) messages).isEmpty()) {
            manager.updateConversationPositionInCvsList(conversation);
        }
        if (callback != null) {
            callback.onSuccess(conversation, messages);
        }
    }

    @Override
    public void onError(int code, String info) {
        if (callback != null) {
            callback.onError(code, info);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}
