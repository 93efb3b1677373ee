/*
 * Builds the views and items for feedback card messages. getSchema identifies this type as "2".
 * onCreateView inflates the card layout and stores a FeedbackViewHolder as the view's tag, which
 * FeedbackChattingItem.onBindView later reads. convertDataToItemView wraps each message in a
 * FeedbackChattingItem, passing along the avatar flag.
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

public class FeedbackChattingType extends ContactChattingType {

    @Override
    public String getSchema() {
        return "2";
    }

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        return null;
    }

    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data,
                                                   PresenterChat presenter, boolean needShowAvator, PageTrackInfo pageTrackInfo) {
        // Passes the inherited type value and the avatar flag straight into the item.
        return new FeedbackChattingItem(context, data, type, presenter, pageTrackInfo, needShowAvator);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Inflated with a null parent, so the layout root's layout_* attributes are not applied at
        // this point.
        View view = inflater
                .inflate(R.layout.layout_hermes_simple_template_card_item, null);
        FeedbackViewHolder holder = new FeedbackViewHolder();
        holder.headView = (ImageView) view.findViewById(R.id.id_head_image_view);
        holder.titleTv = (TextView) view.findViewById(R.id.id_title_name);
        holder.cardName = (TextView) view.findViewById(R.id.id_card_name);
        // The tag holder is the one FeedbackChattingItem casts in onBindView.
        view.setTag(holder);
        return view;
    }

    /**
     * Fields are package-private so the item class in the same package can set them directly.
     */
    public static class FeedbackViewHolder {
        ImageView headView;
        TextView titleTv;
        TextView cardName;
    }
}
