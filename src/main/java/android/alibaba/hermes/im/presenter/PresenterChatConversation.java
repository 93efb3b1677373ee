/*
 * Keeps the list of IM conversations that a conversation view shows. Conversation-service
 * callbacks, requestUpdate and deletions are all debounced through one Handler: each trigger
 * cancels the pending runnable and reposts it 200 ms later. When it fires, an AsyncTask reloads
 * every conversation in the background and compares it with the snapshot map to decide whether a
 * redraw is needed. The main thread then replaces the shared list, hides the friend-request
 * conversation when required, and shows the result. The constructor registers three listeners, and
 * onDestroy removes them.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.openatm.service.ConversationService;
import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PresenterChatConversation extends PresenterAbstractBaseConversation implements ImConnectionListener, ContactsService.ContactSupplementListener {

    /**
     * Id of the system friend-request conversation, also used as the prefix of the per-account
     * cache key.
     */
    private static final String sPreKeySysFrdReq = "sysfrdreq";
    public ImCallback mConversationListener;
    private boolean mEnableContactAddMessage;
    public ContactSupplementInfoList mContactSupplementInfoList;
    /**
     * Snapshot of the last loaded conversation per id, written in doInBackground and compared
     * against each reload.
     */
    private HashMap<String, ImConversation> mMapAtmConversation = new HashMap<String, ImConversation>();
    public ConversationService mConversationService;
    public ArrayList<ImConversation> mListAtmConverstation;
    /**
     * Cache key for the current login, "sysfrdreq" followed by the loginId; it stays empty until
     * requestUpdate sees a logged-in account.
     */
    private String mKeySysFrdReq = "";
    /**
     * Send time of the friend-request conversation's latest message when the user deleted it; 0
     * means no deletion is recorded, so nothing is hidden.
     */
    private long mValueSysFrqReqTimeDeleted = 0;

    public PresenterChatConversation(Context context, PresenterBaseConversation.ConversationView<ImConversation> conversationView, boolean enableContactAddMessage) {
        super(context, conversationView);
        mEnableContactAddMessage = enableContactAddMessage;

        mConversationService = ImContext.getInstance().getConversationService();

        // Successful change notifications are debounced the same way as requestUpdate; errors are
        // ignored.
        mConversationListener = new ImCallback() {
            @Override
            public void onSuccess(Object object) {
                // Cancelling before reposting collapses a burst of notifications into one reload
                // 200 ms after the last one.
                onConversationUpdateHandler.removeCallbacks(updateRunnable);
                onConversationUpdateHandler.postDelayed(updateRunnable, OnConversationUpdate_Delay);
            }

            @Override
            public void onError(Throwable throwable, String message) {
            }
        };


        // These registrations are undone in onDestroy; the presenter itself serves as the
        // connection and contact-supplement listener.
        mConversationService.addConversationListener(mConversationListener);
        ImContext.getInstance().getImService().registerConnectionListener(this);
        ImContext.getInstance().getContactsService().addContactSupplementListener(this);

    }

    @Override
    public void requestUpdate() {
        AccountInfo accountInfo = null;
        if (MemberApiDelegate.getInstance() != null) {
            accountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
        }
        if (accountInfo != null) {
            String key = sPreKeySysFrdReq + accountInfo.loginId;
            // The cached deletion time is reread only when the login changes, so one account's
            // time is never applied to another.
            if (!key.equals(mKeySysFrdReq)) {
                mKeySysFrdReq = key;
                mValueSysFrqReqTimeDeleted = AppCacheSharedPreferences.getCacheLong(mContext, mKeySysFrdReq);
            }
        }
        onConversationUpdateHandler.removeCallbacks(updateRunnable);
        onConversationUpdateHandler.postDelayed(updateRunnable, OnConversationUpdate_Delay);
    }

    @Override
    public void deleteConversation(Object conversation) {
        deleteConversation((ImConversation) conversation);
    }

    public void deleteConversation(ImConversation conversation) {
        // The friend-request conversation is not removed from the service; its latest send time is
        // stored instead. Example: deleted with latest message at 1000, a reload with latest 1000
        // stays hidden, while one with 1500 shows again.
        if (conversation != null && (sPreKeySysFrdReq.equals(conversation.getId())) && conversation.getLatestMessage() != null) {
            mValueSysFrqReqTimeDeleted = conversation.getLatestMessage().getSendTimeInMillisecond();
            AppCacheSharedPreferences.putCacheLong(mContext, mKeySysFrdReq, conversation.getLatestMessage().getSendTimeInMillisecond());
            updateAtmConversation(false);
        } else {
            deleteConversationAction(conversation);
        }
    }

    public void onDestroy() {
        ImContext.getInstance().getImService().unregisterConnectionListener(this);
        ImContext.getInstance().getContactsService().removeContactSupplementListener(this);
        if (mConversationService != null) {
            mConversationService.removeConversationListener(mConversationListener);
        }
    }

    private void deleteConversationAction(ImConversation conversation) {
        // Conversations with an empty id are ignored; others are marked read, deleted in the
        // service, then the list is reloaded.
        if (!TextUtils.isEmpty(conversation.getId())) {
            ImContext.getInstance().getConversationService().markReaded(conversation.getId());
            ImContext.getInstance().getConversationService().deleteConversation(conversation.getId());
            updateAtmConversation(false);
        }
    }

    void showDatas() {
        if (mConversationView != null) {
            mConversationView.showData(mListAtmConverstation);
        }
    }

    void updateDatas() {
        if (mConversationView != null) {
            mConversationView.updateData();
        }
    }

    /**
     * When logged out, no reload runs, but the view still receives its completion callback.
     */
    private void updateAtmConversation(boolean isObservableUpdate) {
        if (ImContext.getInstance().isLogin()) {
            new UpdateConversationAsyncTask().execute(2);
        } else {
            if (mConversationView != null) {
                mConversationView.onComplete();
            }
        }
    }

    /**
     * Called from onPostExecute on the main thread to trim the freshly loaded list before it is
     * shown.
     */
    private synchronized void displayConversationUpdate() {
        ImConversation deletedConversations = null;
        ImConversation deleteCouldIgnore = null;
        for (int i = 0; i < mListAtmConverstation.size(); i++) {
            ImConversation conversation = mListAtmConverstation.get(i);
            if (sPreKeySysFrdReq.equals(conversation.getId())) {
                // Last friend request conversation seen, removed when contact add messages are disabled
                deleteCouldIgnore = conversation;
                // Hidden only if a deletion time is stored and no newer message arrived since; the
                // loop stops at the first such entry.
                if (mValueSysFrqReqTimeDeleted > 0 && (conversation != null && conversation.getLatestMessage() != null)) {
                    if (conversation.getLatestMessage().getSendTimeInMillisecond() <= mValueSysFrqReqTimeDeleted) {
                        //Real delete SysFrdReq
                        deletedConversations = conversation;
                        break;
                    }
                }
            }
        }

        // deleteCouldIgnore holds the friend-request entry seen last before the loop ended;
        // removing null from the ArrayList is a no-op when nothing was found.
        if (!mEnableContactAddMessage) {
            mListAtmConverstation.remove(deleteCouldIgnore);
        }
        mListAtmConverstation.remove(deletedConversations);

        showDatas();

    }

    /**
     * Reloads conversations off the main thread and hands the result to onPostExecute, which
     * applies it on the main thread.
     */
    public class UpdateConversationAsyncTask extends AsyncTask<Void, Void, Boolean> {
        HashMap<String, ImUser> imUserHashMap;
        List<ImConversation> mLoadedConversations;

        @Override
        protected Boolean doInBackground(Void... params) {
            // The shared list is created lazily on the first run but filled only in onPostExecute.
            if (mListAtmConverstation == null) {
                mListAtmConverstation = new ArrayList<ImConversation>();
            }

            List<ImConversation> conversationList = new ArrayList<ImConversation>();
            List<ImConversation> allConversations = mConversationService.listAllConversations(null);
            conversationList.addAll(allConversations);

            // A different count alone forces a redraw; otherwise each entry is compared with its
            // previous snapshot.
            boolean needUpdateView = (conversationList.size() != mMapAtmConversation.size());

            for (int i = 0; i < conversationList.size(); i++) {
                ImConversation conversation = conversationList.get(i);
                ImConversation lastConversation = mMapAtmConversation.get(conversation.getId());

                // Once a change is found, later entries skip comparison but still refresh the
                // snapshot map.
                if (!needUpdateView) {
                    // Check update for get newert message and unread change.
                    if (lastConversation == null) {
                        needUpdateView = true;
                    } else if(lastConversation.getLatestMessage() == null) {
                        needUpdateView = true;
                    } else {
                        if (conversation != null && conversation.getLatestMessage() != null) {
                            // A newer latest message or a changed unread count means a redraw; for
                            // example, previous latest 1000 and current 1200 gives true.
                            if (lastConversation.getLatestMessage().getSendTimeInMillisecond() < conversation.getLatestMessage().getSendTimeInMillisecond()) {
                                needUpdateView = true;
                            } else if (lastConversation.getUnreadNum() != conversation.getUnreadNum()) {
                                needUpdateView = true;
                            }
                        } else {
                            needUpdateView = true;
                        }
                    }

                    // Check update for contact change.
                    if (!needUpdateView && conversation.getUser() != null && lastConversation.getUser() == null) {
                        needUpdateView = true;
                    }

                    if (!needUpdateView && conversation.getUser() != null) {
                        if (lastConversation.getUser() == null) {
                            needUpdateView = true;
                        } else {
                            // A change in the contact's receive state also forces a redraw.
                            if (conversation.getUser().getReceiveState() != lastConversation.getUser().getReceiveState()) {
                                needUpdateView = true;
                            }
                        }
                    }
                }
                // The snapshot is always refreshed, so the next run compares against this load.
                mMapAtmConversation.put(conversation.getId(), conversation);
            }


            imUserHashMap = new HashMap<String, ImUser>();
            // Indexes P2P users by user id. P2P conversations whose user is not loaded are skipped.
            for (ImConversation conversation : mMapAtmConversation.values()) {
                if (ImConversation.ImConversationType.P2P.equals(conversation.getConversationType()) && conversation.getUser() != null) {
                    // Keyed by user id; a later conversation with the same user id replaces the
                    // earlier entry.
                    imUserHashMap.put(conversation.getUser().getId(), conversation.getUser());
                }
            }

            // The shared list is replaced on the main thread after the task finishes, and
            // displayConversationUpdate then trims it.
            mLoadedConversations = conversationList;

            return needUpdateView;
        }

        protected void onPostExecute(Boolean needUpdateView) {
            super.onPostExecute(needUpdateView);
            // Without a detected change, the view keeps the previously shown list untouched.
            if (needUpdateView) {
                mListAtmConverstation.clear();
                mListAtmConverstation.addAll(mLoadedConversations);
                displayConversationUpdate();
            }
            if (mConversationView != null) {
                // The completion callback is sent whether or not the data changed.
                mConversationView.onComplete();
            }
        }
    }

    /**
     * new Handler() binds to the Looper of the thread constructing the presenter, which is where
     * updateRunnable and the reloads start.
     */
    private Handler onConversationUpdateHandler = new Handler();
    private static final int OnConversationUpdate_Delay = 200;

    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateAtmConversation(true);
        }
    };

    @Override
    public void onDisconnect(int i, String s) {

    }

    @Override
    public void onReConnecting() {

    }

    @Override
    public void onReConnected() {
        // The conversation listener is added again after every reconnection.
        mConversationService.addConversationListener(mConversationListener);
    }

    @Override
    public void onContactSupplementUpdate() {
        // Supplement info changes redisplay the current list without reloading it.
        showDatas();
    }
}
