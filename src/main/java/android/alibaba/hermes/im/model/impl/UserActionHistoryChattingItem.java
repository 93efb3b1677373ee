/*
 * Chat row for a user-action-history card. The constructor takes cached card info for the message
 * id or, if none is cached, requests it with parameters parsed from the message content.
 * onBindView fills the card text and type label from the template and makes this item the click
 * listener, or clears them. onClick opens the action's target URL through the route singleton's
 * card-specific jump.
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

public class UserActionHistoryChattingItem extends ContactsChattingItem  implements View.OnClickListener {

    /**
     * Private and set only in the constructor; it stays null for this item if the cache was empty
     * then.
     */
    private BusinessCardInfo mBusinessCardInfo;

    public UserActionHistoryChattingItem(Context context, ImMessage message, int type, PresenterChat presenter,
            PageTrackInfo pageInfo, boolean isSentMessage) {
        super(context, message, type, presenter, pageInfo, isSentMessage);
        String messageId = mMessage.getId();
        mBusinessCardInfo = mPresenterBusinessCard.getCardInfo(messageId);
        // On a cache miss the request is keyed by the message id so the answer can be looked up by
        // that id later.
        if (mBusinessCardInfo == null) {
            mPresenterBusinessCard.requestBusinessCard(BusinessCardUtil
            		.getBusinessCardParams(mMessage.getMessageElement()
            		.content()), messageId);
        }
    }

    @Override
    public void onBindView(View itemView, ImMessage data, boolean isSentMessage) {
        // 设置卡片
        // The tag must be the ViewHolder set by UserActionHistoryChattingType.onCreateView.
        UserActionHistoryChattingType.ViewHolder cardHolder = (UserActionHistoryChattingType.ViewHolder) itemView.getTag();
        // With info and a template, the views are filled and the method returns early; every other
        // case falls through to the reset below.
        if (mBusinessCardInfo != null) {
            BusinessCardInfo cardInfo = mBusinessCardInfo;
            if (cardInfo != null && cardInfo.getTemplate() != null) {
            	// Unlike the trade-assurance card, the title has no fallback string; it goes
            	// straight through the highlight-mark conversion.
            	cardHolder.mCardInfo.setText(TextStyleUtil.replaceCardTitleHighLightMark(cardInfo.getTemplate().getTitle()));
            	cardHolder.mTemplateType.setText(cardInfo.getTypeDisplayName());
            	cardHolder.mCard.setOnClickListener(this);
            	return;
            }
        }
        // Clearing text and listener keeps a reused view from showing or acting on a previous
        // row's card.
        cardHolder.mCardInfo.setText("");
        cardHolder.mTemplateType.setText("");
        cardHolder.mCard.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The id is set on the card root in UserActionHistoryChattingType.onCreateView.
        if (v.getId() == R.id.id_action_trace_card_layout) {
            if (mBusinessCardInfo != null && mBusinessCardInfo.getAction() != null) {
                String targetUrl = mBusinessCardInfo.getAction().getTargetUrl();
                if (!TextUtils.isEmpty(targetUrl)) {
                	// Uses jumpToPageBySchemeFromCard, whereas the trade-assurance card uses
                	// jumpToPageByScheme; an empty or null URL does nothing.
                	AliSourcingHermesRouteImpl.getInstance().jumpToPageBySchemeFromCard(mContext,targetUrl);
                }
            }
        }
    }
}
