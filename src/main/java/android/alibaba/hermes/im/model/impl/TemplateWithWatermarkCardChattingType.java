/*
 * Supplies the watermark-style card layout for chat messages. It reports schema key "6" and
 * creates a TemplateWithWatermarkCardChattingItem for each message. It inflates the layout with
 * its four child views cached in a ViewHolder, stored as the view's tag for that item to read
 * back.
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

public class TemplateWithWatermarkCardChattingType extends ContactChattingType {

    @Override
    public String getSchema() {
        return "6";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage item, PresenterChat presenterChat, boolean isNeedTimeLayout, PageTrackInfo pageTrackInfo) {
        return new TemplateWithWatermarkCardChattingItem(context, item, type, presenterChat, pageTrackInfo, isNeedTimeLayout);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // The view is returned unattached; parent only supplies layout params.
        View convertView = inflater.inflate(R.layout.layout_hermes_template_with_water_mark_card_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mItemTitleName = (TextView)convertView.findViewById(R.id.id_title_name);
        viewHolder.mItemSubTitleName = (TextView)convertView.findViewById(R.id.id_sub_title_name);
        viewHolder.mItemWaterMark = (ImageView) convertView.findViewById(R.id.id_water_mark_image_view);
        viewHolder.mItemCardName = (TextView)convertView.findViewById(R.id.id_card_name);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Field names and types must match what TemplateWithWatermarkCardChattingItem reads and the
     * view classes declared in the layout.
     */
    public static class ViewHolder {
        public TextView mItemTitleName;
        public TextView mItemSubTitleName;
        public ImageView mItemWaterMark;
        public TextView mItemCardName;
    }
}
