/*
 * Shows an inquiry feedback card in the chat. On the first bind it parses the message content JSON
 * into an IMFeedbackChatMsg and keeps it in a field, then fills the card with a fixed icon, the
 * subject and a fixed label. A tap on the content view opens the inquiry sub-list using the
 * encrypted feedback and trade ids. Avatar, status and layout handling come from
 * ContactsChattingItem, and the bubble uses orange backgrounds.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.IMFeedbackChatMsg;
import android.alibaba.hermes.im.model.IMFeedbackMessageInfo;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

import unnamed.JsonUtil;

/**
 * desc   : 询盘回馈消息的显示item
 */
public class FeedbackChattingItem extends ContactsChattingItem {

    /**
     * Stays null until a parse succeeds. A failed parse is tried again on the next bind.
     */
    private IMFeedbackChatMsg imFeedbackChatMsg;

    public FeedbackChattingItem(Context context, ImMessage message, int type,
                                PresenterChat presenter, PageTrackInfo pageTrackInfo, boolean shouldDisplayAvatar) {
        super(context, message, type, presenter, pageTrackInfo, shouldDisplayAvatar);
    }


    @Override
    public void onBindView(View mContentView, ImMessage message, boolean isSentMessage) {
        // Parsing happens only while nothing is cached, so later binds reuse the same object.
        if (null == imFeedbackChatMsg) {
            try {
                imFeedbackChatMsg = JsonUtil.fromJson(message.getMessageElement().content(), IMFeedbackChatMsg.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The content view's tag holds the FeedbackViewHolder that
        // FeedbackChattingType.onCreateView stores.
        FeedbackChattingType.FeedbackViewHolder holder = (FeedbackChattingType.FeedbackViewHolder) mContentView.getTag();
        if (null == imFeedbackChatMsg) {
            // A recycled row keeps no title or tap of the message it showed before.
            holder.titleTv.setText("");
            mContentView.setOnClickListener(null);
            return;
        }
        IMFeedbackMessageInfo info = imFeedbackChatMsg.getCustomFeedbackInfo();
        holder.headView.setImageResource(R.drawable.ic_inquiry_card);
        holder.titleTv.setText(info.subject);
        holder.cardName.setText(R.string.messenger_chat_frominquiry);
        // Content taps go to onClick below, which matches the content view's id.
        mContentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent handles flag and avatar taps first; this method then checks for the content
        // view id.
        super.onClick(v);
        if (v.getId() == R.id.id_contact_content_hermes_chatting_item) {
            //点击回馈消息，跳转到询盘子列表
            AliSourcingHermesRouteImpl.getInstance().jumpToPageInquirySublist(mContext, imFeedbackChatMsg.getCustomFeedbackInfo().encryFeedbackId,
                    imFeedbackChatMsg.getCustomFeedbackInfo().encryTradeId);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Viewcard",
                    "Inquiry", 0);
        }
    }

    @Override
    protected int getContentBg(boolean isSentMessage) {
        // Same four-way choice as the parent but with orange drawables, using the arrowed card
        // images when the avatar is shown.
        return isSentMessage ? isNeedShowAvatar() ? R.drawable.chat_content_card_orange_top_arrow_right_image : R.drawable.chat_content_orange_right
                : isNeedShowAvatar() ? R.drawable.chat_content_card_orange_top_arrow_left_image : R.drawable.chat_content_orange_left;
    }
}
