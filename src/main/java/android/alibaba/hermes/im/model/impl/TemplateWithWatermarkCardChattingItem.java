/*
 * Binds a card message to the watermark-style layout built by
 * TemplateWithWatermarkCardChattingType. The card name is always set, and the watermark image
 * depends on whether the type is "TradeAssuranceRecord". Title and subtitle show only when the
 * template has non-empty text for them. A null card leaves the views unchanged.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.TextStyleUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class TemplateWithWatermarkCardChattingItem extends ParentCardChattingItem {
    public TemplateWithWatermarkCardChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isNeedTimeLayout) {
        super(context, message, type, presenterChat, pageTrackInfo, isNeedTimeLayout);
    }

    @Override
    public void updateUI(View convertView, ImMessage item, boolean newInterval, final BusinessCardInfo cardInfo) {
        // The tag must be the holder created by
        // TemplateWithWatermarkCardChattingType.onCreateView, or the cast throws
        // ClassCastException.
        TemplateWithWatermarkCardChattingType.ViewHolder holder = (TemplateWithWatermarkCardChattingType.ViewHolder) convertView.getTag();
        updateUI(cardInfo, holder);
    }

    private void updateUI(BusinessCardInfo businessCardInfo, TemplateWithWatermarkCardChattingType.ViewHolder holder) {
        if (businessCardInfo != null) {
            holder.mItemCardName.setText(businessCardInfo.getTypeDisplayName());
            if ("TradeAssuranceRecord".equals(businessCardInfo.getType())){
                holder.mItemWaterMark.setImageResource(R.drawable.trade_assurance_icon_bg);
            } else {
                holder.mItemWaterMark.setImageResource(R.drawable.card_background_ali_logo);
            }

            if (businessCardInfo.getTemplate() == null) {
                // INVISIBLE rather than GONE keeps the text's space in the layout, so the card
                // keeps its size when text is missing.
                holder.mItemTitleName.setVisibility(View.INVISIBLE);
                holder.mItemSubTitleName.setVisibility(View.INVISIBLE);
            } else {
                // Title and subtitle are checked separately; for example, an empty title with a
                // non-empty subtitle hides only the title.
                if (!TextUtils.isEmpty(businessCardInfo.getTemplate().getTitle())) {
                    holder.mItemTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(businessCardInfo.getTemplate().getTitle()));
                    holder.mItemTitleName.setVisibility(View.VISIBLE);
                } else {
                    holder.mItemTitleName.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(businessCardInfo.getTemplate().getSubTitle())) {
                    holder.mItemSubTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(businessCardInfo.getTemplate().getSubTitle()));
                    holder.mItemSubTitleName.setVisibility(View.VISIBLE);
                } else {
                    holder.mItemSubTitleName.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected int getContentBg(boolean isIncoming) {
        if (isIncoming) {
            // The shouldDisplayAvatar field picks the arrow variant over the plain one for each
            // direction.
            return shouldDisplayAvatar ? R.drawable.chat_content_card_orange_arrow_right_image : R.drawable.chat_content_orange_right;
        } else {
            return shouldDisplayAvatar ? R.drawable.chat_content_card_orange_arrow_left_image : R.drawable.chat_content_orange_left;
        }
    }
}
