/*
 * Base for chat items that show a card message. The constructor reads an optional tag label from
 * the message content. On each bind, onLoadData takes the card from the business-card presenter's
 * cache or asks it to fetch one. The subclass's updateUI then draws the card, which may still be
 * null. A tap on the content view opens the card's target URL through the route helper and logs a
 * Viewcard event with the card type.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

public abstract class ParentCardChattingItem extends ContactsChattingItem implements View.OnClickListener {
    protected String mTagText;

    //单卡片
    protected BusinessCardInfo mBusinessCardInfo;

    public ParentCardChattingItem(Context context, ImMessage msg, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean unInflateWhenInvisible) {
        super(context, msg, type, presenterChat, pageTrackInfo, unInflateWhenInvisible);

        // The content is parsed as a URI whose tag query parameter names a string resource; for
        // example, tag=foo looks up the string named foo in this package. getIdentifier returns 0
        // when no such resource exists, and mTagText then stays null.
        Uri uri = Uri.parse(msg.getMessageElement().content());
        if (uri != null) {
            String tag = uri.getQueryParameter("tag");
            if (!TextUtils.isEmpty(tag)) {
                int id = context.getResources().getIdentifier(tag, "string", context.getPackageName());
                if (id > 0)
                    mTagText = context.getString(id);
            }
        }
    }

    @Override
    public String getTagText() {
        return mTagText;
    }

    @Override
    public void onBindView(View view, ImMessage msg, boolean isConversationGroup) {
        // onLoadData must run before updateUI so that a cached card, if there is one, is what gets
        // drawn. If only a request was sent, updateUI receives null.
        view.setOnClickListener(this);
        onLoadData();
        updateUI(view, msg, isConversationGroup, mBusinessCardInfo);
    }

    public abstract void updateUI(View view, ImMessage msg, boolean isConversationGroup, BusinessCardInfo businessCardInfo);

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.id_contact_content_hermes_chatting_item && mBusinessCardInfo != null
                && mBusinessCardInfo.getAction() != null) {

            // In the seller app style, Product cards always open as an H5 page. Other URLs
            // starting with enalibaba go to native pages, and profile URLs first tell the host
            // activity that the next page is BusinessCard. Anything else opens as H5. An empty URL
            // does nothing and is not tracked.
            String schemaUrl = mBusinessCardInfo.getAction().getTargetUrl();
            if (!TextUtils.isEmpty(schemaUrl)) {
                if (HermesConstants.isSellerAppStyle()
                        && "Product".equals(mBusinessCardInfo.getType())) {
                    AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(mContext, schemaUrl);
                } else if (schemaUrl.startsWith("enalibaba")) {
                    if (schemaUrl.startsWith("enalibaba://profile")
                            && mContext instanceof ActivityParentBase) {
                        ActivityParentBase activityParentBase = (ActivityParentBase) mContext;
                        activityParentBase.onNextPageStart("BusinessCard");
                    }
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageBySchemeFromCard(mContext, schemaUrl);
                } else {
                    AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(mContext, schemaUrl);
                }
                onTrackEventAction(mBusinessCardInfo.getType());
            }

        }
    }

    /**
     * Maps the card type to its tracking label. Unmatched types send an empty value, as
     * "cardType=".
     */
    private void onTrackEventAction(String cardType) {
        String param = "";
        switch (cardType) {
            case "BusinessCard": // 名片
                param = "BusinessCard";
                break;
            case "Product": // 产品
                param = "Product";
                break;
            case "Company":  // 公司
                param = "Company";
                break;
            case "Inquiry":  // 询盘
                param = "Inquiry";
                break;
            case "TradeAssuranceOrder": // 信保订单卡片
                param = "Order";
                break;
            case "TradeActivityRecord": // 交易记录卡片
                param = "trade_record";
                break;
            case "TradeAssuranceRecord": // 信保证书卡片
                param = "trade_assurance";
                break;
            case "Quotation": // 报价单卡片
                param = "Quotation";
                break;
            default:
                break;
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),
                "Viewcard", "cardType=" + param, 0);
    }

    public void onLoadData() {
        // Cards are cached by message id. When nothing is cached, only content recognised as a
        // business card message triggers a request, using parameters extracted from that content.
        // Other content leaves mBusinessCardInfo null.
        mBusinessCardInfo = mPresenterBusinessCard.getCardInfo(mMessage.getId());
        if (mBusinessCardInfo == null) {
            String content = mMessage.getMessageElement().content();

            if (BusinessCardUtil.isBusinessCardMessage(content)) {
                String params = BusinessCardUtil.getBusinessCardParams(content);
                mPresenterBusinessCard.requestBusinessCard(params, mMessage.getId());
            }
        }
    }

}
