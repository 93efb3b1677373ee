/*
 * Supplies the icons-style card layout for chat messages. It reports schema key "3" and creates a
 * TemplateWithIconsCardChattingItem for each message. It inflates the layout once per created view
 * and caches the child views in a ViewHolder set as the view's tag.
 * TemplateWithIconsCardChattingItem reads that tag back when binding, so the holder class here and
 * the casts in onCreateView must match the layout's view types.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class TemplateWithIconsCardChattingType extends ContactChattingType {

    @Override
    public String getSchema() {
        return "3";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage item, PresenterChat presenterChat, boolean isNeedTimeLayout, PageTrackInfo pageTrackInfo) {
        // The inherited type value is forwarded to the item constructor together with the message,
        // presenter, tracking info and time-layout flag.
        return new TemplateWithIconsCardChattingItem(context, item, type, presenterChat, pageTrackInfo, isNeedTimeLayout);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the view is returned unattached and parent only supplies
        // layout params.
        View convertView = inflater.inflate(R.layout.layout_hermes_template_with_icons_card_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        // Each cast must match the class declared for that id in the layout, or this binding
        // throws ClassCastException.
        viewHolder.mItemCircleHeadImage = (StateCircleImageView) convertView.findViewById(R.id.id_head_circle_image_view);
        viewHolder.mItemHeadImage = (LoadableImageView) convertView.findViewById(R.id.id_head_image_view);
        viewHolder.mItemTitleName = (TextView)convertView.findViewById(R.id.id_title_name);
        viewHolder.mItemSubTitleName = (TextView)convertView.findViewById(R.id.id_sub_title_name);
        viewHolder.mItemBlueBuyer = (ImageView)convertView.findViewById(R.id.id_card_image_view);
        viewHolder.mItemTradeAssurance = (ImageView) convertView.findViewById(R.id.id_trade_assurance_image_view);
        viewHolder.mItemGoldYear = (ImageView) convertView.findViewById(R.id.id_gold_year_item_card_info);
        viewHolder.mItemCountryFlag = (LoadableImageView) convertView.findViewById(R.id.id_country_image_view);
        viewHolder.mItemCountryCode = (TextView) convertView.findViewById(R.id.id_country_code_text);
        viewHolder.mItemSeparate = (ImageView) convertView.findViewById(R.id.id_line_separate);
        viewHolder.mItemCardName = (TextView)convertView.findViewById(R.id.id_card_name);
        // Storing the holder as the tag lets each later bind skip repeated findViewById lookups.
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * TemplateWithIconsCardChattingItem reads these fields directly; every field is filled in
     * onCreateView.
     */
    public static class ViewHolder {
        public StateCircleImageView mItemCircleHeadImage;
        public LoadableImageView mItemHeadImage;
        public TextView mItemTitleName;
        public TextView mItemSubTitleName;
        public ImageView mItemBlueBuyer;
        public ImageView mItemTradeAssurance;
        public ImageView mItemGoldYear;
        public LoadableImageView mItemCountryFlag;
        public TextView mItemCountryCode;
        public ImageView mItemSeparate;
        public TextView mItemCardName;
    }
}
