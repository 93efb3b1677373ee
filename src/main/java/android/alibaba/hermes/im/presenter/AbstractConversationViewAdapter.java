/*
 * Turns a list of raw conversation data into ConversationModel objects and hands them to the
 * subclass for display. Subclasses supply convertData for each item and showConversations for the
 * result.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.model.ConversationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 将data转换成ConversationModel显示
 * @param <Data>
 */
public abstract class AbstractConversationViewAdapter<Data> implements PresenterBaseConversation.ConversationView<Data> {
    @Override
    public synchronized void showData(List<Data> data) {
        // A null or empty list still reaches showConversations, as an empty list. Items whose
        // convertData returns null are dropped, so the shown list can be shorter than the input.
        if (data != null && !data.isEmpty()) {
            ArrayList<ConversationModel> models = new ArrayList<>(data.size());
            for (Data item: data) {
                ConversationModel model = convertData(item);
                if (model != null) {
                    models.add(model);
                }
            }
            showConversations(models);
        } else {
            showConversations(Collections.<ConversationModel>emptyList());
        }
    }

    public abstract ConversationModel convertData(Data data);
    public abstract void showConversations(List<ConversationModel> models);
}
