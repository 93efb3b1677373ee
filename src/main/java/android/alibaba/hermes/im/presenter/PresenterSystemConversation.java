/*
 * Keeps one system-notification conversation entry in step with the pushed-message summary from
 * HermesMergerService. The constructor registers a ContentObserver on the push-message URI, then
 * runs onPushStateChanged once so the view gets a first item. Each later change notice reruns
 * onPushStateChanged on the main looper. It compares the new summary with the cached one and shows
 * a one-item list only when something visible changed or nothing was cached; onDestroy unregisters
 * the observer.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesMergerService;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;

public class PresenterSystemConversation extends PresenterAbstractBaseConversation {

    /**
     * 保持当前对象，直接更新Title，预留数据实体，来更新showTitle
     */
    private PushedMessageTraceEntrance mPushedMessageTraceEntrance;


    /** 监听器，监听PushMessage 更新 */
    private boolean isPushObservered;

    /**
     * The Handler on the main looper makes onChange run on the main thread, where updating the
     * view is allowed.
     */
    private ContentObserver pushMessageEntreObserver = new InnerWeakPushObserver(new Handler(
        Looper.getMainLooper()), this);

    @Override
    public void deleteConversation(Object deleteObject) {
        // Any argument that is not a PushedMessageTraceEntrance throws ClassCastException at this
        // cast.
        deleteConversation((PushedMessageTraceEntrance) deleteObject);
    }

    public PresenterSystemConversation(
        Context context,
        PresenterBaseConversation.ConversationView converstionView) {
        super(context, converstionView);
        // Registering before the first state check means a change arriving right after
        // construction is not missed.
        registerPushObserver();

        /** 用于初始化 */
        onPushStateChanged();
    }

    @Override
    public void requestUpdate() {
        // Asks the service to reload the push summary, using the application context rather than
        // the caller's context.
        HermesMergerService.doLoadPushMessageNotificationTask(mContext.getApplicationContext());
    }

    public void deleteConversation(PushedMessageTraceEntrance pushedEntrance) {


    }


    @Override
    public void onDestroy() {
        unregisterPushObserver();
    }


    private void registerPushObserver() {
        if (!isPushObservered) {
            mContext.getContentResolver().registerContentObserver(
                HermesConstants.ContentUri._URI_PUSH_MESSAGE_ENTRE, false,
                pushMessageEntreObserver);
            isPushObservered = true;
        }
    }

    private void unregisterPushObserver() {
        if (isPushObservered) {
            mContext.getContentResolver().unregisterContentObserver(
                pushMessageEntreObserver);
            isPushObservered = false;
        }
    }

    /**
     * Static, so it holds no implicit reference to the presenter; the only link is the
     * WeakReference.
     */
    static class InnerWeakPushObserver extends ContentObserver {
        WeakReference<PresenterSystemConversation> mWeakReference;

        public InnerWeakPushObserver(Handler handler, PresenterSystemConversation systemConversation) {
            super(handler);
            mWeakReference = new WeakReference<PresenterSystemConversation>(systemConversation);

        }

        @Override public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            PresenterSystemConversation presenter
                = mWeakReference.get();

            // If the presenter has already been collected, the change notice is ignored.
            if (presenter != null) {
                presenter.onPushStateChanged();
            }
        }
    }



    /**
     * 更新当前的Title
     */
    private void updateConversation() {

        if (mConversationView != null) {
            // The view always receives a list with exactly one item, the cached entry.
            mConversationView.showData(Collections.singletonList(mPushedMessageTraceEntrance));
        }

    }


    /**
     * 作为公用函数，更新当前的服务通知数据，如果为null就给默认值
     */
    void onPushStateChanged() {
        boolean isNeedUIUpdate = false;
        // Each check below runs only if no earlier one found a change, e.g. same timestamp but
        // unread count 3 then 5 gives an update on the second check.
        PushedMessageTraceEntrance pushedEntrance = HermesMergerService.getPushedMessageTraceEntrance();

        /**
         * 判断当前数据是否需要更新
         * 之前为空，认为需要更新
         * 之前非空，现在非空有变化
         */
        if (pushedEntrance != null
            && mPushedMessageTraceEntrance != null) {
            if (pushedEntrance.getMsgSentTimestamp()
                != mPushedMessageTraceEntrance.getMsgSentTimestamp()) {
                isNeedUIUpdate = true;
            }

            // 数据发生变化
            if (!isNeedUIUpdate) {
                if (pushedEntrance.getUnreadTotalCount() != mPushedMessageTraceEntrance.getUnreadTotalCount()) {
                    isNeedUIUpdate = true;
                }
            }

            // 标题发生变化
            if (!isNeedUIUpdate) {
                // A title change counts only when the new title is non-empty, so an empty new
                // title never triggers an update by itself.
                if (!TextUtils.isEmpty(pushedEntrance.getMessageTitle())
                    && !pushedEntrance.getMessageTitle().equals(mPushedMessageTraceEntrance.getMessageTitle())) {
                    isNeedUIUpdate = true;
                }
            }

            /**
             * 如果当前数据不为空，需要更新
             */
            mPushedMessageTraceEntrance = pushedEntrance;

        }


        // The first non-null summary after an empty cache is always shown.
        if (mPushedMessageTraceEntrance == null && pushedEntrance != null) {
            mPushedMessageTraceEntrance = pushedEntrance;
            isNeedUIUpdate = true;
        }

        // When the service returns null and nothing is cached, a placeholder with zero unread is
        // shown; later real data then goes through the field-by-field comparison against it.
        if (mPushedMessageTraceEntrance == null) {
            mPushedMessageTraceEntrance = new PushedMessageTraceEntrance();
            mPushedMessageTraceEntrance.setUnreadTotalCount(0);
            isNeedUIUpdate = true;
        }

        if (isNeedUIUpdate) {
            updateConversation();
        }

    }


}
