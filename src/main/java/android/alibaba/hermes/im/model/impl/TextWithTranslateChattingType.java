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

/**
 * A text chatting view type with a translated text line
 */
public class TextWithTranslateChattingType extends ContactChattingType {

    /**
     * This casts to ImMessage. Data of any other type throws ClassCastException.
     */
    @Override
    public String getSchema() {
        // The schema distinguishes this type from the plain text type's "_default_schema_text".
        return "_default_schema_text_translate";
    }

    /**
     * Convert data to chatting view
     *
     * @param data IM message object
     * @return a chatting view which implements {@link android.alibaba.hermes.im.model.ChattingMultiItem}
     */
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean isSentMsg, PageTrackInfo pageTrackInfo) {
        // type is the inherited view-type value passed through to the item.
        return new TextWithTranslateChattingItem(context, data,
                type, presenterChat, pageTrackInfo, isSentMsg);
    }

    /**
     * View type onCreateView
     */
    @Override
    protected View onCreateView(Context context, LayoutInflater flater, ViewGroup parent) {
        // This inflates the text layout that also holds the translated line and divider used by
        // TextWithTranslateChattingItem.
        return flater.inflate(R.layout.item_hermes_chatting_type_text_translate, null);
    }
}
