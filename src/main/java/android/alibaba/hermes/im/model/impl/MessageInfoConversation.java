/*
 * Adapts one message-box MessageInfo record to the conversation-list model, so a notification
 * group appears as a row with title, content, icon, unread count and time. Every getter reads the
 * wrapped record when called. Values with no source here return fixed 0, null or false. Clicking
 * the row opens the notification list for that group and logs an analytics event.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.AbstractConversationModel;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.TextUtils;

public class MessageInfoConversation extends AbstractConversationModel {

    private MessageInfo mMessageInfo;

    public MessageInfoConversation(Context context, PageTrackInfo pageTrackInfo, MessageInfo messageInfo) {
        super(context, pageTrackInfo);
        mMessageInfo = messageInfo;
    }

    @Override
    public String getConversationTitle() {
        // The group name is used as the title. The message title is used only when the group name
        // is null or empty.
        return TextUtils.isEmpty(mMessageInfo.messageGroupName) ? mMessageInfo.messageTitle : mMessageInfo.messageGroupName;
    }

    @Override
    public int getConversationDefaultTitleRes() {
        return 0;
    }

    @Override
    public String getConversationSubtitle() {
        return null;
    }

    @Override
    public CharSequence getConversationContent() {
        return mMessageInfo.messageContent;
    }

    @Override
    public String getConversationIconUrl() {
        return mMessageInfo.iconUrl;
    }

    @Override
    public int getConversationDefaultIconRes() {
        // Maps the four known message groups to their default icons; any other group keeps 0.
        int iconRes = 0;
        switch (mMessageInfo.messageGroup) {
            case "onetouchTask":  // 任务消息
                iconRes = R.drawable.ic_push_message_task;
                break;
            case "onetouchService": // 服务消息
                iconRes = R.drawable.ic_push_message_service;
                break;
            case "onetouchSys": // 系统消息
                iconRes = R.drawable.ic_push_message_system;
                break;
            case "onetouchNotify": // 通知消息
                iconRes = R.drawable.ic_push_message_order;
                break;
            default:
                break;
        }

        return iconRes;
    }

    @Override
    public int getConversationSignIconRes() {
        return 0;
    }

    @Override
    public int getConversationMarkIconRes() {
        return 0;
    }

    @Override
    public int getConversationUnreadNumber() {
        return mMessageInfo.unreadCount;
    }

    @Override
    public boolean isNeedDisplayUnreadNumber() {
        return true;
    }

    /**
     * The sent timestamp is both the displayed time and, in getDisplayOrder, the ordering value.
     */
    @Override
    public long getConversationTime() {
        return mMessageInfo.msgSentTimestamp;
    }

    @Override
    public boolean isNeedBorderInside() {
        return false;
    }

    @Override
    public long getDisplayOrder() {
        return mMessageInfo.msgSentTimestamp;
    }

    @Override
    public void onConversationItemClicked() {
        // After the parent's click handling, opens the notification list for this row's group. The
        // group is recorded in the Notifications event, for example "group=onetouchSys".
        super.onConversationItemClicked();
        AliSourcingHermesRouteImpl.getInstance().jumpToOneTouchNotifcationListPage(
                mContext, mMessageInfo.messageGroup, mMessageInfo.messageGroupName);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),
                "Notifications", "group=" + mMessageInfo.messageGroup, 0);
    }
}
