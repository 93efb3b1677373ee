/*
 * Chat row for a trade-assurance card message. The constructor reads the card info for this
 * message id from the business-card presenter. If nothing is cached, it asks for the card using
 * parameters parsed from the message content. onBindView fills title, subtitle and type label from
 * the card template into the ViewHolder built by TradeAssuranceChattingType.onCreateView, and
 * registers this item as the card's click listener. onClick then opens the card action's target
 * URL through the route singleton.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.TextStyleUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class TradeAssuranceCardChattingItem extends ContactsChattingItem  implements View.OnClickListener {

    /**
     * Private and assigned only in the constructor, so if the cache was empty at that moment this
     * item keeps null and binds nothing.
     */
    private BusinessCardInfo mBusinessCardInfo;

    public TradeAssuranceCardChattingItem(Context context, ImMessage message, int type, PresenterChat presenter,
    		PageTrackInfo pageInfo, boolean isSentMessage) {
        super(context, message, type, presenter, pageInfo, isSentMessage);
        String messageId = mMessage.getId();
        mBusinessCardInfo = mPresenterBusinessCard.getCardInfo(messageId);
        // On a cache miss the request is keyed by the message id, so a later lookup for the same
        // id can find the result.
        if (mBusinessCardInfo == null) {
            mPresenterBusinessCard.requestBusinessCard(BusinessCardUtil.getBusinessCardParams(
                    mMessage.getMessageElement().content()), messageId);
        }
    }

    @Override
    public void onBindView(View itemView, ImMessage data,
    		boolean isSentMessage) {
        
        // 设置卡片
        if (mBusinessCardInfo != null) {
            BusinessCardInfo cardInfo = mBusinessCardInfo;
            TradeAssuranceChattingType.ViewHolder cardHolder = (TradeAssuranceChattingType.ViewHolder) itemView.getTag();
            
            if (cardInfo.getTemplate() != null) {
                // A null or empty title falls back to the fixed resource string; otherwise
                // TextStyleUtil converts highlight marks before display. The subtitle below
                // follows the same rule.
                if (TextUtils.isEmpty(cardInfo.getTemplate().getTitle()))
                    cardHolder.mTitle.setText(R.string.hermes_card_trade_assurance_info1);
                else
                    cardHolder.mTitle.
                            setText(TextStyleUtil.replaceCardTitleHighLightMark(cardInfo.getTemplate().getTitle()));
    
                if (TextUtils.isEmpty(cardInfo.getTemplate().getSubTitle()))
                    cardHolder.mSubTitle.setText(R.string.hermes_card_trade_assurance_info2);
                else
                    cardHolder.mSubTitle.
                            setText(TextStyleUtil.replaceCardTitleHighLightMark(cardInfo.getTemplate().getSubTitle()));
                cardHolder.mTemplateType.setText(cardInfo.getTypeDisplayName());
                // The listener is attached only when a template exists, so cards without one do
                // not navigate.
                cardHolder.mCard.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the card check below runs afterwards.
        super.onClick(v);
        // The id is assigned to the card root in TradeAssuranceChattingType.onCreateView; clicks
        // from other views fall through.
        if (v.getId() == R.id.id_trade_assurance_card_layout) {
            if (mBusinessCardInfo != null && mBusinessCardInfo.getAction() != null) {
                String targetUrl = mBusinessCardInfo.getAction().getTargetUrl();
                // A null or empty URL skips navigation silently.
                if (!TextUtils.isEmpty(targetUrl)) {
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageByScheme(mContext, targetUrl);
                }
            }
        }
    }
}
