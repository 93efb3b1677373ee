/*
 * Registers the chat row type for feedback messages under the schema
 * "_default_schema_feedback_msg". newItemView inflates the simple template card layout and stores
 * a FeedbackViewHolder holding the head image, title and card name views as the view's tag.
 * FeedbackMessageChattingItem, created for each message by convertDataToItemView, reads that tag
 * when it binds.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.pnf.dex2jar0;

/**
 *  反馈消息
 */
public class FeedbackMessageChattingType extends AbstractChattingType {

    @Override
    public String getSchema() {
        return "_default_schema_feedback_msg";
    }

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Passing the parent with attach set to false lets the XML root's layout params be
        // resolved against the parent, while attaching is left to the caller.
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_hermes_simple_template_card_item, parent, false);
        FeedbackViewHolder viewHolder = new FeedbackViewHolder();
        viewHolder.headView = (ImageView) convertView.findViewById(R.id.id_head_image_view);
        viewHolder.titleTv = (TextView) convertView.findViewById(R.id.id_title_name);
        viewHolder.cardName = (TextView) convertView.findViewById(R.id.id_card_name);

        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean isLeft, PageTrackInfo pageTrackInfo) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Unlike the float type, this passes the side flag through so the item can choose its
        // bubble background.
        return new FeedbackMessageChattingItem(context, data, type, presenterChat, pageTrackInfo, isLeft);
    }

    /**
     * This is separate from FeedbackFloatChattingType's holder of the same name; the item casts to
     * this one, so the two are not interchangeable.
     */
    public static class FeedbackViewHolder{
        ImageView headView;
        TextView titleTv;
        TextView cardName;
    }
}
