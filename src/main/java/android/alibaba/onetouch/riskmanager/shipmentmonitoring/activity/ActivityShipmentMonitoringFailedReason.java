/*
 * Lets a seller choose why a shipment-monitoring task failed and submits that choice, for either a
 * goods task or a factory task. The static starters put the task id, the task type and, for
 * factories, the task detail into the intent and start the screen for a result. Reasons are loaded
 * on a background task, shown through the adapter, and chosen with row clicks. The submit runs on
 * a second background task and ends with an activity result and a dialog that closes the screen.
 * The type extra is read again at each step and picks the backend call, the tracking events and
 * the result sent back. `isUploading` blocks new clicks while a submit is running.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter.AdapterShipmentReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutFixConflict;

import java.util.List;

/**
 * The activity is its own listener for pull-to-refresh, for clicks and for focus changes, and it
 * passes itself to the adapter when the adapter is created in setData.
 */
public class ActivityShipmentMonitoringFailedReason extends ActivityParentSecondary implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener {
    public static final String TASK_ID = "TASK_ID";
    /**
     * Only this value selects the goods path; every check compares against it, so any other type
     * value, including a missing one, takes the factory path.
     */
    public static final String _TYPE_GOODS = "good";
    public static final String _TYPE_FACTORY = "factory";
    public static final String _TASK_TYPE = "type";

    public static final String PAGE_NAME = "";
    /**
     * Both starters use this request code, but onTaskStatusResult does not check the request code
     * it receives.
     */
    public static final int REQUEST_CODE = 10001;

    public static final String _TASK_DETAIL = "_TASK_DETAIL";

    private SwipeRefreshLayoutFixConflict mSwipeRefreshLayout;
    private RecyclerViewExtended mRecyclerViewExtended;

    protected LinearLayoutManager mLinearLayoutManager;
    /**
     * Stays null until the first setData call creates it.
     */
    public AdapterShipmentReason adapter;
    private String mTaskId;
    /**
     * Set to true at the start of submitReason and cleared in its onPostExecute, except on the
     * expired, changed and not-found branches, which finish the screen instead. While it is true,
     * submit clicks and reason-row clicks are ignored.
     */
    boolean isUploading = false;
    /**
     * Makes setData clear the window background only once, on the first load.
     */
    private boolean notFillWindowsBackGrounded = true;
    protected Intent mActivityResultIntent;

