/*
 * Base for conversation presenters. It keeps the Android context and the view given at
 * construction so that subclasses can push data to mConversationView.
 */
package android.alibaba.hermes.im.presenter;

import android.content.Context;

public abstract class PresenterAbstractBaseConversation<Data> implements PresenterBaseConversation<Data> {

    protected Context mContext;
    protected PresenterBaseConversation.ConversationView<Data> mConversationView;

    public PresenterAbstractBaseConversation(Context context, PresenterBaseConversation.ConversationView<Data> conversationView) {
        mContext = context;
        mConversationView = conversationView;
    }
}
