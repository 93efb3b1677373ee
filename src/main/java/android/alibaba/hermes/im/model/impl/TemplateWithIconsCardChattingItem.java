/*
 * Binds a business-card message to the icons-style card layout built by
 * TemplateWithIconsCardChattingType. The public updateUI takes the ViewHolder stored as the view's
 * tag and hands it, with the card info, to a private updateUI. That method sets text, images and
 * visibility for each holder view from the card's type, its template and its extra data. A card of
 * type "BusinessCard" gets a one-line title, a visible separator, a circular letter avatar and
 * plain card-name styling. Any other type gets a two-line title, a blue rounded card-name
 * background and a rectangular head image. The bubble background depends on message direction and
 * on whether the avatar is shown.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.TextStyleUtil;
import android.content.Context;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.View;

/**
 * Registers this class under the "im_business_card" scheme host for the route annotation.
 */
@RouteScheme(scheme_host = "im_business_card")
public class TemplateWithIconsCardChattingItem extends ParentCardChattingItem {

    public TemplateWithIconsCardChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isNeedTimeLayout) {
        super(context, message, type, presenterChat, pageTrackInfo, isNeedTimeLayout);
    }

    @Override
    public void updateUI(View convertView, ImMessage item, boolean newInterval, BusinessCardInfo cardInfo) {
        // The tag must be the holder set by TemplateWithIconsCardChattingType.onCreateView; a view
        // inflated by another type would make this cast throw ClassCastException.
        TemplateWithIconsCardChattingType.ViewHolder holder = (TemplateWithIconsCardChattingType.ViewHolder) convertView.getTag();
        updateUI(cardInfo, holder);
    }

    private void updateUI(BusinessCardInfo businessCardInfo, TemplateWithIconsCardChattingType.ViewHolder holder) {
        // Each branch sets the visibility of every view it handles, so a holder bound before keeps
        // no stale state; a null card hides all of them.
        if (businessCardInfo != null) {
            holder.mItemCardName.setVisibility(View.VISIBLE);
            if ("BusinessCard".equals(businessCardInfo.getType())){
                holder.mItemTitleName.setMaxLines(1);
                holder.mItemSeparate.setVisibility(View.VISIBLE);
                holder.mItemCardName.setBackgroundResource(R.drawable.bg_transparent);
                holder.mItemCardName.setTextColor(mContext.getResources().getColor(R.color.color_value_9));
            } else {
                holder.mItemTitleName.setMaxLines(2);
                holder.mItemSeparate.setVisibility(View.GONE);
                holder.mItemCardName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.view_corner_hermes_card_bottom_style_blue));
                holder.mItemCardName.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // The card name text is set for every non-null card, whatever its type.
            holder.mItemCardName.setText(businessCardInfo.getTypeDisplayName());

             if (businessCardInfo.getTemplate() != null) {
                 String title = businessCardInfo.getTemplate().getTitle();
                 holder.mItemTitleName.setVisibility(View.VISIBLE);
                 holder.mItemTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(title));

                 String subTitle = businessCardInfo.getTemplate().getSubTitle();
                 holder.mItemSubTitleName.setVisibility(View.VISIBLE);
                 holder.mItemSubTitleName.setText(TextStyleUtil.replaceCardTitleHighLightMark(subTitle));
                 String bigImageUrl = businessCardInfo.getTemplate().getBigImageUrl();
                 if ("BusinessCard".equals(businessCardInfo.getType())){
                     // Uses the title text set just above, after highlight processing, as the
                     // avatar's letter, so this must run after the title is set; BusinessCard
                     // cards use the circular view and hide the rectangular one.
                     holder.mItemCircleHeadImage.setDrawLetter(holder.mItemTitleName.getText().toString());
                     holder.mItemCircleHeadImage.setVisibility(View.VISIBLE);
                     holder.mItemHeadImage.setVisibility(View.GONE);
                     // An empty or null URL loads null instead of passing the empty string on.
                     if(!TextUtils.isEmpty(bigImageUrl)) {
                         holder.mItemCircleHeadImage.load(bigImageUrl);
                     } else {
                         holder.mItemCircleHeadImage.load(null);
                     }
                 } else {
                     holder.mItemCircleHeadImage.setVisibility(View.GONE);
                     holder.mItemHeadImage.setVisibility(View.VISIBLE);
                     if(!TextUtils.isEmpty(bigImageUrl)) {
                         holder.mItemHeadImage.load(bigImageUrl);
                     } else {
                         holder.mItemHeadImage.load(null);
                     }
                 }
             } else {
                 // Without a template, the title, subtitle and both head images are hidden, while
                 // the card name stays visible.
                 holder.mItemSubTitleName.setVisibility(View.GONE);
                 holder.mItemTitleName.setVisibility(View.GONE);
                 holder.mItemHeadImage.setVisibility(View.GONE);
                 holder.mItemCircleHeadImage.setVisibility(View.GONE);
             }

            if (businessCardInfo.getExtraData() != null) {
                String userTag = businessCardInfo.getExtraData().getUserTag();
                if (!TextUtils.isEmpty(userTag)) {
                    // Tag "B" and tag "A" each pick their own badge icon for the same image view;
                    // any other tag, or an empty one, hides it.
                    if (userTag.equals("B")) {
                        holder.mItemBlueBuyer.setImageResource(R.drawable.ic_business_card_blue_user);
                        holder.mItemBlueBuyer.setVisibility(View.VISIBLE);
                    } else if (userTag.equals("A")) {
                        holder.mItemBlueBuyer.setImageResource(R.drawable.ic_blue_buyer_third_auth);
                        holder.mItemBlueBuyer.setVisibility(View.VISIBLE);
                    } else {
                        holder.mItemBlueBuyer.setVisibility(View.GONE);
                    }
                } else {
                    holder.mItemBlueBuyer.setVisibility(View.GONE);
                }

                if (businessCardInfo.getExtraData().isTradeAssurance) {
                    holder.mItemTradeAssurance.setVisibility(View.VISIBLE);
                } else {
                    holder.mItemTradeAssurance.setVisibility(View.GONE);
                }

                // The gold-year badge shows only for a gold supplier with a positive joining-year
                // count. For example, 3 years gets the icon BusinessCardUtil returns for 3, while
                // 0 years or a non-gold supplier hides the badge.
                if (businessCardInfo.getExtraData().getIsGoldSupplier()) {
                    int year = businessCardInfo.getExtraData().getJoiningYears();
                    if (year > 0) {
                        holder.mItemGoldYear.setVisibility(View.VISIBLE);
                        holder.mItemGoldYear.setImageResource(BusinessCardUtil.getGoldYearIcon(year));
                    } else {
                        holder.mItemGoldYear.setVisibility(View.GONE);
                    }
                } else {
                    holder.mItemGoldYear.setVisibility(View.GONE);
                }

                String countryName = businessCardInfo.getExtraData().getCountrySimplifiedName();
                // The same simplified name is used both to look up the flag image through
                // CountryUtils and as the visible country text.
                if (!TextUtils.isEmpty(countryName)) {
                    holder.mItemCountryFlag.setVisibility(View.VISIBLE);
                    holder.mItemCountryCode.setVisibility(View.VISIBLE);
                    holder.mItemCountryFlag.load(CountryUtils.getCountryFlag(countryName));
                    holder.mItemCountryCode.setText(countryName);
                } else {
                    holder.mItemCountryFlag.setVisibility(View.GONE);
                    holder.mItemCountryCode.setVisibility(View.GONE);
                }
            } else {
                // Without extra data, every badge and country view is hidden, while the card name,
                // title and images set above are kept.
                holder.mItemBlueBuyer.setVisibility(View.GONE);
                holder.mItemCountryFlag.setVisibility(View.GONE);
                holder.mItemCountryCode.setVisibility(View.GONE);
                holder.mItemTradeAssurance.setVisibility(View.GONE);
                holder.mItemGoldYear.setVisibility(View.GONE);
            }
        } else {
            holder.mItemCircleHeadImage.setVisibility(View.GONE);
            holder.mItemHeadImage.setVisibility(View.GONE);
            holder.mItemCardName.setVisibility(View.GONE);
            holder.mItemTitleName.setVisibility(View.GONE);
            holder.mItemSubTitleName.setVisibility(View.GONE);
            holder.mItemBlueBuyer.setVisibility(View.GONE);
            holder.mItemCountryFlag.setVisibility(View.GONE);
            holder.mItemCountryCode.setVisibility(View.GONE);
            holder.mItemTradeAssurance.setVisibility(View.GONE);
            holder.mItemGoldYear.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getContentBg(boolean isIncoming) {
        // Four backgrounds in all: incoming and outgoing each have an arrow variant when the
        // avatar is shown and an empty variant when it is not.
        if (isIncoming) {
            return isNeedShowAvatar() ? R.drawable.chat_content_card_blue_arrow_right_image : R.drawable.chat_content_blue_empty_right;
        } else {
            return isNeedShowAvatar() ? R.drawable.chat_content_card_blue_arrow_left_image : R.drawable.chat_content_blue_empty_left;
        }
    }

    @Override
    protected boolean isNeedShowUnread() {
        // Card messages of this kind never show the unread indicator.
        return false;
    }
}
