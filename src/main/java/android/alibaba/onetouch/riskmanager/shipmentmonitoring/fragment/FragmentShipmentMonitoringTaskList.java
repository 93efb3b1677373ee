package android.alibaba.onetouch.riskmanager.shipmentmonitoring.fragment;

import android.alibaba.onetouch.riskmanager.AliRiskManagerRouteImpl;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskDetailOld;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskListOld;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter.AdapterShipmentMonitoringTaskList;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentMonitoringTaskInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodsListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.AdapterShipmentMonitoringTaskListItemViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.StringUtils;

/**
 * 出货验货
 */

@Deprecated
public class FragmentShipmentMonitoringTaskList extends FragmentParentBase
        implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener {

    /**
     * Serves as both the argument key and its value; isDealingPage is true only when the stored
     * string equals this constant.
     */
    public static final String TODO_VALUE = "TODO_VALUE";
    public static final String UPGRADE_OLD_TEMPLATE = "FragmentShipmentMonitoringTaskList.UPGRADE_OLD_TEMPLATE";

    private AdapterShipmentMonitoringTaskList mAdapterTaskList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mRecyclerView;
    /**
     * Zero-based page number; the request offset is mPageIndex * mPageSize, so page 2 with size 20
     * asks for items starting at 40.
     */
    private int mPageIndex = 0;
    private int mPageSize = 20;
    /**
     * True while a load-more request is running; onRefresh only keeps the spinner visible while it
     * is set.
     */
    private boolean isUpPulling;
    /**
     * True while a pull-to-refresh request is running; onLoadMore is ignored while it is set.
     */
    private boolean isDownPulling;
    /**
     * The server's total for the list, taken only from a page-0 result with totalNumber > 0 and
     * reset to 0 otherwise; it is what the host callback receives.
     */
    private int mTotalFavorCount = 0;
    private OnTaskTotalCountCallback mTaskTotalCountCallback;
    public static final int _REQ_DETAIL = 8888;

    /**
     * Local upload sessions, filled only on the to-do page; keys are task ids, but an entry found
     * under a taskNumber counts only when its isTaskIdTaskNum flag is set. Created lazily, either
     * from the background read or from the first "opt_uploading" result.
     */
    private HashMap<String, TaskOptLocalSessionInfo> mUploadingStatusInfoHashMap;
    /**
     * One warning dialog, built on first use and reused for every later status warning.
     */
    DialogConfirm mClickFailedDialog = null;

    public static FragmentShipmentMonitoringTaskList getWaitDone() {
        Bundle mBundle = new Bundle();
        mBundle.putString(TODO_VALUE, TODO_VALUE);
        FragmentShipmentMonitoringTaskList mShipmentMonitoringTaskList = new FragmentShipmentMonitoringTaskList();
        mShipmentMonitoringTaskList.setArguments(mBundle);
        return mShipmentMonitoringTaskList;
    }

    /**
     * Builds the done variant; its empty arguments make isDealingPage return false.
     */
    public static FragmentShipmentMonitoringTaskList getAlreadyDone() {
        Bundle mBundle = new Bundle();
        FragmentShipmentMonitoringTaskList mShipmentMonitoringTaskList = new FragmentShipmentMonitoringTaskList();
        mShipmentMonitoringTaskList.setArguments(mBundle);
        return mShipmentMonitoringTaskList;
    }

    /**
     * Passing null clears the callback; getTaskTotalCountCallback can resolve it again from the
     * activity later.
     */
    private void setOnTaskTotalCountCallback(OnTaskTotalCountCallback mTaskTotalCountCallback) {
        this.mTaskTotalCountCallback = mTaskTotalCountCallback;
    }

    /**
     * Implemented by the host activity; the count feeds the tab for this list, and the local-opt
     * call is made after a task is completed or rejected from the to-do page.
     */
    public interface OnTaskTotalCountCallback {
        void onTaskTotalCountCallback(int mTaskTotalCount);

        void onTaskTotalLocalOptCallback();
    }

    /**
     * Returns false when the fragment has no arguments, as well as for the done variant.
     */
    public boolean isDealingPage() {
        return getArguments() != null && getArguments().containsKey(TODO_VALUE) && TODO_VALUE.equals(getArguments().getString(TODO_VALUE));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only ActivityShipmentMonitoringTaskListOld hosts receive counts. The count pushed right
        // away is 0 before the first page binds, or the last known total if the fragment is
        // attached again.
        if (context instanceof ActivityShipmentMonitoringTaskListOld) {
            ActivityShipmentMonitoringTaskListOld mActivityMonitoringTaskList = (ActivityShipmentMonitoringTaskListOld) context;
            setOnTaskTotalCountCallback(isDealingPage() ?
                    mActivityMonitoringTaskList.getWaitDoneCallback() : mActivityMonitoringTaskList.getAlreadyDoneCallback());
            if (getTaskTotalCountCallback() != null) {
                getTaskTotalCountCallback().onTaskTotalCountCallback(mTotalFavorCount);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the callback keeps results that arrive after detach from reaching the old
        // activity.
        setOnTaskTotalCountCallback(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root and returned as the fragment view.
        final View mContentView = inflater.inflate(R.layout.fragment_shipment_monitoring_task_list, null);
        initControl(mContentView);
        // isNetworkDisplayed is set by the base class; the first load is skipped while the
        // network-unavailable view is shown, and onCallRefreshAction starts it instead.
        displayNetworkUnavailable(mContentView);
        if (!isNetworkDisplayed) {
            // Posting defers the first load until after onCreateView has returned the view.
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadShipmentMonitoringTaskAction();
                }
            });

        }
        return mContentView;
    }

    @Override
    public void onRefresh() {
        // When a load-more request is running, a pull only keeps the spinner on and starts
        // nothing. Otherwise the list restarts from page 0, and the analytics event depends on
        // which list this is.
        if (mSwipeRefreshLayout != null) {
            if (isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                isDownPulling = true;
                mPageIndex = 0;
                onLoadShipmentMonitoringTaskAction();
                if (isDealingPage()) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "refreshToDo", "", 0);
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "refreshDone", "", 0);
                }
            }
        }
    }

    /**
     * 初始化控件
     *
     * @param mContentView
     */
    private void initControl(View mContentView) {
        // Wires the refresh layout, the recycler view, the divider decoration, the item clicks and
        // load-more. The adapter is created here, but setArray attaches it only on the first bind.
        mSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerViewExtended) mContentView.findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // One divider drawable is shared by the offsets, which reserve space, and by onDrawOver,
        // which paints into that space.
        final Drawable mDivider = getResources().getDrawable(R.drawable.divider_recyclerview);
        // Every item gets a divider-high gap above it, and the last adapter item also gets one
        // below it. onDrawOver paints the divider in the top gap of each visible child and, under
        // the last item, stretches it to the bottom of the list.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                final int left = mRecyclerView.getPaddingLeft();
                final int right = mRecyclerView.getWidth() - mRecyclerView.getPaddingRight();
                final int childCount = mRecyclerView.getChildCount();

                // After the loop, mPosition holds the adapter position of the last visible child,
                // and bottom holds its decorated bottom edge.
                int mPosition = 0;
                int top;
                int bottom = 0;
                for (int i = 0; i < childCount; i++) {
                    final View child = mRecyclerView.getChildAt(i);

                    top = layoutManager.getDecoratedTop(child);
                    mPosition = mRecyclerView.getChildAdapterPosition(child);
                    if (mPosition == 0) {
                        bottom = top + mDivider.getIntrinsicHeight();
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(c);
                    } else {
                        bottom = top + mDivider.getIntrinsicHeight();
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(c);
                    }
                    bottom = layoutManager.getDecoratedBottom(child);

                }


                // Runs only when the last visible child is the last adapter item. The divider
                // starts a divider height above that item's decorated bottom and, on a short list,
                // extends to the view's bottom. For example, with bottom 600, divider height 2 and
                // view height 1000, the bounds span 598 to 1000.
                if (mRecyclerView != null && mRecyclerView.getAdapter() != null && mPosition == (mRecyclerView.getAdapter().getItemCount() - 1)) {


                    top = bottom - mDivider.getIntrinsicHeight();
                    bottom = bottom < mRecyclerView.getHeight() ? mRecyclerView.getHeight() : bottom;
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);

                }

            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // A single-item list meets the first condition and gets both a top and a bottom
                // gap, the same as any last item.
                int currentPosition = parent.getChildAdapterPosition(view);
                if (currentPosition == 0 && parent != null && parent.getAdapter() != null && currentPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(0, mDivider.getIntrinsicHeight(), 0, mDivider.getIntrinsicHeight());

                } else if (currentPosition == 0) {
                    outRect.set(0, mDivider.getIntrinsicHeight(), 0, 0);


                } else if (parent != null && parent.getAdapter() != null && currentPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(0, mDivider.getIntrinsicHeight(), 0, mDivider.getIntrinsicHeight());

                } else {
                    outRect.set(0, mDivider.getIntrinsicHeight(), 0, 0);
                }
            }
        };
        mAdapterTaskList = new AdapterShipmentMonitoringTaskList(getActivity());
        if (mAdapterTaskList != null) {
            mAdapterTaskList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // The tap is tracked before any checks, so taps on rows with missing data are
                    // counted too.
                    if (isDealingPage()) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "itemToDo", "", 0);
                    } else {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "itemDone", "", 0);
                    }
                    if (mAdapterTaskList != null && mAdapterTaskList.getItem(position) != null) {
                        AdapterShipmentMonitoringTaskListItemViewModel viewModel = mAdapterTaskList.getItem(position);
                        // Navigation depends only on the task's status string; statuses that no
                        // case below matches do nothing.
                        final ShipmentMonitoringTaskInfo mShipmentMonitoringTaskInfo = viewModel.getShipmentShipInfo();
                        if (mShipmentMonitoringTaskInfo != null) {
                            // When StringUtils.isEmpty rejects status or taskId, a server-data error toast is
                            // shown instead of any navigation.
                            if (!StringUtils.isEmpty(mShipmentMonitoringTaskInfo.status) && !StringUtils.isEmpty(mShipmentMonitoringTaskInfo.taskId)) {
                                switch (mShipmentMonitoringTaskInfo.status) {
                                    case "done":
                                    case "forwarded":
                                    case "failed":
                                        // Finished, forwarded and failed tasks open the read-only
                                        // detail page, with the fragment as the caller so that
                                        // results return to onActivityResult.
                                        ActivityShipmentMonitoringTaskDetailOld.start(FragmentShipmentMonitoringTaskList.this, mShipmentMonitoringTaskInfo.getId());
                                        break;
                                    case "todo":
                                        // Looks up the session the same way render does: by taskId
                                        // first, then by taskNumber, accepting the second match
                                        // only when isTaskIdTaskNum is set.
                                        TaskOptLocalSessionInfo sessionInfo = null;
                                        if (mUploadingStatusInfoHashMap != null) {
                                            sessionInfo = mUploadingStatusInfoHashMap.get(mShipmentMonitoringTaskInfo.taskId);
                                            if (sessionInfo == null) {
                                                sessionInfo = mUploadingStatusInfoHashMap.get(mShipmentMonitoringTaskInfo.taskNumber);
                                                if (sessionInfo != null && !sessionInfo.isTaskIdTaskNum) {
                                                    sessionInfo = null;
                                                }
                                            }
                                        }
                                        if (sessionInfo == null || !sessionInfo.hasBeenUploaded) {
                                            // nothing uploaded locally yet: open the task detail page
                                            ActivityShipmentMonitoringTaskDetailOld.start(FragmentShipmentMonitoringTaskList.this, mShipmentMonitoringTaskInfo.getId());
                                        } else {
                                            // For a task with an uploaded session, BizGoodsMonitor
                                            // chooses between the goods-monitor home page and the
                                            // capture screen.
                                            if (BizGoodsMonitor.getInstance().shouldProcessWithNew(sessionInfo)) {
                                                AliRiskManagerRouteImpl.getInstance().jumpToGoodsMonitorHomePage(FragmentShipmentMonitoringTaskList.this, mShipmentMonitoringTaskInfo.taskId);
                                            } else {
                                                ActivityShipmentMonitoringCapture.startForNormal(FragmentShipmentMonitoringTaskList.this, mShipmentMonitoringTaskInfo.taskId, mShipmentMonitoringTaskInfo.taskNumber);
                                            }
                                        }
                                        break;
                                    case "expired":
                                        // Expired, unlinked and canceled tasks cannot be opened; a
                                        // modal warning explains why instead.
                                        onClickFailed(getString(R.string.message_shipment_order_expired_warning));
                                        break;
                                    case "unlinked":
                                        onClickFailed(getString(R.string.message_shipment_unjoined_warning));
                                        break;
                                    case "canceled":
                                        onClickFailed(getString(R.string.message_shipment_order_canceld_warning));
                                        break;

                                }
                            } else {
                                Toast.makeText(getContext(), R.string.notification_server_error_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public boolean onItemLongClick(View view, int position) {
                    return false;
                }
            });
        }
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setOnLoadMoreListener(this);

    }

    /**
     * The dialog is created once: not cancelable, with only an OK label, since the cancel label is
     * empty. Later calls replace the text, and they call show only when it is not already visible.
     * The method always returns true.
     */
    private boolean onClickFailed(String content) {
        if (mClickFailedDialog == null) {
            mClickFailedDialog = new DialogConfirm(getContext());
            mClickFailedDialog.setCancelable(false);
            mClickFailedDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {

                }
            });
            mClickFailedDialog.setConfirmLabel(getString(R.string.action_ok));
            mClickFailedDialog.setCancelLabel("");
        }
        mClickFailedDialog.setTextContent(content);
        if (!mClickFailedDialog.isShowing()) {
            mClickFailedDialog.show();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for every request code are forwarded; ActivityResultHelper decides whether the
        // result carries a task status change.
        super.onActivityResult(requestCode, resultCode, data);
        this.onTaskStatusResult(requestCode, resultCode, data);
    }

    /**
     * Public so that the host can forward results it receives itself. Each state change touches
     * this list in its own way: uploading progress and forwarding update rows in place, while
     * completion or rejection reloads the to-do list.
     */
    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        TaskGoodStatusChangePasser passer = ActivityResultHelper.getResultTask(resultCode, data);
        if (passer != null) {
            // String.valueOf turns changeStateTo into text for the switch; values not listed here
            // are ignored.
            switch (String.valueOf(passer.changeStateTo)) {
                case "opt_uploading":
                    if (isDealingPage() && mAdapterTaskList != null) {
                        if (mUploadingStatusInfoHashMap == null) {
                            mUploadingStatusInfoHashMap = new HashMap<>();
                        }
                        // convert receives the previous session for this taskId, which may be
                        // null, and its result replaces that entry. The adapter then shows upload
                        // progress as uploadCount of totalCount.
                        mUploadingStatusInfoHashMap.put(passer.taskId, passer.convert(mUploadingStatusInfoHashMap.get(passer.taskId)));
                        mAdapterTaskList.uploadingTask(passer.taskId, passer.uploadCount, passer.totalCount);
                    }
                    break;
                case "opt_forward":
                    // A forwarded task only updates its row; the session map is left unchanged.
                    if (isDealingPage() && mAdapterTaskList != null) {
                        mAdapterTaskList.forwardTask(passer.taskId);
                    }
                    break;
                case "opt_reject":
                case "opt_done":
                    //如果当前页是 待办的需要刷新；
                    if (isDealingPage()) {
                        // Completion or rejection reloads page 0 of the to-do list, and then tells
                        // the host, since a count or the other list may have changed. The done
                        // page ignores these results.
                        onRefresh();
                        if (getTaskTotalCountCallback() != null) {
                            getTaskTotalCountCallback().onTaskTotalLocalOptCallback();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored while either request is running. The page index moves forward before the request
        // and is stepped back in bindContentControl if that page fails.
        if (!isUpPulling && !isDownPulling) {
            isUpPulling = true;
            mPageIndex += 1;
            onLoadShipmentMonitoringTaskAction();
            if (isDealingPage()) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "nextPageTodo", "", 0);
            } else {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "nextPageDone", "", 0);
            }
        }
    }

    /**
     * Public entry point for the host; it behaves exactly like a user pull-to-refresh.
     */
    public void refreshData() {
        onRefresh();
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        onLoadShipmentMonitoringTaskAction();
    }


    @Override
    public PageTrackInfo getPageInfo() {

        // mPageTrackInfo comes from the base class and is created on first use; every analytics
        // event in this fragment uses its page name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OneTouchList");
        }
        return mPageTrackInfo;
    }

    private void onLoadShipmentMonitoringTaskAction() {
        // Each call starts a separate task; the task reads mPageIndex only when it runs, so the
        // index must already be updated.
        new LoadShipmentMonitoringTask().execute(2);
    }

    /**
     * One fetch-and-bind cycle: the spinner turns on before the fetch, and the network and storage
     * reads run in the background. The merge and the binding happen back on the UI thread.
     */
    public class LoadShipmentMonitoringTask extends AsyncTask<Void, Void, TaskGoodsListEnvelope> {
        /**
         * Sessions read off the UI thread are kept here, not in the shared map, until
         * onPostExecute merges them.
         */
        private HashMap<String, TaskOptLocalSessionInfo> mLoadedStatusInfoHashMap;

        protected LoadShipmentMonitoringTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected TaskGoodsListEnvelope doInBackground(Void... params) {
            try {
                // Saved sessions are read only on the to-do page and only while no map exists yet,
                // which in practice means the first load. A failed read is printed and the list
                // still loads.
                if (mUploadingStatusInfoHashMap == null && isDealingPage()) {
                    mLoadedStatusInfoHashMap = BizGoodsMonitor.getInstance().getTaskUploadingStatusInfoHashMap(getContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            TaskGoodsListEnvelope mShipmentMonitoringTaskListEnvelope = null;
            try {
                // The offset is mPageIndex * mPageSize; for example, page 1 with size 20 requests
                // 20 items starting at 20.
                mShipmentMonitoringTaskListEnvelope = isDealingPage() ? BizShipmentMonitoring.getInstance().getShipmentMonitoringTaskListTodo(mPageIndex * mPageSize, mPageSize)
                                                                      : BizShipmentMonitoring.getInstance().getShipmentMonitoringTaskListDone(mPageIndex * mPageSize, mPageSize);

            } catch (Exception ex) {
                // publishProgress shows the error toast on the UI thread; the envelope stays null,
                // so bindContentControl takes its failure branch.
                publishProgress();
            }
            return mShipmentMonitoringTaskListEnvelope;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            Toast.makeText(getContext(), R.string.notification_server_error_data, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(TaskGoodsListEnvelope mShipmentMonitoringTaskListEnvelope) {
            super.onPostExecute(mShipmentMonitoringTaskListEnvelope);

            // Sessions read in the background are merged on the UI thread; entries put there
            // meanwhile take precedence.
            if (mLoadedStatusInfoHashMap != null) {
                if (mUploadingStatusInfoHashMap != null) {
                    // putAll runs in this order so that entries already in the shared map, such as
                    // upload progress recorded while the read was running, override saved ones
                    // with the same key.
                    mLoadedStatusInfoHashMap.putAll(mUploadingStatusInfoHashMap);
                }
                mUploadingStatusInfoHashMap = mLoadedStatusInfoHashMap;
            }

            // Binding is skipped when the activity is gone or finishing, so no views are touched
            // after the screen closes.
            if (FragmentShipmentMonitoringTaskList.this.getActivity() != null && !FragmentShipmentMonitoringTaskList.this.getActivity().isFinishing()) {
                bindContentControl(mShipmentMonitoringTaskListEnvelope);
            }
        }
    }

    /**
     * Page 0 replaces the whole list and reports the total; any later page appends to the list.
     * The refresh spinner stops and both pull flags are cleared here.
     */
    public void bindContentControl(TaskGoodsListEnvelope mShipmentMonitoringTaskListEnvelope) {
        if (isDealingPage() && getActivity() != null && getActivity() instanceof ActivityShipmentMonitoringTaskListOld) {
            ((ActivityShipmentMonitoringTaskListOld) getActivity()).setWindowsBackGroundNull();
        }
        if (mRecyclerView != null) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            if (mPageIndex == 0) {
                // Page 0 counts as filled only when resultList exists and totalNumber is above 0;
                // otherwise the list is emptied and the total becomes 0.
                if (mShipmentMonitoringTaskListEnvelope != null && mShipmentMonitoringTaskListEnvelope.resultList != null && mShipmentMonitoringTaskListEnvelope.totalNumber > 0) {
                    mTotalFavorCount = mShipmentMonitoringTaskListEnvelope.totalNumber;
                    int mDataCount = mShipmentMonitoringTaskListEnvelope.resultList.size();
                    mRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, mDataCount);
                    setArray(render(mShipmentMonitoringTaskListEnvelope.resultList));
                } else {
                    setArray(null);
                    mTotalFavorCount = 0;
                }
                if (getTaskTotalCountCallback() != null) {
                    getTaskTotalCountCallback().onTaskTotalCountCallback(mTotalFavorCount);
                }
            } else {
                if (mShipmentMonitoringTaskListEnvelope != null && mShipmentMonitoringTaskListEnvelope.resultList != null) {
                    int mDataCount = mShipmentMonitoringTaskListEnvelope.resultList.size();
                    mRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, mDataCount);
                    if (mAdapterTaskList != null) {
                        mAdapterTaskList.addArrayList(render(mShipmentMonitoringTaskListEnvelope.resultList));
                    }
                } else {
                    // A failed later page steps the index back, so the next load-more asks for the
                    // same page; a failure on page 3 returns the index to 2 before onLoadError.
                    if (mPageIndex > 0) {
                        mPageIndex--;
                    }
                    mRecyclerView.onLoadError(mPageIndex);
                }
            }
            isUpPulling = false;
            isDownPulling = false;
        }
    }

    private void setArray(ArrayList<AdapterShipmentMonitoringTaskListItemViewModel> mArrayList) {
        // The adapter is attached on the first bind, so the recycler view has no adapter before
        // the first result arrives. Null is passed when page 0 is empty.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapterTaskList);
        }
        mAdapterTaskList.setArrayList(mArrayList);
    }


    /**
     * Callers pass only non-null lists. Null entries are skipped, and the output keeps the input
     * order.
     */
    public ArrayList<AdapterShipmentMonitoringTaskListItemViewModel> render(List<ShipmentMonitoringTaskInfo> mShipmentMonitoringTaskInfos) {
        ArrayList<AdapterShipmentMonitoringTaskListItemViewModel> mArrayList = new ArrayList<>();
        for (ShipmentMonitoringTaskInfo info : mShipmentMonitoringTaskInfos) {
            if (info != null) {
                AdapterShipmentMonitoringTaskListItemViewModel item = null;
                if (isDealingPage()) {
                    // To-do rows carry their upload session, found by taskId or by a taskNumber
                    // whose session has isTaskIdTaskNum set; done rows always get null.
                    TaskOptLocalSessionInfo sessionInfo = null;
                    if (mUploadingStatusInfoHashMap != null) {
                        sessionInfo = mUploadingStatusInfoHashMap.get(info.taskId);
                        if (sessionInfo == null) {
                            sessionInfo = mUploadingStatusInfoHashMap.get(info.taskNumber);
                            if (sessionInfo != null && !sessionInfo.isTaskIdTaskNum) {
                                sessionInfo = null;
                            }
                        }
                    }
                    item = new AdapterShipmentMonitoringTaskListItemViewModel(info, sessionInfo);
                } else {
                    item = new AdapterShipmentMonitoringTaskListItemViewModel(info, null);
                }
                // renderVm prepares each view model through the adapter before it is added to the
                // list.
                mAdapterTaskList.renderVm(item);
                mArrayList.add(item);
            }
        }
        return mArrayList;
    }


    private OnTaskTotalCountCallback getTaskTotalCountCallback() {
        // Resolves the callback again from the host activity when it was cleared or not yet set,
        // choosing the to-do or done callback as onAttach does.
        if (mTaskTotalCountCallback == null) {
            if (getActivity() != null) {
                if (getActivity() instanceof ActivityShipmentMonitoringTaskListOld) {
                    ActivityShipmentMonitoringTaskListOld mActivityMonitoringTaskList = (ActivityShipmentMonitoringTaskListOld) getActivity();
                    setOnTaskTotalCountCallback(isDealingPage() ?
                            mActivityMonitoringTaskList.getWaitDoneCallback() : mActivityMonitoringTaskList.getAlreadyDoneCallback());

                }
            }
        }
        return mTaskTotalCountCallback;
    }
}
