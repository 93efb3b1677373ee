/*
 * Presents a pushed-notification entrance as one row of the conversation list. Title, content
 * text, icon URL, unread count and time are read from the wrapped PushedMessageTraceEntrance on
 * every call rather than cached. The fallback title and icon come from fixed resources. Clicking
 * the row opens the message-notification page and, when page tracking info exists, logs a
 * "notifications" event.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.AbstractConversationModel;
import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

public class SystemConversationModel extends AbstractConversationModel{
    /**
     * Source of every dynamic value; set once in the constructor and must be non-null for the
     * getters to return anything.
     */
    private PushedMessageTraceEntrance mPushedMessageTraceEntrance;

    @Override
    public CharSequence getConversationContent() {
        // The row's content is the entrance's message title, read through
        // getConversationContentText.
        return getConversationContentText();
    }

    public SystemConversationModel(Context context, PageTrackInfo pageInfo, PushedMessageTraceEntrance entrance) {
        super(context, pageInfo);
        this.mPushedMessageTraceEntrance = entrance;
    }

    @Override
    public String getConversationTitle() {
        return mPushedMessageTraceEntrance.getEntranceName();
    }

    @Override
    public int getConversationDefaultTitleRes() {
        return R.string.messenger_recent_notification;
    }

    @Override
    public String getConversationSubtitle() {
        return null;
    }

    public String getConversationContentText() {
        return mPushedMessageTraceEntrance.getMessageTitle();
    }

    @Override
    public String getConversationIconUrl() {
        return mPushedMessageTraceEntrance.getIconUrl();
    }

    @Override
    public int getConversationDefaultIconRes() {
        return R.drawable.ic_system_notification;
    }

    @Override
    public int getConversationSignIconRes() {
        // 0 is not a valid Android resource id, so this row supplies no sign icon and, below, no
        // mark icon.
        return 0;
    }

    @Override
    public int getConversationMarkIconRes() {
        return 0;
    }

    @Override
    public int getConversationUnreadNumber() {
        return mPushedMessageTraceEntrance.getUnreadTotalCount();
    }

    @Override
    public boolean isNeedDisplayUnreadNumber() {
        return true;
    }

    @Override
    public long getConversationTime() {
        return mPushedMessageTraceEntrance.getMsgSentTimestamp();
    }

    @Override
    public boolean isNeedBorderInside() {
        return false;
    }

    @Override
    public void onConversationItemClicked() {
        // Navigation happens first; the analytics event is sent only when page tracking info was
        // given, with an empty label and a value of 0.
        AliSourcingHermesRouteImpl.getInstance().jumpToPageMessageNotification(mContext);
        if(mPageTrackInfo != null){
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "notifications", "", 0);
        }
    }

    @Override
    public int compareTo(ConversationModel conversationModel) {
        // Returns 0 for any argument, so a comparison-based sort sees this row as equal to every
        // other.
        return 0;
    }

    @Override
    public long getDisplayOrder() {
        return Long.MAX_VALUE;
    }
}
