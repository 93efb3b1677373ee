/*
 * Shows system notifications for incoming IM messages and for reply results. onResume registers
 * one push listener with the IM service, and onDestroy removes it. Each push that arrives while
 * the app runs in the background with the matching settings on starts an AsyncNotiMsg, replacing
 * any earlier one. That task loads conversations off the main thread. When it completes, it posts
 * one notification per conversation with an inline reply action on API 24 and up, or a single
 * summary notification on earlier versions. The IM notifications share id NOTIFY_MSG_ID and use
 * tags starting with IM_NOTIFY_TAG, which lets cleanNotification find them on logout.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.ActivityImNotification;
import android.alibaba.hermes.im.ReceiverImReply;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.support.push.PushTrackUtils;
import android.alibaba.support.util.NotificationUtil;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AppContextHolder;

public class PresenterPushImpl implements PresenterPush {

    /**
     * Shared id for the IM notifications. Only the tag tells them apart, so a new notification
     * with the same tag replaces the old one.
     */
    private final static int NOTIFY_MSG_ID = 1000;
    /**
     * Group key passed to NotificationUtil for message notifications.
     */
    private final static String IM_MESSAGE_GROUP = "ImMessageGroup";
    /**
     * Used alone as the tag of the pre-API-24 summary. Followed by a conversation id or a pid, it
     * tags per-conversation and reply notifications.
     */
    private final static String IM_NOTIFY_TAG = "ImNotify";

    /**
     * May be null if the system service lookup returns nothing. notifyNotification and
     * cleanNotification then do nothing.
     */
    private NotificationManager mNotificationManager;
    /**
     * Non-null exactly while a listener is registered with the IM service.
     */
    private ImPushListener<ImMessage> mImPushListener;
    /**
     * The most recently started notification task, kept so that a newer push can cancel it.
     */
    private AsyncNotiMsg mAsyncNotiMsg;

    public PresenterPushImpl() {
        mNotificationManager = (NotificationManager) AppContextHolder.getInstance()
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onResume() {
        // The null check makes repeated onResume calls register only one listener.
        if (mImPushListener == null) {
            mImPushListener = new ImPushListener<ImMessage>() {
                @Override
                public void logout() {
                    // On logout the listener removes the IM notifications.
                    cleanNotification();
                }

                @Override
                public void onPush(ImMessage imMessage) {
                    //is this in back?
                    Application application = AppContextHolder.getInstance().getApplication();
                    ImSettingsUtils.ImSettingsConfig imSettingsConfig = HermesManager.getImSettingsConfig();
                    // In the background, a notification and a tip are shown only when both
                    // isImNotifyStatus and isImSetPcOnlineNotify are on. In the foreground, only
                    // the tip is shown, and only when isImSetPcOnlineNotify is on. Any other
                    // combination shows nothing.
                    if (ImSettingsUtils.isBackRunning(application) && imSettingsConfig.isImNotifyStatus()
                            && imSettingsConfig.isImSetPcOnlineNotify()) { //in back
                        showNotification4Message(imMessage);
                        ImSettingsUtils.doTip(AppContextHolder.getInstance().getApplication(), imSettingsConfig);
                    } else if (!ImSettingsUtils.isBackRunning(application) && imSettingsConfig.isImSetPcOnlineNotify()) {
                        //设置了pc在线提醒
                        ImSettingsUtils.doTip(application, imSettingsConfig);
                    }
                }
            };

            ImContext.getInstance().getImService().registerMessagePushListener(mImPushListener);
        }
    }

    @Override
    public void onDestroy() {
        if (mImPushListener != null) {
            ImContext.getInstance().getImService().unregisterMessagePushListener(mImPushListener);
            // Cleared so that a later onResume registers a fresh listener.
            mImPushListener = null;
        }
    }

    private void showNotification4Message(final ImMessage message) {
        // An earlier task that is not yet cancelled is asked to stop, so that during a burst of
        // pushes the newest task is the one meant to post.
        if (mAsyncNotiMsg != null && mAsyncNotiMsg.isCancelled() == false) {
            mAsyncNotiMsg.cancel(true);
        }
        mAsyncNotiMsg = new AsyncNotiMsg(message);
        mAsyncNotiMsg.execute(2, new Void[0]);
    }


    /**
     * Both public reply methods only choose the text. Intent, tag and tracking all come from the
     * private overload.
     */
    public void showReplyFailedNotification(String pid, String name) {
        String notify_content = "Reply Failed!";
        showReplyNotification(pid, name, notify_content);
    }

    public void showReplyNotification(String pid, String name) {
        String notify_content = "Reply Success!";
        showReplyNotification(pid, name, notify_content);
    }

    /**
     * Posts a notification that opens ActivityImNotification for the pid's chat. Its tag is
     * IM_NOTIFY_TAG plus the pid, with the shared id. On API 24 and up it therefore replaces the
     * message notification of a conversation whose id equals the pid.
     */
    private void showReplyNotification(String pid, String name, String notify_content){
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getInstance().getApplication(), ActivityImNotification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_type", 2);
        intent.putExtra("key_id", pid);
        intent.putExtra("key_name", name);
        // The tracking id is built from the identity hash of the pid String object, not from its
        // text. Two equal pid strings can therefore yield different ids.
        String notificationId = "atm" + System.identityHashCode(pid);
        PendingIntent contentIntent = PushTrackUtils.buildAnalyticPendingIntent(AppContextHolder.getInstance().getApplication()
                , intent, "atm" , notificationId);

        Notification notification = NotificationUtil.buildNotifcation(AppContextHolder.getInstance().getApplication(), "Messenger"
                , notify_content, "", contentIntent);
        // Display is tracked under the same id that the pending intent carries.
        PushTrackUtils.track(notificationId, PushTrackUtils.TRACK_ACTION_DISPLAY,
                "atm");

        notifyNotification(notification, IM_NOTIFY_TAG + pid, NOTIFY_MSG_ID);
    }


    /**
     * Builds the notification text for one conversation. With exactly one unread message, the text
     * is the user's full name and a colon, followed by a type-specific summary. With any other
     * count, including zero, it fills the multiple-messages template instead. Parts whose data is
     * missing are left out, so the result can be empty.
     */
    public String getDisplayContent(ImConversation conversation){
        StringBuilder content = new StringBuilder();

        if (conversation.getUnreadNum() == 1) {
            // 只有一条未读消息
            if (conversation.getUser() != null && conversation.getUser().getUserProfile() != null
                    && conversation.getUser().getUserProfile().getFullName() != null) {
                content.append(conversation.getUser().getUserProfile().getFullName()).append(":");
            }
            if (conversation.getLatestMessage() != null && conversation.getLatestMessage().getMessageElement() != null) {

                // Audio and image messages show fixed resource strings instead of their content.
                // Text goes through BusinessCardUtil.getBusinessCardDisplayContent, and other
                // types show their raw content.
                if (ImMessageElement.MessageType._TYPE_AUDIO == conversation.getLatestMessage().getMessageElement().getType()) {
                    content.append(AppContextHolder.getInstance().getApplication().getResources().getString(R.string.im_pro_you_have_a_voice_message));
                } else if (ImMessageElement.MessageType._TYPE_IMAGE == conversation.getLatestMessage().getMessageElement().getType()) {
                    content.append(AppContextHolder.getInstance().getApplication().getResources().getString(R.string.im_pro_you_have_new_image));
                } else if (ImMessageElement.MessageType._TYPE_TEXT.equals(conversation.getLatestMessage().getMessageElement().getType())) {
                    content.append(BusinessCardUtil.getBusinessCardDisplayContent(conversation.getLatestMessage().getMessageElement().content()));
                } else {
                    content.append(conversation.getLatestMessage().getMessageElement().content());
                }
            }
        } else { // 多条未读消息
            // Unlike the single-message case, the name here comes from the latest message's
            // author, not the conversation user. Without it, nothing is appended. For example, an
            // author named A with 3 unread replaces {contact} with A and {number} with 3.
            if (conversation.getLatestMessage() != null && conversation.getLatestMessage().getAuthor() != null
                    && conversation.getLatestMessage().getAuthor().getUserProfile() != null
                    && conversation.getLatestMessage().getAuthor().getUserProfile().getFullName() != null) {
                content.append(AppContextHolder.getInstance().getApplication().getResources().getString(R.string.im_pro_personal_multiple_messages)
                        .replace("{contact}", conversation.getLatestMessage().getAuthor().getUserProfile().getFullName())
                        .replace("{number}", String.valueOf(conversation.getUnreadNum())));
            }
        }

        return content.toString();
    }

    /**
     * An empty or null tag posts untagged, and anything else posts tagged. Tagged and untagged
     * posts with the same id are separate notifications, and cleanNotification removes only tagged
     * ones.
     */
    public void notifyNotification(final Notification notification, String tag, int id) {
        if (mNotificationManager != null) {
            if (TextUtils.isEmpty(tag)) {
                mNotificationManager.notify(id, notification);
            } else {
                mNotificationManager.notify(tag, id, notification);
            }
        }
    }

    /**
     * Posts with no tag, so cleanNotification never removes this notification.
     */
    public void notifyNotification(final Notification notification, int id) {
        notifyNotification(notification, null, id);
    }

    /**
     * 清除消息通知
     */
    public void cleanNotification() {
        // Cancels the notification tagged exactly "ImNotify", and on API 23+ also those tagged
        // with a conversation id or pid.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(IM_NOTIFY_TAG, NOTIFY_MSG_ID);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // getActiveNotifications exists only from API 23, which is why the version check
                // is needed.
                for (StatusBarNotification sbn : mNotificationManager.getActiveNotifications()) {
                    // The null check skips untagged notifications that share the id.
                    if (sbn.getId() == NOTIFY_MSG_ID && sbn.getTag() != null && sbn.getTag().startsWith(IM_NOTIFY_TAG)) {
                        mNotificationManager.cancel(sbn.getTag(), NOTIFY_MSG_ID);
                    }
                }
            }
        }
    }


    /**
     * Created once per push and holds that push's message. It loads conversation lists in the
     * background and posts notifications on completion.
     */
    class AsyncNotiMsg extends AsyncTask<Void, Void, Pair<List<ImConversation>, List<ImConversation>>> {
        private ImMessage message;

        public AsyncNotiMsg(ImMessage message) {
            this.message = message;
        }

        @Override
        protected Pair<List<ImConversation>, List<ImConversation>> doInBackground(Void... params) {
            Pair<List<ImConversation>, List<ImConversation>> pair = null;
            if (this.message != null) {
                List<ImConversation> allConversationList = ImContext.getInstance().getConversationService().listAllConversations(null);
                List<ImConversation> unreadList = new ArrayList<ImConversation>();
                PresenterUnreadImpl.getUnreadP2PAndTribe(unreadList);
                pair = new Pair<List<ImConversation>, List<ImConversation>>(allConversationList, unreadList);
            }
            return pair;
        }

        @Override
        protected void onPostExecute(Pair<List<ImConversation>, List<ImConversation>> pair) {

            Application application = AppContextHolder.getInstance().getApplication();

            List<ImConversation> mConversations = pair.first;    //all conversations
            List<ImConversation> unreadConversations = pair.second; //total unread conversations

            // With no unread conversations, nothing is posted even though a push arrived.
            if (!unreadConversations.isEmpty()) {
                StringBuilder text = new StringBuilder();
                Intent intent = new Intent(AppContextHolder.getInstance().getApplication(), ActivityImNotification.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With one unread conversation, the intent opens that chat with key_type 2. For
                // P2P the key_id is the conversation id. For other types it is the conversation
                // user's id, and it is absent when there is no user.
                if (unreadConversations.size() == 1) {
                    ImConversation conversation = unreadConversations.get(0);
                    if (conversation == null) {
                        return;
                    }
                    text.append(getDisplayContent(conversation));
                    intent.putExtra("key_type", 2);

                    if (ImConversation.ImConversationType.P2P.equals(conversation.getConversationType())) {
                        intent.putExtra("key_id", conversation.getId());
                    } else if (conversation.getUser() != null) {
                        intent.putExtra("key_id", conversation.getUser().getId());
                    }

                    if (conversation.getUser() != null && conversation.getUser().getUserProfile() != null) {
                        intent.putExtra("key_name", conversation.getUser().getUserProfile().getFullName());
                    }
                } else {
                    // multiplayer Multiple news
                    intent.putExtra("key_type", 1);
                    // With several unread conversations, key_type is 1. The template gets the
                    // conversation count for {contact} and the service's total unread count for
                    // {number}. For example, 2 conversations holding 5 messages fill in 2 and 5.
                    text.append(AppContextHolder.getInstance().getApplication().getResources().getString(R.string.im_pro_multiplayer_multiple_messages)
                            .replace("{contact}", String.valueOf(unreadConversations.size()))
                            .replace("{number}", String.valueOf(ImContext.getInstance().getConversationService().getUnreadCount())));
                }

                // Taken from the identity hash of this push's message object. The id is shared by
                // the notifications this push posts.
                String notificationId = "atm" + System.identityHashCode(message);

                // From API 24 each conversation gets its own notification with an inline reply.
                // The text and intent built above are used only by the older path below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ImConversation targetConversation = null;

                    //只发送消息对应的那个会话的推送
                    for (ImConversation imConversation : unreadConversations) {
                        // If several conversations match, the last one wins. When the pushed
                        // message's conversation is unread, the list is narrowed to it. If none
                        // matches, every unread conversation gets a notification.
                        if (TextUtils.equals(message.getConversationId(), imConversation.getId())) {
                            targetConversation = imConversation;
                        }
                    }
                    if (targetConversation != null) {
                        unreadConversations.clear();
                        unreadConversations.add(targetConversation);
                    }

                    for (ImConversation conversation : unreadConversations) {
                        // A conversation whose latest message has no author or author profile gets
                        // no notification.
                        if (conversation.getLatestMessage() != null && conversation.getLatestMessage().getAuthor() != null
                                && conversation.getLatestMessage().getAuthor().getUserProfile() != null) {

                            // The name comes from the conversation user and may be null. It is
                            // passed to both intents unchanged.
                            String fullName = conversation.getUser() != null && conversation.getUser().getUserProfile() != null
                                    ? conversation.getUser().getUserProfile().getFullName() : null;
                            Intent detailIntent = new Intent(AppContextHolder.getInstance().getApplication(), ActivityImNotification.class);
                            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            detailIntent.putExtra("key_type", 2);
                            detailIntent.putExtra("key_id", conversation.getId());
                            detailIntent.putExtra("key_name", fullName);

                            Intent replyIntent = new Intent();
                            replyIntent.setClass(AppContextHolder.getInstance().getApplication(), ReceiverImReply.class);
                            replyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            replyIntent.putExtra("key_id", conversation.getId());
                            replyIntent.putExtra("key_name", fullName);
                            replyIntent.putExtra("key_type", 2);

                            String name = getDisplayContent(conversation);
                            // A random request code makes it unlikely that reply intents for
                            // different conversations share one PendingIntent and its extras.
                            // FLAG_CANCEL_CURRENT replaces any matching one.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContextHolder.getInstance().getApplication(), new Random().nextInt(), replyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            String replyLabel = AppContextHolder.getInstance().getApplication().getResources().getString(R.string.messenger_chat_entermessage);
                            // The typed reply reaches ReceiverImReply in the RemoteInput results
                            // under key_text_reply.
                            RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply")
                                    .setLabel(replyLabel)
                                    .build();
                            NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.ic_action_bar_notify, "CLICK TO REPLY", pendingIntent)
                                    .addRemoteInput(remoteInput)
                                    .build();

                            // Posted under IM_NOTIFY_TAG plus the conversation id. A later push
                            // for the same conversation replaces it, while other conversations'
                            // notifications stay.
                            Notification notification = NotificationUtil.buildNotifcation(application, "Messenger", name,
                                    "", IM_MESSAGE_GROUP, false,
                                    PushTrackUtils.buildAnalyticPendingIntent(AppContextHolder.getInstance().getApplication(), detailIntent, "atm", notificationId)
                                    , action);
                            //每个会话单独一条通知
                            notifyNotification(notification, IM_NOTIFY_TAG + conversation.getId(), NOTIFY_MSG_ID);
                        }
                    }


                } else {
                    // Before API 24 there is a single summary under the bare IM_NOTIFY_TAG. Each
                    // new push replaces it, and its display is tracked.
                    PendingIntent pendingIntent = PushTrackUtils.buildAnalyticPendingIntent(AppContextHolder.getInstance().getApplication()
                            , intent, "atm", notificationId);

                    Notification notification = NotificationUtil.buildNotifcation(AppContextHolder.getInstance().getApplication(), "Messenger",
                            text.toString(), "", IM_MESSAGE_GROUP, true, pendingIntent, null);

                    PushTrackUtils.track(notificationId, PushTrackUtils.TRACK_ACTION_DISPLAY,
                            "atm");

                    notifyNotification(notification, IM_NOTIFY_TAG, NOTIFY_MSG_ID);
                }
            }
        }
    }
}
