/*
 * Shows a feedback message inside a floating layer. It extends AbstractChattingItem directly, so
 * it has no avatar or send-status layout. On the first bind it parses the message content JSON
 * into an IMFeedbackFloatChatMsg, keeps it, and shows the subject and the latest content as
 * HTML-formatted text. onClick opens the inquiry sub-list with the encrypted feedback and trade
 * ids when the content item id was clicked.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.IMFeedbackFloatChatMsg;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.Html;
import android.view.View;

import unnamed.JsonUtil;

/**
 * desc   : 浮层的回馈消息item
 */

public class FeedbackFloatChattingItem extends AbstractChattingItem implements View.OnClickListener {

    /**
     * Parsed payload; stays null until a parse succeeds, and a failure is tried again on the next
     * bind.
     */
    private IMFeedbackFloatChatMsg imFeedbackChatMsg;

    public FeedbackFloatChattingItem(Context context, ImMessage message, int type,
                                     PresenterChat presenter, PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenter, pageTrackInfo);
    }


    @Override
    public void bindToView(View view) {
        if (null == imFeedbackChatMsg) {
            try {
                imFeedbackChatMsg = JsonUtil.fromJson(mMessage.getMessageElement().content(), IMFeedbackFloatChatMsg.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null == imFeedbackChatMsg) {
            // If parsing failed, the method returns before touching the holder, so the view's text
            // stays as it was.
            return;
        }
        FeedbackFloatChattingType.FeedbackViewHolder holder = (FeedbackFloatChattingType.FeedbackViewHolder)view.getTag();
        holder.titleTv.setText(imFeedbackChatMsg.getCustomFeedbackInfo().subject);
        // Html.fromHtml turns markup in latestContent into styled text for the TextView.
        holder.contentTv.setText(Html.fromHtml(imFeedbackChatMsg.getCustomFeedbackInfo().latestContent));
    }

    @Override
    public void onClick(View v) {
        // Acts only on the content item id and reads ids from the cached payload.
        if(v.getId() == R.id.id_contact_content_hermes_chatting_item) {//点击回馈消息，跳转到询盘子列表
            AliSourcingHermesRouteImpl.getInstance().jumpToPageInquirySublist(mContext, imFeedbackChatMsg.getCustomFeedbackInfo().encryFeedbackId,
                    imFeedbackChatMsg.getCustomFeedbackInfo().encryTradeId);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Viewcard",
                    "Inquiry", 0);
        }
    }
}
