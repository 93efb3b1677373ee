/*
 * Defines one kind of chat list row. It creates the row's view and turns a data object into an
 * item, using the chat presenter, page tracking info and a flag saying whether the head matches
 * the previous row. It also carries an integer type and a schema string.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ChattingMultiType<Data> {
    View newItemView(Context context, ViewGroup parent);
    ChattingMultiItem<Data> convertDataToItemView(Context context, Data data, PresenterChat presenterChat, boolean headExistedAndSameWithPre, PageTrackInfo pageTrackInfo);
    public int getType();
    public void setType(int type);
    public String getSchema();
}
