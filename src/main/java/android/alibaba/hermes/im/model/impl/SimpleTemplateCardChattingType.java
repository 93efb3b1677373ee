/*
 * Registers the simple template card type under schema "7" and creates a
 * SimpleTemplateCardChattingItem for each such message. It inflates the card layout and keeps its
 * three views in a ViewHolder set as the view's tag, which the item reads when it binds.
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

public class SimpleTemplateCardChattingType extends ContactChattingType {

    /**
     * Filled once in onCreateView and read by SimpleTemplateCardChattingItem on each bind, so the
     * views are looked up only when the view is created.
     */
    public static class ViewHolder {
        public ImageView mItemHeadImage;
        public TextView mItemTitleName;
        public TextView mItemCardName;
    }

    @Override
    public String getSchema() {
        return "7";
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Passing the parent with attach set to false keeps the root's XML layout params without
        // adding the view to the parent.
        View view = inflater.inflate(R.layout.layout_hermes_simple_template_card_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.mItemHeadImage = (ImageView) view.findViewById(R.id.id_head_image_view);
        holder.mItemTitleName = (TextView) view.findViewById(R.id.id_title_name);
        holder.mItemCardName = (TextView) view.findViewById(R.id.id_card_name);
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage msg, PresenterChat presenterChat, boolean unInflateWhenInvisible, PageTrackInfo pageTrackInfo) {
        return new SimpleTemplateCardChattingItem(context, msg, type, presenterChat, pageTrackInfo, unInflateWhenInvisible);
    }
}
