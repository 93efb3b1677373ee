/*
 * Contract for a presenter that loads, adds, edits and removes a user's quick reply messages and
 * checks capacity, reporting loaded lists back through FastReplyView.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.model.FastReplyModel;

import java.util.List;

public interface PresenterFastReply {
    void loadFastReplyList();

    void saveFastReply(String fastReplyContent);

    void editFastReply(FastReplyModel fastReplyModel);

    void removeFastReply(FastReplyModel fastReplyModel);

    boolean isCapacityFull();

    public interface FastReplyView {
        void showFastReplyMessages(List<FastReplyModel> fastReplyModels);
    }
}
