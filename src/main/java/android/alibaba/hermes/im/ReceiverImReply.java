/*
 * Handles the broadcast fired when someone types a reply straight into a chat notification, and
 * sends that text as a message to the conversation named by the intent's "key_id" extra. If the IM
 * session is already logged in, the reply goes out at once. If the IM session is not logged in but
 * a member account is, it first logs into IM with that account's login id and access token, and
 * sends only on success. With no account login, or on any login or send failure, the push
 * presenter shows a reply-failed notification instead.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.im.presenter.PresenterPushImpl;
import android.alibaba.hermes.im.util.ThalloContext;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;

public class ReceiverImReply extends BroadcastReceiver {

    /**
     * Key under which the notification's RemoteInput stores the typed text; RemoteInput results
     * are keyed, so the action that built the notification has to use this same key.
     */
    public static final String KEY_TEXT_REPLY = "key_text_reply";

    /**
     * Created on the first onReceive and then reused; the asynchronous login and send callbacks
     * also report their results through it.
     */
    PresenterPushImpl mPresenterPush;
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (mPresenterPush == null) {
            mPresenterPush = new PresenterPushImpl();
        }

        // Returns null when the intent carries no remote-input results, in which case nothing is
        // sent.
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);

        if(remoteInput != null) {
            //get reply message: reply.toString()
            final CharSequence reply = remoteInput.getCharSequence(KEY_TEXT_REPLY);
            // A null or empty reply is dropped with no message and no notification.
            if(!TextUtils.isEmpty(reply)) {
                final String conversationId = intent.getStringExtra("key_id");
                final String displayName = intent.getStringExtra("key_name");
                //sync reply message
                if (ImContext.getInstance().isLogin()) {
                    // The IM session is live, so the reply is sent without logging in.
                    sendMessage(conversationId, displayName, reply.toString());
                } else if (!MemberInterface.getInstance().hasAccountLogin()){
                    // No member account is logged in either, so there are no credentials to log
                    // into IM with, and the failure is shown at once.
                    mPresenterPush.showReplyFailedNotification(conversationId,displayName);
                } else {
                    // A member account exists but the IM session does not, so the send waits until
                    // the login below succeeds.
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("Page_Notification_Reply", "OpenIm_reply_login","",0);
                    String accountName = MemberInterface.getInstance().getCurrentAccountLoginId();
                    String accountToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
                    // The conversation id, display name and reply are captured as finals so the
                    // callback can send once the login finishes.
                    ThalloContext.getInstance().doLogin(accountName, accountToken, new ImCallback() {
                        @Override
                        public void onSuccess(Object var) {
                            sendMessage(conversationId, displayName, reply.toString());
                        }

                        @Override
                        public void onError(Throwable throwable, String msg) {
                            mPresenterPush.showReplyFailedNotification(conversationId,displayName);
                        }
                    });

                }
            }
        }
    }

    /**
     * Does nothing when conversationId is null or empty, for example when the intent had no
     * "key_id" extra. Otherwise it builds a text message and sends it, then shows either a sent or
     * a failed reply notification through the presenter, depending on the result.
     */
    public void sendMessage(String conversationId, final String displayName, String reply) {
        if (!TextUtils.isEmpty(conversationId)){
            // The parameter is not final, so a final copy is needed for the anonymous callback to
            // read it.
            final String cId = conversationId;
            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("Page_Notification_Reply", "OpenIm_reply","",0);
            // The sender is the user object that the IM service returns for its own current user
            // id.
            ImMessage chattingMessage = ImContext.getInstance().getMessageFactory().createTextMessage(
                    ImContext.getInstance().getImService().getUser(ImContext.getInstance().getImService().getUserId()),
                    conversationId, reply
            );

            ImContext.getInstance().getMessageService().sendMessage(chattingMessage, new ImCallback() {
                @Override
                public void onSuccess(Object var) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("Page_Notification_Reply", "OpenIm_reply_success","",0);
                    mPresenterPush.showReplyNotification(cId, displayName);
                }

                @Override
                public void onError(Throwable throwable, String msg) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("Page_Notification_Reply", "OpenIm_reply_failed","",0);
                    mPresenterPush.showReplyFailedNotification(cId, displayName);
                }
            });
        }
    }

}
