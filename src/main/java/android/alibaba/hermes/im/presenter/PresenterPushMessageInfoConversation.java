/*
 * Keeps a conversation view in step with pushed messages. The constructor registers a content
 * observer on the push-message URI, and any change there calls requestUpdate. That runs a
 * background task which fetches the message group from BizChat. On completion the task announces a
 * change on the message-changed URI and hands the list to the view. onDestroy removes the
 * observer.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.List;

public class PresenterPushMessageInfoConversation extends PresenterAbstractBaseConversation<MessageInfo> {

    ContentObserver mPushObserver;
    /**
     * Created in the constructor, so it binds to the constructing thread's Looper and observer
     * callbacks run on that thread. The constructor therefore needs a thread that has a Looper.
     */
    Handler mHandler;

    public PresenterPushMessageInfoConversation(Context context, PresenterBaseConversation.ConversationView<MessageInfo> conversationView) {
        super(context, conversationView);
        mHandler = new Handler();
        registerPushObserver();
    }

    @Override
    public void requestUpdate() {
        DataTask task = new DataTask();
        task.execute(2, new String[0]);
    }

    @Override
    public void deleteConversation(MessageInfo messageInfo) {

    }

    @Override
    public void onDestroy() {
        unregisterPushObserver();
    }

    private void registerPushObserver() {
        if (mPushObserver == null) {
            mPushObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Every change starts a new DataTask, whatever the value of selfChange.
                    requestUpdate();
                }
            };
            // With false, only changes notified on this exact URI trigger an update, not changes
            // on its descendants.
            mContext.getContentResolver().
                    registerContentObserver(HermesConstants.ContentUri._URI_PUSH_MESSAGE,
                            false, mPushObserver);
        }
    }

    private void unregisterPushObserver() {
        if (mPushObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mPushObserver);
        }
    }

    void showDatas(List<MessageInfo> infos) {
        // Fires before the view is updated.
        mContext.getContentResolver().notifyChange(HermesConstants.ContentUri._URI_MESSAGE_CHANGED, null);
        if (mConversationView != null) {
            mConversationView.showData(infos);
            mConversationView.onComplete();
        }
    }


    class DataTask extends AsyncTask<String, String, List<MessageInfo>> {

        @Override
        protected List<MessageInfo> doInBackground(String... strings) {

            List<MessageInfo> all = null;
            // Server and invoke errors are logged, and null is returned so the view only completes.
            try {
                all = BizChat.getInstance().getOneTouchMessagGroup();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }

            return all;
        }

        @Override
        protected void onPostExecute(List<MessageInfo> oneTouchMessageBases) {
            super.onPostExecute(oneTouchMessageBases);
            // A failed fetch still calls onComplete, but it leaves the shown data as it was and
            // sends no change notification.
            if (oneTouchMessageBases == null) {
                if (mConversationView != null) {
                    mConversationView.onComplete();
                }
                return;
            }
            showDatas(oneTouchMessageBases);
        }
    }
}
