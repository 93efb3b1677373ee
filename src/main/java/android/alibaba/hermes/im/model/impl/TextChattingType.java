/*
 * Chat view type for plain text messages: it reports the schema key _default_schema_text, inflates
 * the text row layout, and wraps each message in a TextChattingItem built with this type's
 * inherited type value.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TextChattingType extends ContactChattingType {

    @Override
    public String getSchema() {
        return "_default_schema_text";
    }

    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean isSentMsg, PageTrackInfo pageTrackInfo) {
        return new TextChattingItem(context, data, type, presenterChat, pageTrackInfo, isSentMsg);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater flater, ViewGroup parent) {
        // The parent supplies layout parameters only; attachToRoot false leaves adding the row to
        // the caller.
        return flater.inflate(R.layout.item_hermes_chatting_type_text, parent, false);
    }
}
