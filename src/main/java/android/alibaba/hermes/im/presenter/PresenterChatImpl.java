/*
 * Presenter for a single or group (tribe) chat screen. It loads pages of history through the
 * message service, appends sent and pushed messages, and passes contact, block and tribe events to
 * the ChattingView. Before any message list reaches the view, a background task processes it: in a
 * single chat with someone who is not a friend, it inserts one synthetic contacts-add card before
 * an anchor message. That anchor's id is remembered in a shared-preferences cache keyed by self id
 * plus conversation id. The constructor registers listeners on the ImContext services, and
 * onDestroy must be called to remove them.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.R;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.MessageAnchor;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.support.util.RateHelper;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PresenterChatImpl implements PresenterChat, ImPushListener<ImMessage>, ImTribeListener,
        ImUserStateChangedListener , ContactsService.ContactSupplementListener{

    public static final int NEED_TO_OPEN_CLOUD = 4;
    public static final int NEED_TO_VERIFY_PASSWORD = 5;
    public static final int NEED_TO_REMIND_CLOUD_SWITCH = 6;

    private ChattingView mChattingView;
    private Context mContext;
    /**
     * Page cursor shared by loadMessage and loadMoreMessage. It is created lazily at index 0 and
     * changed in place, so the object handed to listMessages is the same instance that later calls
     * move.
     */
    private MessageAnchor mMessageAnchor;
    /**
     * Messages currently on screen. Each successful load replaces the whole list, while
     * sendMessage and onPush append to it.
     */
    private List<ImMessage> mMessageList = new ArrayList<>();
    private ImUser mSelfUser;
    private String mConversationId;
    private ImUser mTargetUser;
    /**
     * Read once per presenter, and decides how the target profile is refreshed in the constructor.
     */
    private boolean mThirdParty = HermesManager.isThirdPartyAccount();

    /**
     * Listener registration here is conditional, but onDestroy removes all four listeners
     * unconditionally.
     */
    public PresenterChatImpl(Context context, ChattingView chattingView, String userId, String conversationId, ImUser targetUser) {
        mContext = context;
        mChattingView = chattingView;
        mSelfUser = ImContext.getInstance().getImService().getUser(userId);
        mConversationId = conversationId;
        mTargetUser = targetUser;

        // For a single chat, the target user id is derived from the conversation id, and the
        // locally known profile is shown at once.
        if (!ImUtils.isTribe(conversationId)) {
            String targetUserId = ImUtils.getUserIdByConversationId(conversationId);
            final ImUser singleTargetUser = ImContext.getInstance().getImService().getUser(targetUserId);
            mChattingView.updateTargetProfile(singleTargetUser);
            // Other accounts wait for onContactSupplementUpdate to refresh the profile.
            // Third-party accounts fetch the user directly; on success the first returned user is
            // shown, the result is saved, and notifyContactSupplement is fired so other supplement
            // listeners refresh too.
            if (!mThirdParty) {
                ImContext.getInstance().getContactsService().addContactSupplementListener(this);
            } else {
                ImContext.getInstance().getContactsService().fetchImUser(singleTargetUser, new ImCallback<List<ImUser>>() {
                    @Override
                    public void onSuccess(List<ImUser> imUsers) {
                        if (imUsers != null && !imUsers.isEmpty() && mChattingView != null) {
                            mChattingView.updateTargetProfile(imUsers.get(0));
                            BizBusinessFriends.getInstance().saveImUsers(imUsers);
                            ImContext.getInstance().getContactsService().notifyContactSupplement();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String s) {

                    }
                });
            }
        }

        // Push and tribe listeners are registered only if already logged in when the presenter is
        // built; a later login does not register them here.
        if (ImContext.getInstance().isLogin()) {
            ImContext.getInstance().getImService().registerMessagePushListener(this);
            ImContext.getInstance().getContactsService().addImTribeListener(this);
        }

        // The user-state listener is registered regardless of login, and even for tribe
        // conversations, where onUserStateChanged returns at once.
        ImContext.getInstance().getContactsService().addUserStateChangedListener(this);
    }


    /**
     * Calls every removal whether or not the constructor added that listener, for example the
     * supplement listener for third-party or tribe chats.
     */
    @Override
    public void onDestroy() {
        ImContext.getInstance().getContactsService().removeUserStateChangedListener(this);
        ImContext.getInstance().getImService().unregisterMessagePushListener(this);
        ImContext.getInstance().getContactsService().removeImTribeListener(this);
        ImContext.getInstance().getContactsService().removeContactSupplementListener(this);
    }

    @Override
    public ImUser getSelfUser() {
        return mSelfUser;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    /**
     * Fetches the first page by resetting the anchor to 0. The processed result replaces
     * mMessageList and the whole list is shown. Nothing happens when not logged in, and processing
     * errors are ignored because the task never reports one.
     */
    @Override
    public void loadMessage() {
        if (ImContext.getInstance().isLogin()) {
            ImContext.getInstance().getMessageService().listMessages(mConversationId, getMessageAnchorAndReset(), new ImCallback<ArrayList<ImMessage>>() {
                @Override
                public void onSuccess(final ArrayList<ImMessage> imMessages) {
                    processMessagesWithContactAddMessage(imMessages, new ImCallback<List<ImMessage>>() {
                        @Override
                        public void onSuccess(List<ImMessage> imMessages) {
                            mMessageList.clear();
                            if (imMessages != null) {
                                mMessageList.addAll(imMessages);
                            }

                            if (mChattingView != null) {
                                mChattingView.showMessages(mMessageList);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, String s) {
                        }
                    });
                }

                @Override
                public void onError(Throwable throwable, String s) {
                    onLoadMessageError(throwable, s);
                }
            });
        }
    }

    /**
     * Advances the anchor before the request. On success the returned list replaces mMessageList
     * entirely rather than being merged, and the view receives the whole list through
     * showMessages.
     */
    @Override
    public void loadMoreMessage() {
        if (ImContext.getInstance().isLogin()) {
            ImContext.getInstance().getMessageService().listMessages(mConversationId, getMessageAnchorAndIncrease(), new ImCallback<ArrayList<ImMessage>>() {
                @Override
                public void onSuccess(final ArrayList<ImMessage> imMessages) {
                    processMessagesWithContactAddMessage(imMessages, new ImCallback<List<ImMessage>>() {
                        @Override
                        public void onSuccess(List<ImMessage> imMessages) {
                            mMessageList.clear();
                            if (imMessages != null) {
                                mMessageList.addAll(imMessages);
                            }

                            if (mChattingView != null) {
                                mChattingView.showMessages(mMessageList);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, String s) {
                        }
                    });
                }

                @Override
                public void onError(Throwable throwable, String s) {
                    // Rolls the anchor back so the next attempt requests the same page. For
                    // example, after loadMessage the index is 0; loadMore makes it 1, a failure
                    // returns it to 0, and a retry asks for 1 again.
                    getMessageAnchorAndDecrease();
                    onLoadMessageError(throwable, s);
                }
            });
        }
    }

    /**
     * Returns an immutable empty list when nothing is loaded, otherwise a new list holding only
     * messages whose element type matches. It iterates a copy so changes to mMessageList during
     * the loop do not disturb it.
     */
    @Override
    public List<ImMessage> listMessages(ImMessageElement.MessageType type) {
        List<ImMessage> messages = Collections.emptyList();
        if (mMessageList != null && !mMessageList.isEmpty()) {
            messages = new ArrayList<>();
            List<ImMessage> originMessages = new ArrayList<>(mMessageList);
            for (ImMessage message : originMessages) {
                if (message.getMessageElement().getType() == type) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * The message is recorded and shown only if doSendMessage actually started a send and a view
     * exists. The return value is true in every case.
     */
    @Override
    public boolean sendMessage(final ImMessage message, final ImCallback imCallback) {
        if (doSendMessage(message, imCallback)&&mChattingView!=null) {
            mMessageList.add(message);
            // Size taken after the add. A different size coming back from processing means a
            // contact card was inserted into the copy. Example: 4 messages become 5 after the add;
            // for a non-friend with no stored anchor, the card goes in at index 3, giving 6, so
            // the view gets the message and the card together.
            final int previousSize = mMessageList.size();
            processMessagesWithContactAddMessage(new ArrayList<>(mMessageList), new ImCallback<List<ImMessage>>() {
                @Override
                public void onSuccess(List<ImMessage> imMessages) {
                    if (previousSize != imMessages.size()) {
                        ArrayList<ImMessage> contactAddMessages = new ArrayList<>(2);
                        contactAddMessages.add(message);
                        // The card is appended to the end of mMessageList and of the appended
                        // batch, after the new message.
                        if (mContactAddMessage != null) {
                            mMessageList.add(mContactAddMessage);
                            contactAddMessages.add(mContactAddMessage);
                        }
                        mChattingView.appendMessage(contactAddMessages, true);
                    } else {
                        mChattingView.appendMessage(Collections.singletonList(message), true);
                    }
                }

                @Override
                public void onError(Throwable throwable, String s) {

                }
            });
        }
        return true;
    }

    /**
     * Leaves mMessageList untouched; the view only refreshes the existing message through
     * doSendMessage's callbacks.
     */
    @Override
    public boolean reSendMessage(ImMessage message, ImCallback imCallback) {
        return (doSendMessage(message, imCallback));
    }

    /**
     * The cloud settings calls below are forwarded unchanged to the message service, which answers
     * through the given callback.
     */
    @Override
    public void setCloudState(boolean open, ImCallback callback) {
        ImContext.getInstance().getMessageService().setCloudState(open, callback);
    }

    @Override
    public void getCloudState(ImCallback callback) {
        ImContext.getInstance().getMessageService().getCloudState(callback);
    }

    @Override
    public void verifyCloudPassword(String pass, ImCallback callback) {
        ImContext.getInstance().getMessageService().verifyCloudPassword(pass, callback);
    }

    /**
     * Returns true when a send was started, not when it succeeded. It returns false when
     * MonkeyUtils reports enabled for this context, when login is missing, or when the target is
     * blocked.
     */
    private boolean doSendMessage(final ImMessage message, final ImCallback callback) {
        if (MonkeyUtils.isMonkeyEnable(mContext)) {
            return false;
        }
        // Login is checked first, so a logged-out user goes to the login screen and never sees the
        // block dialog.
        if (checkIfLoggedIn() && judgeTargetState()) {
            RateHelper.saveHaveChat(mContext, true);
            // Both outcomes refresh the same message in the view so its new send status is drawn,
            // then forward the result to the caller's callback if one was given.
            ImContext.getInstance().getMessageService().sendMessage(message, new ImCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (mChattingView != null) {
                        mChattingView.updateMessage(Collections.singletonList(message));
                    }
                    if (callback != null) {
                        callback.onSuccess(o);
                    }
                }

                @Override
                public void onError(Throwable throwable, String s) {
                    if (mChattingView != null) {
                        mChattingView.updateMessage(Collections.singletonList(message));
                    }
                    if (callback != null) {
                        callback.onError(throwable, s);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Errors that are not an ImException, or that carry any code other than 5, are dropped
     * silently.
     */
    private void onLoadMessageError(Throwable throwable, String message) {
        if (throwable instanceof ImException) {
            // error code 5: the cloud password has to be verified
            if (((ImException) throwable).getErrorCode() == 5) {
                if (mChattingView != null) {
                    mChattingView.showInputCloudPassword();
                }
            }
        }
    }

    /**
     * The anchor helpers below each create the anchor at 0 if needed, then set, raise or lower the
     * shared index by one.
     */
    private MessageAnchor getMessageAnchorAndReset() {
        if (mMessageAnchor == null) {
            mMessageAnchor = new MessageAnchor(0);
        }
        mMessageAnchor.setIndex(0);
        return mMessageAnchor;
    }

    private MessageAnchor getMessageAnchorAndIncrease() {
        if (mMessageAnchor == null) {
            mMessageAnchor = new MessageAnchor(0);
        }
        mMessageAnchor.setIndex(mMessageAnchor.getIndex() + 1);
        return mMessageAnchor;
    }

    private MessageAnchor getMessageAnchorAndDecrease() {
        if (mMessageAnchor == null) {
            mMessageAnchor = new MessageAnchor(0);
        }
        mMessageAnchor.setIndex(mMessageAnchor.getIndex() - 1);
        return mMessageAnchor;
    }

    /**
     * A null login state counts as logged in. Any other state except success opens the login
     * screen, which casts mContext to Activity, so this path needs the presenter to be built with
     * an Activity.
     */
    private boolean checkIfLoggedIn() {
        ImService.ImLoginState loginState = ImContext.getInstance().getImService().getLoginState();
        if (loginState != null && !ImService.ImLoginState.success.equals(loginState)) {
            AliSourcingHermesRouteImpl.getInstance().startLoginActivity((Activity) mContext, false);
            return false;
        }
        return true;
    }

    /**
     * A locally blocked target gets a notice dialog with only a confirm button, because the cancel
     * label is empty, and the send is refused.
     */
    private boolean judgeTargetState() {
        boolean b = false;
        if (isTargetInBlackList()) {
            b = true;
        }

        if (b) {
            DialogConfirm dialogConfirm = new DialogConfirm(mContext);
            dialogConfirm.setTextContent(mContext.getString(R.string.messenger_chat_notice_blocklist));
            dialogConfirm.setConfirmLabel(mContext.getString(R.string.common_ok));
            dialogConfirm.setCancelLabel("");
            dialogConfirm.show();
            return false;
        }
        return true;
    }

    /**
     * Prefers the target user passed to the constructor; otherwise the block check uses the user
     * id taken from the conversation id.
     */
    private boolean isTargetInBlackList() {
        if (mTargetUser != null) {
            return ImContext.getInstance().getContactsService().isBlockContactInLocal(mTargetUser);
        } else {
            return ImContext.getInstance().getContactsService().isBlockContactInLocal(ImUtils.getUserIdByConversationId(mConversationId));
        }
    }

    /**
     * Accepts a pushed message whose conversation id equals this one or, for a tribe, equals the
     * id from getTribeConversationId. It then follows the same append-and-process path as
     * sendMessage.
     */
    @Override
    public void onPush(ImMessage imMessage) {
        if ((TextUtils.equals(imMessage.getConversationId(), mConversationId)
                || (ImUtils.isTribe(mConversationId)
                && TextUtils.equals(ImUtils.getTribeConversationId(mConversationId), imMessage.getConversationId())))
                && mChattingView != null) {
            final ImMessage message = imMessage;
            mMessageList.add(message);
            // Size after adding the push, compared with the processed copy's size to detect an
            // inserted contact card, exactly as in sendMessage.
            final int previousSize = mMessageList.size();
            processMessagesWithContactAddMessage(new ArrayList<>(mMessageList), new ImCallback<List<ImMessage>>() {
                @Override
                public void onSuccess(List<ImMessage> imMessages) {
                    if (previousSize != imMessages.size()) {
                        ArrayList<ImMessage> contactAddMessages = new ArrayList<>(2);
                        contactAddMessages.add(message);
                        if (mContactAddMessage != null) {
                            mMessageList.add(mContactAddMessage);
                            contactAddMessages.add(mContactAddMessage);
                        }
                        mChattingView.appendMessage(contactAddMessages, true);
                    } else {
                        mChattingView.appendMessage(Collections.singletonList(message), true);
                    }
                }

                @Override
                public void onError(Throwable throwable, String s) {

                }
            });
        }
    }

    @Override
    public void logout() {
    }

    @Override
    public void onInvite(ImUser imUser1, ImUser imUser2) {
    }

    @Override
    public void onUserJoin(ImUser imUser, ImUser imUser2) {
    }

    @Override
    public void onUserQuit(ImUser tribe, ImUser destUser) {
        if (mChattingView != null) {
            // The view is told about the removed user only when the tribe is this conversation's.
            if (tribe != null && TextUtils.equals(tribe.getId(), ImUtils.getUserIdByConversationId(mConversationId))) {
                mChattingView.onKickTribe(destUser);
            }
        }
    }

    /**
     * Uses the same tribe-id check as onUserQuit, so a quit and a removal both reach the view as
     * onKickTribe.
     */
    @Override
    public void onUserRemoved(ImUser tribe, ImUser destUser) {
        if (mChattingView != null) {
            if (tribe != null && TextUtils.equals(tribe.getId(), ImUtils.getUserIdByConversationId(mConversationId))) {
                mChattingView.onKickTribe(destUser);
            }
        }
    }

    /**
     * Unlike quit and removal, there is no id comparison here; any non-null destroyed tribe is
     * passed to the view.
     */
    @Override
    public void onTribeDestroyed(ImUser tribe) {
        if (mChattingView != null) {
            if (tribe != null) {
                mChattingView.onTribeDismiss(tribe);
            }
        }
    }

    @Override
    public void onTribeManagerChanged(ImUser imUser, ImUser imUser2) {
    }

    @Override
    public void onTribeRoleChanged(ImUser imUser, ImUser imUser2) {
    }

    /**
     * Forwards any non-null tribe info update without comparing ids.
     */
    @Override
    public void onTribeInfoUpdated(ImUser imUser) {
        if (mChattingView != null) {
            if (imUser != null) {
                mChattingView.updateTribeInfo(imUser);
            }
        }
    }

    /**
     * Re-reads the profile from the ImService cache, choosing the tribe or the user lookup by the
     * conversation id's form.
     */
    @Override
    public void onContactSupplementUpdate() {
        if (mChattingView != null) {
            String userId = ImUtils.getUserIdByConversationId(mConversationId);
            if (ImUtils.isTribe(mConversationId)) {

                final ImUser tribe = ImContext.getInstance().getImService().getTribe(userId);

                mChattingView.updateTargetProfile(tribe);
            } else {

                final ImUser targetUser = ImContext.getInstance().getImService().getUser(userId);
                mChattingView.updateTargetProfile(targetUser);
            }
        }
    }

    /**
     * Ignored for tribe chats and for users other than this chat's target. Codes 4, 3, 1 and 2 are
     * handled as described below, and any other code does nothing.
     */
    @Override
    public void onUserStateChanged(ImUser imUser, int i) {
        if(ImUtils.isTribe(mConversationId)) {
            return;
        }
        if (TextUtils.equals(imUser.getId(), ImUtils.getUserIdByConversationId(mConversationId))) {
            switch (i) {
                case 4:
                    //deleted
                    if (mChattingView != null) {
                        mChattingView.onDeleted(imUser);
                    }
                    break;
                // The card's text is rewritten before the view is told, so the updateMessage call
                // below redraws it with the new text. The text changes even when no view is
                // attached.
                case 3:
                    //added
                    if (mContactAddMessage != null) {
                        ((SimpleMessageElement) mContactAddMessage.getMessageElement()).setContent(mContext.getString(R.string.messenger_chat_contactsadded));
                    }
                    if (mChattingView != null) {
                        mChattingView.onAdded(imUser);
                        if (mContactAddMessage != null) {
                            ArrayList<ImMessage> contactMessages = new ArrayList<>(1);
                            contactMessages.add(mContactAddMessage);
                            mChattingView.updateMessage(contactMessages);
                        }
                    }
                    break;
                case 1:
                    ///blocked
                    if (mChattingView != null) {
                        mChattingView.onBlocked(imUser);
                    }
                    break;
                case 2:
                    ///unblocked
                    if (mChattingView != null) {
                        mChattingView.onUnblocked(imUser);
                    }
                    break;
            }
        }
    }
    /**
     * Linear scan of every person contact, comparing ids with the conversation's user id. It is
     * called from the background task, directly and through createContactAddMessage.
     */
    private boolean isFriend() {
        List<ImUser> contactList = ImContext.getInstance().getContactsService().listAll(ImUser.UserType._TYPE_PERSON, null);
        if (contactList != null && contactList.size() > 0) {
            for (ImUser imUser : contactList) {
                if (TextUtils.equals(imUser.getId(), ImUtils.getUserIdByConversationId(mConversationId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The callback receives the processed list in onPostExecute; onError is never invoked by the
     * task.
     */
    protected void processMessagesWithContactAddMessage(List<ImMessage> imMessages, ImCallback<List<ImMessage>> callback) {
        ProcessAsyncTask processAsyncTask = new ProcessAsyncTask(imMessages, callback);
        processAsyncTask.execute(1);
    }

    /**
     * Runs the contact-card insertion off the main thread. It mutates the list it is given: for
     * sendMessage and onPush that list is a copy, for loads it is the list from the service.
     */
    class ProcessAsyncTask extends AsyncTask<Void, Void, List<ImMessage>> {
        List<ImMessage> messages;
        ImCallback<List<ImMessage>> callback;

        public ProcessAsyncTask(List<ImMessage> messages, ImCallback<List<ImMessage>> callback) {
            this.messages = messages;
            this.callback = callback;
        }

        @Override
        protected List<ImMessage> doInBackground(Void... params) {
            // Empty or null input yields an immutable empty list, and tribe chats are returned
            // unchanged.
            if (messages == null || messages.isEmpty()) {
                return Collections.emptyList();
            }
            if (ImUtils.isTribe(mConversationId)) {
                return messages;
            }

            // A non-empty cached id means a card was placed before, and it is put back before the
            // message with that id. Only the first match is used, and an already present card is
            // not added twice.
            String insertedImMessageId = AppCacheSharedPreferences.getCacheString(mContext, "stranger_add_storage", mSelfUser.getId() + mConversationId);
            if (!TextUtils.isEmpty(insertedImMessageId)) {
                for (int i = 0; i < messages.size(); i++) {
                    ImMessage imMessage = messages.get(i);
                    if (TextUtils.equals(insertedImMessageId, imMessage.getId())) {
                        ImMessage contactAddMessage = createContactAddMessage(imMessage);
                        if (contactAddMessage != null && !messages.contains(contactAddMessage)) {
                            // The card is inserted in place into the list passed in, and lands
                            // right before the anchor message.
                            messages.add(i, contactAddMessage);
                        }
                        break;
                    }
                }
            } else {
                // First placement happens only for non-friends with more than four messages.
                // Example: m0 to m5 becomes m0 m1 m2 card m3 m4 m5, and m3's id is cached as the
                // anchor for later loads. With exactly four messages no card is made.
                boolean isFriend = isFriend();
                if (isFriend) {
                    return messages;
                }
                if (messages.size() > 4) {
                    ImMessage otherMessage = messages.get(3);
                    ImMessage contactAddMessage = createContactAddMessage(otherMessage);
                    if (contactAddMessage != null) {
                        // The anchor id is stored before the contains check, so it is saved even
                        // if the card was already in the list.
                        AppCacheSharedPreferences.putCacheString(mContext, "stranger_add_storage", mSelfUser.getId() + mConversationId, otherMessage.getId());
                        if (!messages.contains(contactAddMessage)) {
                            messages.add(3, contactAddMessage);
                        }
                    }
                }
            }
            return messages;
        }

        @Override
        protected void onPostExecute(List<ImMessage> imMessages) {
            super.onPostExecute(imMessages);
            if (callback != null) {
                callback.onSuccess(imMessages);
            }
        }
    }

    /**
     * A single card per presenter, created on first need and reused by every later load, send and
     * push. Its text is rewritten when the target is added as a contact.
     */
    private SimpleMessage mContactAddMessage;

    /**
     * Once a card exists, it is returned and the argument is ignored. Otherwise the card copies
     * the given message's id, author, conversation and send time, is marked as sent, and gets text
     * based on friendship at the time it is created.
     */
    protected ImMessage createContactAddMessage(ImMessage imMessage) {
        if (mContactAddMessage != null) {
            return mContactAddMessage;
        }
        SimpleMessage message = new SimpleMessage();
        message.setId(imMessage.getId());
        message.setAuthor(imMessage.getAuthor());
        message.setConversationId(imMessage.getConversationId());
        message.setSendTime(imMessage.getSendTimeInMillisecond());
        message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);

        SimpleMessageElement simpleMessageElement = new SimpleMessageElement();
        simpleMessageElement.setMessageType(ImMessageElement.MessageType._TYPE_CONTACTS_ADD);
        if (isFriend()) {
            simpleMessageElement.setContent(mContext.getString(R.string.messenger_chat_contactsadded));
        } else {
            simpleMessageElement.setContent(mContext.getString(R.string.still_stranger));
        }
        message.setImMessageElement(simpleMessageElement);
        mContactAddMessage = message;
        return message;
    }


    /**
     * Minimal in-memory message used only for the contact card. It does not override equals, so
     * the contains checks in the task match only this very instance. Its parcel methods write
     * nothing.
     */
    @SuppressLint("ParcelCreator")
    static class SimpleMessage implements ImMessage {

        String mId;
        ImUser mAuthor;
        String mConversationId;
        long mSendTime;
        /**
         * Default status until createContactAddMessage marks the card as sent.
         */
        SendStatus mSendStatus = SendStatus._SEND_NONE;
        ImMessageElement mImMessageElement;

        private SimpleMessage() {
        }

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public SimpleMessage setId(String id) {
            mId = id;
            return this;
        }

        @Override
        public ImUser getAuthor() {
            return mAuthor;
        }

        public void setAuthor(ImUser author) {
            mAuthor = author;
        }

        @Override
        public String getConversationId() {
            return mConversationId;
        }

        @Override
        public long getSendTimeInMillisecond() {
            return mSendTime;
        }

        public void setConversationId(String conversationId) {
            mConversationId = conversationId;
        }

        @Override
        public ImMessageElement getMessageElement() {
            return mImMessageElement;
        }

        public void setImMessageElement(ImMessageElement imMessageElement) {
            mImMessageElement = imMessageElement;
        }

        public void setSendTime(long sendTime) {
            mSendTime = sendTime;
        }

        @Override
        public SendStatus getSendStatus() {
            return mSendStatus;
        }

        @Override
        public void setSendStatus(SendStatus ss) {
            mSendStatus = ss;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

    }


    /**
     * Holds the card's type and text. The text is mutable so that the added-contact event can
     * change the card in place.
     */
    static class SimpleMessageElement implements ImMessageElement {
        private String mContent;
        private MessageType mMessageType;

        private SimpleMessageElement() {
        }

        @Override
        public String content() {
            return mContent;
        }

        @Override
        public MessageType getType() {
            return mMessageType;
        }

        public void setContent(String content) {
            mContent = content;
        }

        public void setMessageType(MessageType messageType) {
            mMessageType = messageType;
        }
    }
}
