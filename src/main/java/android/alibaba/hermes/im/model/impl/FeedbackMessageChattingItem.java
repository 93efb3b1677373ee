/*
 * Binds an inquiry feedback message into a card row and opens the inquiry sublist when the card
 * content is tapped. onBindView parses the message content as JSON into a Session once and keeps
 * it in the session field, which onClick later reads. The view it binds must carry the
 * FeedbackMessageChattingType.FeedbackViewHolder tag set by that type's newItemView. getContentBg
 * picks an orange bubble based on the side and on whether an avatar is shown.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.email.sdk.pojo.Session;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

import com.pnf.dex2jar0;

import unnamed.JsonNodeMapper;

public class FeedbackMessageChattingItem extends ContactsChattingItem {

    /**
     * Parsed on first bind and then reused; it stays null if parsing fails, and then the title is
     * blank and clicks do not navigate.
     */
    private Session session;

    public FeedbackMessageChattingItem(Context context, ImMessage data, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isLeft) {
        super(context, data, type, presenterChat, pageTrackInfo, isLeft);
    }

    @Override
    public void onBindView(View view, ImMessage data, boolean left) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Parsing runs only while session is null, so a failed parse is tried again on the next
        // bind, but a successful one is never refreshed from later data. Any exception from
        // reading the content is caught and printed.
        if (session == null) {
            try {
                session = JsonNodeMapper.readValue(data.getMessageElement().content(), Session.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cast throws ClassCastException unless the view was created by
        // FeedbackMessageChattingType.newItemView.
        FeedbackMessageChattingType.FeedbackViewHolder viewHolder = (FeedbackMessageChattingType.FeedbackViewHolder) view.getTag();
        viewHolder.headView.setImageResource(R.drawable.ic_inquiry_card);
        viewHolder.titleTv.setText(session != null ? session.subject : "");
        viewHolder.cardName.setText(R.string.messenger_chat_frominquiry);

        // Registering this item as the listener routes taps on the row to onClick below.
        view.setOnClickListener(this);

    }

    @Override
    protected int getContentBg(boolean isLeft) {
        int bgRes;
        if (isLeft) {
            // When isLeft is true the right-arrow drawables are used, and when it is false the
            // left ones; with an avatar shown, the card variant with a top arrow is chosen.
            bgRes = isNeedShowAvatar() ? R.drawable.chat_content_card_orange_top_arrow_right_image : R.drawable.chat_content_orange_right;
        } else {
            bgRes = isNeedShowAvatar() ? R.drawable.chat_content_card_orange_top_arrow_left_image : R.drawable.chat_content_orange_left;
        }
        return bgRes;
    }

    @Override
    public void onClick(View v) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The parent handles the click first. Only clicks on the content view of a parsed session
        // navigate and send the "Viewcard" event.
        super.onClick(v);
        if (v.getId() == R.id.id_contact_content_hermes_chatting_item && session != null) {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageInquirySublist(mContext, session);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Viewcard", "Inquiry", 0);
        }
    }
}