    /**
     * Creates the result intent on first use, so every result set during a submit writes into the
     * same Intent object.
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null)
            mActivityResultIntent = new Intent();
        return mActivityResultIntent;
    }

    @Override
    public void onNavIconLeftClickAction() {
        // Calls the superclass back handling directly, not this class's onBackPressed override, so
        // a factory task records "backClick" here and never "backPress".
        super.onBackPressed();
        if (!_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "backClick", "", 0);
        }
    }

    public static void startGood(Activity context, String taskId) {
        final Intent i = new Intent(context, ActivityShipmentMonitoringFailedReason.class);
        i.putExtra(TASK_ID, taskId);
        i.putExtra(_TASK_TYPE, _TYPE_GOODS);
        context.startActivityForResult(i, REQUEST_CODE);
    }

    public static void startFactory(Activity context, TaskFactoryDetail info) {
        final Intent i = new Intent(context, ActivityShipmentMonitoringFailedReason.class);
        i.putExtra(TASK_ID, info.getTaskId());
        // The parcelled detail is read back in submitReason for the state codes and the state
        // begin time.
        i.putExtra(_TASK_DETAIL, info);
        i.putExtra(_TASK_TYPE, _TYPE_FACTORY);
        context.startActivityForResult(i, REQUEST_CODE);
    }


    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // The task id is read once here and used by the fetch, the submit, the capture start and
        // the results.
        mTaskId = getIntent().getStringExtra(TASK_ID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onTaskStatusResult(requestCode, resultCode, data);
    }

    /**
     * When a child screen, such as the capture screen opened for "photo" reasons, returns a reject
     * change, that change becomes this screen's result through a fresh intent and the screen
     * finishes, so the reject reaches the caller directly. Any other result, or a null change, is
     * ignored.
     */
    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        TaskGoodStatusChangePasser change = ActivityResultHelper.getResultTask(resultCode, data);
        if (change != null && change.isReject()) {
            ActivityResultHelper.setResultContinue(this, new Intent(), change);
            finish();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mSwipeRefreshLayout = (SwipeRefreshLayoutFixConflict) findViewById(R.id.shipment_reason_srl);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        // Pull-to-refresh starts disabled. fetchReasons enables it only after a failed or empty
        // load, so pulling is the retry path.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.shipment_reasons);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewExtended.setLayoutManager(mLinearLayoutManager);

        final Drawable mDivider = getResources().getDrawable(R.drawable.divider_recyclerview);

        // Draws a divider on top of each visible child. After the loop, itemPosition and bottom
        // hold the last visible child's values. When that child is the adapter's last item, a
        // second divider starts there and is stretched to the list's height if the list is taller.
        // Example: last child bottom 800, list height 1200, divider height 2 gives bounds from 798
        // to 1200, which fills the empty space below the last reason.
        RecyclerView.ItemDecoration decor = new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;
                final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                final int childCount = parent.getChildCount();
                int itemPosition = 0;
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    top = layoutManager.getDecoratedTop(child);
                    itemPosition = parent.getChildAdapterPosition(child);
                    bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                    bottom = layoutManager.getDecoratedBottom(child);
                }
                // the last item's divider stretches down to the bottom of the list
                if (parent != null && parent.getAdapter() != null) {
                    if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                        top = bottom - mDivider.getIntrinsicHeight();
                        bottom = bottom < parent.getHeight() ? parent.getHeight() : bottom;
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(c);
                    }

                }

            }

        };

        mRecyclerViewExtended.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewExtended.addItemDecoration(decor);

        OneTouchSellerExt.getInstance().checkLoginAuthority(this);
        // The fetch runs only when displayNetworkUnavailable(null) returns false. It is posted to
        // the list's message queue, so it runs after the rest of this setup has finished.
        if (!displayNetworkUnavailable(null)) {
            mRecyclerViewExtended.post(new Runnable() {
                @Override
                public void run() {
                    fetchReasons();
                }
            });
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();

        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "emptyPull", "", 0);
        fetchReasons();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_shipment_failed_reason;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.message_shipment_task_failed_feedback);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                mPageTrackInfo = new PageTrackInfo(PAGE_NAME);
            } else {
                mPageTrackInfo = new PageTrackInfo("task_factory_reject");
            }
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.input_et == id) {
            scrollToBottm();
        } else if (R.id.shipment_reason_submit == id) {
            if (!isUploading && adapter.getSelectReason() != null) {
                submitReason(adapter.getSelectReason());
            }
        } else if (R.id.shipment_reason_click_v == id && !isUploading && v.getTag() != null) {
            if (v.getTag() instanceof ShipmentFailedReason) {
                final ShipmentFailedReason fail = (ShipmentFailedReason) v.getTag();
                // String.valueOf turns a null operationType into "null", which falls to the
                // default branch, so such a reason is simply selected with the remark hidden.
                // "photo" opens capture with the reason code and leaves the selection unchanged.
                switch (String.valueOf(fail.operationType)) {
                    case "photo":
                        ActivityShipmentMonitoringCapture.startForFailedTemplate(this, mTaskId, fail.reasonCode);
                        break;
                    case "remark":
                        adapter.setSelectReason(fail);
                        adapter.showRemark();
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        adapter.hideRemark();
                        adapter.setSelectReason(fail);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // The keyboard is hidden after any handled reason tap, including the one that
                // opens capture.
                hideKeyBoard();
            }
        }
    }

    /**
     * 隐藏系统键盘
     */
    public void hideKeyBoard() {
        // Does nothing when no view has focus, because there is then no window token to hide the
        // keyboard from.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Shows the refresh spinner, loads the reasons for the current type off the UI thread, and
     * stops the spinner through setData on both success and failure.
     */
    public void fetchReasons() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "initReject", "status=start", 0);
        new AsyncTask<Void, Void, List<ShipmentFailedReason>>() {

            @Override
            protected void onPreExecute() {
                mSwipeRefreshLayout.setRefreshing(true);
                super.onPreExecute();
            }

            @Override
            protected List<ShipmentFailedReason> doInBackground(Void... params) {
                List<ShipmentFailedReason> reasons = null;
                if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                    reasons = BizShipmentMonitoring.getInstance().getFailedReason();
                } else {

                    // Factory load exceptions are swallowed here and leave reasons null, which
                    // onPostExecute treats the same as an empty list.
                    try {
                        reasons = BizShipmentMonitoring.getInstance().getTaskFactoryFailedReason();
                    } catch (Exception e) {

                    }
                }

                return reasons;
            }

            @Override
            protected void onPostExecute(List<ShipmentFailedReason> shipmentFailedReasons) {
                super.onPostExecute(shipmentFailedReasons);
                // Skips all view updates once the activity is finishing.
                if (!isFinishing()) {
                    // A non-null list with at least one item counts as success and disables
                    // pulling. A null or empty list clears the adapter with setData(null) and
                    // enables pulling so onRefresh can retry.
                    if (shipmentFailedReasons != null && shipmentFailedReasons.size() > 0) {
                        setData(shipmentFailedReasons);
                        mSwipeRefreshLayout.setEnabled(false);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "initReject", "status=success", 0);
                    } else {

                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "initReject", "status=failed", 0);
                        setData(null);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }


            }
        }.execute(2, new Void[0]);
    }


    /**
     * Creates and attaches the adapter on the first call, replaces its reasons on every call, and
     * ends the refresh animation. fetchReasons relies on this last step for both of its outcomes.
     */
    public void setData(List<ShipmentFailedReason> reasons) {
        if (notFillWindowsBackGrounded) {
            getWindow().getDecorView().setBackgroundDrawable(null);
            notFillWindowsBackGrounded = false;
        }
        if (adapter == null) {
            adapter = new AdapterShipmentReason(this, this);
            mRecyclerViewExtended.setAdapter(adapter);
        }
        adapter.setReansons(reasons);
        adapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void submitReason(final ShipmentFailedReason reason) {
        // Set before the background task starts, so a second tap during the submit is rejected in
        // onClick.
        isUploading = true;
        if (!_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "reject", "status=start", 0);
        }
        new AsyncTask<Void, Void, Boolean>() {

            // Holds the exception caught in doInBackground, so onPostExecute on the UI thread can
            // choose a branch by its type.
            Exception mError;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean isSuccess;
                if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                    try {
                        // The goods submit sends the reason code and the adapter's typed remark,
                        // whatever the reason's operation type.
                        isSuccess = BizShipmentMonitoring.getInstance().postSubmitTemplateFailed(ActivityShipmentMonitoringFailedReason.this, mTaskId, null, reason.reasonCode, adapter.getRemark());
                    } catch (Exception e) {
                        mError = e;
                        isSuccess = false;
                    }
                } else {
                    // A factory submit sends the reason description unless the reason is a
                    // "remark" one; then the typed text replaces it. A null operationType keeps
                    // the description.
                    String remark = reason.reasonDescription;
                    if ("remark".equals(reason.operationType)) {
                        remark = adapter.getRemark();
                    }
                    long time = 0;
                    try {
                        String mobileStateCode = null;
                        String mobileSubStateCode = null;
                        // Without a parcelled detail, the state codes stay null and the time stays
                        // 0, and the request is still sent.
                        TaskFactoryDetail detail = getIntent().getParcelableExtra(_TASK_DETAIL);
                        if (detail != null) {
                            mobileSubStateCode = detail.getMobileSubStateCode();
                            mobileStateCode = detail.getMobileStateCode();
                            time = detail.getStateBeginDate();
                        }
                        isSuccess = BizShipmentMonitoring.getInstance().postTaskFactoryFailed(mTaskId, remark, mobileStateCode, mobileSubStateCode, time);
                    } catch (Exception e) {
                        mError = e;
                        isSuccess = false;
                    }

                }

                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (!isFinishing()) {
                    // Known status exceptions set a status-change result, show a dialog that
                    // closes the screen and return early. A factory task is also deleted locally.
                    // This early return leaves isUploading true and the spinner running until the
                    // screen closes. Any other exception falls through with a false result and
                    // counts as an ordinary failure.
                    if (mError != null) {
                        if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                            if (mError instanceof TaskGoodExpiredException) {
                                ActivityResultHelper.setResultContinue(ActivityShipmentMonitoringFailedReason.this, getResultIntent(), TaskGoodStatusChangePasser.BuildExpire(mTaskId));
                                showDialogAndFinished(getString(R.string.otp_task_error_expired));
                                return;
                            } else if (mError instanceof TaskGoodStatusChangedException) {
                                ActivityResultHelper.setResultContinue(ActivityShipmentMonitoringFailedReason.this, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(mTaskId));
                                showDialogAndFinished(getString(R.string.otp_task_error_changed));
                                return;
                            }
                        } else {
                            if (mError instanceof TaskFactoryExpiredException) {
                                ActivityResultHelper.setResultContinue(ActivityShipmentMonitoringFailedReason.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildExpired(null, mTaskId));
                                showDialogAndFinished(getString(R.string.otp_task_error_expired));
                                PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                                return;
                            } else if (mError instanceof TaskFactoryStatusChangedException) {
                                ActivityResultHelper.setResultContinue(ActivityShipmentMonitoringFailedReason.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildCancel(null, mTaskId));
                                showDialogAndFinished(getString(R.string.otp_task_error_changed));
                                PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                                return;
                            } else if (mError instanceof TaskFactoryNotFoundException) {
                                ActivityResultHelper.setResultContinue(ActivityShipmentMonitoringFailedReason.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildNotFound(null, mTaskId));
                                showDialogAndFinished(getString(R.string.opt_task_not_found));
                                PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                                return;

                            }
                        }
                    }
                    isUploading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (aBoolean != null && aBoolean) {
                        // On success, the task's captured media is deleted. A goods task then sets
                        // a reject result, and a factory task is deleted locally and sets a reject
                        // status change.
                        MediaFileCapturedManager.asyncDelete(mTaskId, null);
                        if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "canNotHoldOk", "", 0);
                            ActivityResultHelper.setResultForReject(ActivityShipmentMonitoringFailedReason.this, getResultIntent(), mTaskId);

                        } else {
                            PlatformSupport.getBiz().asyncDeleteTaskFactory(mTaskId);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "reject", "status=success", 0);
                            ActivityResultHelper.setResultContinue(ActivityShipmentMonitoringFailedReason.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildReject(null, mTaskId));

                        }
                        // Success uses clickFinish true with no confirm label, so the screen
                        // closes after 2 seconds, on a click or on dismiss. Failure keeps the
                        // screen open with an OK button so the user can try again.
                        onDisplayDialogConfirm(getString(R.string.message_shipment_task_reject_success), true, false);

                    } else {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "reject", "status=failed", 0);
                        onDisplayDialogConfirm(getString(R.string.message_shipment_task_reject_failed), false, true);
                    }
                }


            }
        }.execute(2, new Void[0]);

    }

    DialogConfirm mDialogConfirm;
    /**
     * The dialog listeners are attached only once, so they read this field when they fire. Each
     * onDisplayDialogConfirm call sets it first, so they see the latest call's choice.
     */
    boolean mClickFinish = false;

    /**
     * Creates the confirm dialog on the first call only. The message is replaced on every call,
     * and the dialog is shown only when it is not already visible.
     */
    private boolean onDisplayDialogConfirm(String message, boolean clickFinish, boolean isFailed) {
        mClickFinish = clickFinish;
        if (mDialogConfirm == null) {
            mDialogConfirm = new DialogConfirm(this);
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int id) {
                    if (mClickFinish)
                        finishActivity();
                }
            });

            mDialogConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mClickFinish)
                        finishActivity();
                }
            });
        }
        if (isFailed) {
            mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
        } else {
            // A success message has no confirm button and relies on the delayed finish below; that
            // finish is skipped if the screen is already finishing.
            mDialogConfirm.setConfirmLabel("");

            // close the page automatically after the message has been shown for a while
            mRecyclerViewExtended.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        finishActivity();
                    }
                }
            }, 2000);

        }
        mDialogConfirm.dismiss();
        mDialogConfirm.setTextContent(message);
        if (!mDialogConfirm.isShowing())
            mDialogConfirm.show();
        return true;
    }


    @Override
    public void onDestroy() {
        // Dismisses both dialogs before the superclass teardown, so neither stays attached to a
        // destroyed activity window.
        if (mDialogConfirm != null)
            mDialogConfirm.dismiss();
        if (mDialog != null)
            mDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, logs "canNotHoldCancel" on the goods page or
        // "backPress" for a factory task.
        super.onBackPressed();
        if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "canNotHoldCancel", "", 0);
        } else {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_reject", "backPress", "", 0);
        }
    }

    @Override
    public void onRefresh() {
        fetchReasons();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing; only gaining focus scrolls to the end.
        if (hasFocus) {
            scrollToBottm();
        }
    }

    /**
     * After a 300 ms delay, scrolls to the adapter's last position; with 5 reasons that is index
     * 4. It reads the adapter when the delayed code runs.
     */
    protected void scrollToBottm() {
        mRecyclerViewExtended.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewExtended.scrollToPosition(adapter.getItemCount() - 1);

            }
        }, 300);
    }

    private DialogConfirm mDialog;

    /**
     * Shows a dialog with no buttons that the user cannot cancel. The screen finishes when the
     * dialog is dismissed or after 2 seconds, whichever happens first. The click and dismiss
     * listeners are replaced on each call, and the delayed finish checks isFinishing so it does
     * not run a second time.
     */
    public final void showDialogAndFinished(String message) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int id) {
            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(message);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });
        mRecyclerViewExtended.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2000);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }


}
