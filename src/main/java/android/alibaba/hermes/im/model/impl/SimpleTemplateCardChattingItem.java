/*
 * Draws a template card inside a chat bubble, using the views that SimpleTemplateCardChattingType
 * stored in the view's tag. Before the card is loaded, the icon, type name and title are all
 * hidden. Once it is loaded, the type name is shown, the icon is chosen by card type, and the
 * template title is shown with its highlight marks replaced. getContentBg picks one of four orange
 * bubble backgrounds.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.TextStyleUtil;
import android.content.Context;
import android.view.View;

public class SimpleTemplateCardChattingItem extends ParentCardChattingItem {

    public SimpleTemplateCardChattingItem(Context context, ImMessage msg, int type,
                                          PresenterChat presenterChat, PageTrackInfo pageTrackInfo,
                                          boolean unInflateWhenInvisible)
    {
        super(context, msg, type, presenterChat, pageTrackInfo, unInflateWhenInvisible);
    }

    @Override
    public void updateUI(View view, ImMessage msg, boolean isConversationGroup, BusinessCardInfo businessCardInfo) {
        // The view's tag must be the ViewHolder from SimpleTemplateCardChattingType.onCreateView;
        // any other tag makes the cast fail.
        updateUI(businessCardInfo, (SimpleTemplateCardChattingType.ViewHolder) view.getTag());
    }

    private void updateUI(BusinessCardInfo businessCardInfo, SimpleTemplateCardChattingType.ViewHolder viewHolder) {
        if (businessCardInfo == null) {
            viewHolder.mItemHeadImage.setVisibility(View.GONE);
            viewHolder.mItemCardName.setVisibility(View.GONE);
            viewHolder.mItemTitleName.setVisibility(View.GONE);
        } else if (businessCardInfo != null) {
            viewHolder.mItemCardName.setVisibility(View.VISIBLE);
            viewHolder.mItemCardName.setText(businessCardInfo.getTypeDisplayName());
            viewHolder.mItemHeadImage.setVisibility(View.VISIBLE);
            // Inquiry, Quotation and TradeAssuranceOrder have their own icons; every other type
            // uses the quote card icon.
            if ("Inquiry".equals(businessCardInfo.getType())) {
                viewHolder.mItemHeadImage.setImageResource(R.drawable.ic_inquiry_card);
            }else if ("Quotation".equals(businessCardInfo.getType())) {
                viewHolder.mItemHeadImage.setImageResource(
                        R.drawable.ic_buying_request_card);
            } else if ("TradeAssuranceOrder".equals(businessCardInfo.getType())) {
                viewHolder.mItemHeadImage
                        .setImageResource(R.drawable.ic_trade_assurance_card);
            } else {
                viewHolder.mItemHeadImage.setImageResource(R.drawable.ic_quote_card);
            }

            // Without a template the title is hidden, so the card shows only its icon and type
            // name.
            if (businessCardInfo.getTemplate() != null) {
                String title = businessCardInfo.getTemplate().getTitle();
                viewHolder.mItemTitleName.setVisibility(View.VISIBLE);
                viewHolder.mItemTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(title));
                businessCardInfo.getTemplate().getSubTitle();
            } else {
                viewHolder.mItemTitleName.setVisibility(View.GONE);
            }

        } else {
            viewHolder.mItemHeadImage.setVisibility(View.GONE);
            viewHolder.mItemCardName.setVisibility(View.GONE);
            viewHolder.mItemTitleName.setVisibility(View.GONE);
        }
    }

    /**
     * The flag selects the side: true gives right-side backgrounds and false gives left-side ones.
     * shouldDisplayAvatar chooses the top-arrow variant over the plain one. For example, false
     * with the avatar shown gives chat_content_card_orange_top_arrow_left_image.
     */
    @Override
    protected int getContentBg(boolean isConversationGroup) {
        return isConversationGroup ? (shouldDisplayAvatar ? R.drawable.chat_content_card_orange_top_arrow_right_image : R.drawable.chat_content_orange_right)
                : (shouldDisplayAvatar ? R.drawable.chat_content_card_orange_top_arrow_left_image : R.drawable.chat_content_orange_left);
    }
}
