/*
 * Registers the chat row type for the floating header item under the schema "2float". newItemView
 * inflates the row layout and caches its title and content text views in a FeedbackViewHolder
 * stored as the view's tag. convertDataToItemView wraps each message in a
 * FeedbackFloatChattingItem that receives this type's type value.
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
import android.widget.TextView;

import com.pnf.dex2jar0;

/**
 * 浮窗的头item
 */
public class FeedbackFloatChattingType extends AbstractChattingType {

    @Override
    public String getSchema() {
        return "2float";
    }

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The layout is inflated with a null parent, so the root layout params from the XML are
        // not resolved here; the feedback message type instead passes the parent with attach set
        // to false.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_float_feedback_message, null);
        FeedbackViewHolder viewHolder = new FeedbackViewHolder();
        viewHolder.titleTv = (TextView) convertView.findViewById(R.id.id_title_item_chatting_type_feedback);
        viewHolder.contentTv = (TextView) convertView.findViewById(R.id.id_content_item_chatting_type_feedback);

        // The holder is kept as the view's tag so binding code can read it back with getTag
        // instead of repeating findViewById.
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean isLeft, PageTrackInfo pageTrackInfo) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return new FeedbackFloatChattingItem(context, data, type, presenterChat, pageTrackInfo);
    }

    /**
     * The fields are package-private, so only classes in this package can read or fill them.
     */
    public static class FeedbackViewHolder{
        TextView titleTv;
        TextView contentTv;
    }
}
