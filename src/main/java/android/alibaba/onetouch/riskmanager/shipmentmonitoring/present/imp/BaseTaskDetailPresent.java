/*
 * Drives a task detail screen. initial shows a loading state, then in the background checks
 * whether the task is stored locally and fetches the detail. It then renders the detail or an
 * error, or exits for expired, status-changed or not-found tasks. Outcome callbacks from the
 * action screens either reload the detail or delete the local task factory and exit. onRelease
 * nulls mView, which the detail load checks through isCallbackCanceled so a released screen
 * receives no callbacks.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.IStringID;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;

public abstract class BaseTaskDetailPresent<T extends IStringID> implements ITaskDetailConcat.ITaskDetailController, ITaskDetailConcat.ITaskDetailPresent<T> {

    /**
     * Holds the store reader last started by onResume.
     */
    protected IAsyncWork.Task<Boolean> mTask;
    protected ITaskDetailConcat.ITaskDetailV<T> mView;
    protected T mTaskDetail;
    /**
     * Set from the store reader's result inside initial, with a null result counted as false;
     * while false, onResume starts the store reader again.
     */
    protected boolean mHasStore = false;
    protected final String mTaskId;
    protected PageTrackInfo mPageTrackInfo;


    public BaseTaskDetailPresent(String taskId, ITaskDetailConcat.ITaskDetailV<T> view) {
        mTaskId = taskId;
        mView = view;
    }

    @Override
    public void onRelease() {
        mView = null;
    }

    @Override
    public final void initial() {
        // Loading and the default render happen before the async work starts, so the view has
        // something to show during the fetch.
        mView.showLoading();
        mView.renderDefault();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "initDetail", "status=start" , 0);
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<T>() {
            @Override
            public T onDo() throws Exception {
                // The store reader's onDo is called directly inside this task's onDo rather than
                // through startNetwork, so its own onThen, onError and onFinal do not run; only
                // its return value is used.
                IAsyncWork.Task<Boolean> t = buildStoreReader();
                if (t != null) {
                    Boolean isStored = t.onDo();
                    mHasStore = isStored == null ? false : isStored;
                }
                return fetchDetail();
            }

            @Override
            public void onThen(T t) {
                mTaskDetail = t;
                // A null detail with no exception is treated as a load failure.
                if (t == null) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "initDetail", "status=failed" , 0);
                    mView.renderError();
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "initDetail", "status=success" , 0);
                    mView.render(t, mHasStore);
                }
            }

            @Override
            public void onError(Exception e) {
                // Each of the three typed exceptions closes the screen with its own exit call and
                // logs no failure event; any other exception clears mTaskDetail and renders the
                // error state.
                if (e instanceof TaskFactoryExpiredException) {
                    mView.exitWithDetailExpired();
                } else if (e instanceof TaskFactoryStatusChangedException) {
                    mView.exitWithDetailCanceled();
                } else if (e instanceof TaskFactoryNotFoundException) {
                    mView.exitWithDetailNotFound();
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "initDetail", "status=failed" , 0);
                    mTaskDetail = null;
                    mView.renderError();
                }
            }

            @Override
            public void onFinal() {
                mView.hideLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                // When run by AndroidAsyncWork, true here skips onThen, onError and onFinal, so
                // after onRelease nothing renders and hideLoading is not called.
                return mView == null;
            }
        });
    }

    @Override
    public void onResume() {
        // Rechecks local storage on each resume until it is known to be stored; the Boolean result
        // goes to the reader task's own callbacks, not into mHasStore here.
        if (!mHasStore) {
            mTask = buildStoreReader();
            PlatformSupport.getAsyncWork().startNetwork(mTask);
        }
    }


    public abstract IAsyncWork.Task<Boolean> buildStoreReader();

    public String getString(int res) {
        return mView.getString(res);
    }

    public final String getString(int resId, Object... args) {
        return mView.getString(resId, args);
    }

    @Override
    public void actionStart() {
        // Actions pass mTaskDetail as last loaded, which is null until a load succeeds and after a
        // failed load.
        mView.jumpStart(mTaskDetail);
    }

    @Override
    public void actionOrder() {
        mView.jumpOrder(mTaskDetail);

    }

    @Override
    public void actionReject() {
        mView.jumpReject(mTaskDetail);
    }

    @Override
    public void actionForward() {
        mView.jumpForward(mTaskDetail);
    }

    /**
     * Reject, done, forward, expired, not-found and canceled outcomes each delete the local task
     * factory by id before exiting; onTaskWaitUpload exits without deleting, and ordered or
     * uploading outcomes reload through initial.
     */
    @Override
    public void onTaskReject() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    @Override
    public void onTaskDone() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    @Override
    public void onTaskWaitUpload() {
        mView.exit();
    }

    @Override
    public void onTaskOrdered() {
        initial();
    }

    @Override
    public void onTaskForward() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    @Override
    public void onTaskExpired() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    @Override
    public void onTaskNotFound() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    @Override
    public void onTaskCanceled() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
        mView.exit();
    }

    @Override
    public void onTaskUploading() {
        initial();
    }
}
