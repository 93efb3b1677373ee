/*
 * Contract between a conversation list presenter, which updates, deletes and is destroyed, and its
 * view, which receives data and completion.
 */
package android.alibaba.hermes.im.presenter;

import java.util.List;

public interface PresenterBaseConversation<Data> {
    void requestUpdate();
    void deleteConversation(Data data);
    void onDestroy();

    interface ConversationView<Data> {
        void showData(List<Data> data);
        void updateData();
        void onComplete();
    }
}
