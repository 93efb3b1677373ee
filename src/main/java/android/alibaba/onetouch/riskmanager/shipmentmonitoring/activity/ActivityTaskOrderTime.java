/*
 * Lets the user pick an order date for a factory task, submits it to the server and reports the
 * outcome to the activity that launched it. startFactory launches it with a task id and a state
 * begin date. initBodyControl wires the views and queues requestLoadingTime, which fetches the
 * server time and the task detail off the main thread and bounds the date picker with them.
 * Picking a date enables confirm, and confirm sends the formatted date through requestOrderTime.
 * Success, expiry, status change or a missing task each store a result and close the screen
 * through one shared dialog; other failures show a retry view or a warning.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.DateRangePickViewer;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewStub;

import java.text.SimpleDateFormat;

/**
 * Serves as the picker's date listener and as the click handler for the confirm, cancel and retry
 * views.
 */
public class ActivityTaskOrderTime extends ActivityParentSecondary implements DateRangePickViewer.OnDateSelectListener,View.OnClickListener {

    /**
     * Intent extra keys read back through getIntent() in the request methods and the result
     * builders.
     */
    public static final String _TASK_ID = "task_id";
    public static final String _TASK_TYPE = "type";


    /**
     * Extra key for the state begin date; requestOrderTime reads it with a default of 0.
     */
    public static final String _TASK_STATE_BEGIN_DATE = "_TASK_STATE_BEGIN_DATE";

    public static final String _TYPE_GOODS = "good";
    public static final String _TYPE_FACTORY = "factory";

    /**
     * Request code passed by both start methods, so the caller can match the result in its
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 4;

    /**
     * Created lazily by getResultIntent; every setResultContinue call in this class receives this
     * same instance.
     */
    protected Intent mActivityResultIntent;
    protected DateRangePickViewer mDatePickViewer;

    /**
     * The only dialog instance, shared by showDialogAndFinished and showWarning; each call
     * reconfigures its labels, text and dismiss listener before showing it.
     */
    private DialogConfirm mDialog;
    /**
     * mErrorV stays null until the first non-status load failure inflates mErrorVs.
     */
    private View mContentV,mErrorV;
    private ViewStub mErrorVs;
    private View mConfirmV,mCancelV;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shared dialog so it does not outlive the activity window.
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }

    @Override
    public void onNavIconLeftClickAction() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "backPress", "", 0);
    }

    /**
     * Lazy creation means every result path fills the same Intent, whichever one fires first.
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    /**
     * Launches with the goods type and no state begin date, so an order sent from here carries 0
     * for that value.
     */
    @Deprecated
    public static void startGood(Activity context, String taskId) {
        Intent intent = new Intent(context, ActivityTaskOrderTime.class);
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra(_TASK_TYPE, _TYPE_GOODS);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startFactory(Activity context, String taskId, long stateBeginDate) {
        Intent intent = new Intent(context, ActivityTaskOrderTime.class);
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra(_TASK_TYPE, _TYPE_FACTORY);

        intent.putExtra(_TASK_STATE_BEGIN_DATE, stateBeginDate);

        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Packs the task id and the chosen date string into an order pass and hands it, with the
     * shared result intent, to ActivityResultHelper.
     */
    public void setTaskFactoryForwardedSuccessResult(String orderTime){
        ActivityResultHelper.setResultContinue(this,getResultIntent(),
                TaskFactoryStatusChangePasser.BuildOrder(null,getIntent().getStringExtra(_TASK_ID),orderTime));
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        if(getIntent()!=null&&!getIntent().hasExtra(_TASK_ID)){
        }
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();

        mContentV = findViewById(R.id.order_time_content_v);
        mErrorVs = (ViewStub) findViewById(R.id.id_view_stub_network_unavailable_display);

        (mDatePickViewer = (DateRangePickViewer) findViewById(R.id.template_task_order_time_picker_v)).setOnDateSelectListener(this);
        (mConfirmV = findViewById(R.id.template_task_order_time_confirm_v)).setOnClickListener(this);
        // Stays disabled until onSelect reports a picked date.
        mConfirmV.setEnabled(false);
        (mCancelV = findViewById(R.id.template_task_order_time_cancel_v)).setOnClickListener(this);


        // Posting puts the first load on the view's message queue, so it runs after this setup
        // returns rather than inside it.
        mCancelV.post(new Runnable() {
            @Override
            public void run() {
                requestLoadingTime();
            }
        });
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_task_order_time;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("task_factory_order_time");
        }
        return mPageTrackInfo;
    }

    @Override
    public final String getActivityNavTitle() {
        return getString(R.string.otp_order_time_title);
    }

    @Override
    public void onClick(View v) {
        // Handles three ids: the retry button inside the inflated error view, cancel and confirm.
        final int vid = v.getId();

        if (vid == R.id.id_refresh_network_unavailable_tips) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "errorClick", "", 0);

            requestLoadingTime();
        } else if (vid == R.id.template_task_order_time_cancel_v) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "cancel", "", 0);

            finishActivity();
        } else if (vid == R.id.template_task_order_time_confirm_v) {
            final long selectData = mDatePickViewer.getSelectedTime();
            // The pattern keeps only the four-digit year, two-digit month and two-digit day in the
            // default time zone, so the time of day never reaches the server.
            final String loadingTime = new SimpleDateFormat("yyyy-MM-dd").format(selectData);
            requestOrderTime(loadingTime);
        }
    }

    /**
     * Shows the loading dialog, then loads the selectable range. It runs once at startup and again
     * on each retry click.
     */
    public void requestLoadingTime(){
        showDialogLoading();

        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "initOrderTime", "status=start", 0);
        final String taskId = getIntent().getStringExtra(_TASK_ID);
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<KeyValue<Long, Long>>() {
            @Override
            public KeyValue<Long, Long> onDo() throws Exception {

                // The range starts from the server timestamp, not the device clock.
                long currentTime = PlatformSupport.getBiz().getServerTimeStamp();
                TaskFactoryDetail taskFactoryDetail = PlatformSupport.getBiz().getShipmentMonitoringTaskFactyDetail(taskId);
                // Example: a daysLimit of 3 gives 3+7 = 10 days, so maxDate is currentTime plus 10
                // × 86,400,000 ms. A null detail gives 0 days, so the minimum and maximum are
                // equal.
                long dayLimit = taskFactoryDetail != null ? taskFactoryDetail.getDaysLimit()+7 : 0;//选择范围：当前时间加上配置的limit天数后再加七天
                long maxDate = currentTime + dayLimit * DateUtils.DAY_IN_MILLIS;
                return new KeyValue<Long, Long>(currentTime, maxDate);
            }

            @Override
            public void onThen(KeyValue<Long, Long> range) {
                mContentV.setVisibility(View.VISIBLE);
                // The key is the earliest and the value the latest selectable time.
                mDatePickViewer.setSelectRange(range.getKey(),range.getValue());

                // After a successful retry, the error view inflated by an earlier failure is
                // hidden again.
                if (mErrorV != null) {
                    mErrorV.setVisibility(View.GONE);
                }


                AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "initOrderTime", "status=success", 0);
            }

            @Override
            public void onError(Exception exception) {
                // Each task-status exception stores a matching status result for the caller and
                // then closes through the timed dialog.
                if(exception instanceof TaskFactoryExpiredException){
                    ActivityResultHelper.setResultContinue(ActivityTaskOrderTime.this,getResultIntent(),
                            TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));
                }else if(exception instanceof TaskFactoryStatusChangedException){
                    ActivityResultHelper.setResultContinue(ActivityTaskOrderTime.this,getResultIntent(),
                            TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));
                }else if(exception instanceof TaskFactoryNotFoundException){
                    ActivityResultHelper.setResultContinue(ActivityTaskOrderTime.this,getResultIntent(),
                            TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.opt_task_not_found));
                } else{
                    // Any other failure swaps the content for the retry view.
                    mContentV.setVisibility(View.GONE);
                    // A ViewStub can be inflated only once, so later failures reuse mErrorV and
                    // register the click listener just once.
                    if (mErrorV == null) {
                        mErrorV = mErrorVs.inflate();
                        mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(ActivityTaskOrderTime.this);
                    }
                    mErrorV.setVisibility(View.VISIBLE);

                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "initOrderTime", "status=failed", 0);
                }
            }

            @Override
            public void onFinal() {
                // Runs after onThen or onError, so the loading dialog is dismissed in both cases.
                dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                // Callbacks are skipped once the activity is finishing, so they never touch a
                // closing screen.
                return isFinishing();
            }
        });
    }

    /**
     * Submits the chosen date string, the task id and the state begin date, and maps the reply to
     * success, the status-closing paths or a warning.
     */
    public void requestOrderTime(final String upLoadAppointTime) {
        showDialogLoading(false);

        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "orderTime", "status=start", 0);

        final String taskId = getIntent().getStringExtra(_TASK_ID);

        // Defaults to 0 when the activity was started through startGood.
        final long stateBeginDate = getIntent().getLongExtra(_TASK_STATE_BEGIN_DATE,0);

        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<Boolean>() {
            @Override
            public Boolean onDo() throws Exception {
                return PlatformSupport.getBiz().orderTaskFactoryTime(taskId,upLoadAppointTime,stateBeginDate);
            }

            @Override
            public void onThen(Boolean result) {
                // A null result counts as failure, the same as false.
                if(result==null?false:result){
                    onOrderSuccess(upLoadAppointTime);
                }else{
                    onOrderFailed();
                }
            }

            @Override
            public void onError(Exception exception) {
                // Status exceptions map to the same results and messages as in requestLoadingTime.
                if(exception instanceof TaskFactoryExpiredException){
                    ActivityResultHelper.setResultContinue(ActivityTaskOrderTime.this,getResultIntent(),
                            TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));
                }else if(exception instanceof TaskFactoryStatusChangedException){
                    ActivityResultHelper.setResultContinue(ActivityTaskOrderTime.this,getResultIntent(),
                            TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));
                }else if(exception instanceof TaskFactoryNotFoundException){
                    ActivityResultHelper.setResultContinue(ActivityTaskOrderTime.this,getResultIntent(),
                            TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.opt_task_not_found));
                } else{
                    onOrderFailed();
                }
            }

            @Override
            public void onFinal() {
                dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                return isFinishing();
            }
        });
    }

    /**
     * The success result is stored before the closing dialog appears, so it is already set when
     * the activity finishes.
     */
    public void onOrderSuccess(String selectDate) {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "orderTime", "status=success", 0);

        setTaskFactoryForwardedSuccessResult(selectDate);

        showOrderSucDialogAndFinish();
    }

    public final void showOrderSucDialogAndFinish(){
        showDialogAndFinished(getString(R.string.otp_order_time_success));
    }

    /**
     * The screen closes on whichever comes first: the dialog's dismissal or the 2000 ms timer. The
     * empty labels leave the user no buttons to press.
     */
    public final void showDialogAndFinished(String msg){
        if(mDialog==null){
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {

            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(msg);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });

        // The isFinishing check stops the timer from finishing a second time after a dismissal has
        // already closed the screen.
        mConfirmV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    finishActivity();
                }
            }
        }, 2*1000);

        // A dialog that is already showing is not shown twice; it keeps the new text and
        // listeners.
        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }

    public void onOrderFailed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "orderTime", "status=failed", 0);

        showWarning("",getString(R.string.otp_order_time_failed));
    }

    /**
     * Reuses the shared dialog with an OK label and a custom title.
     */
    public final void showWarning(String title,String msg){
        if(mDialog==null){
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {

            }
        });
        mDialog.setConfirmLabel(getString(R.string.action_ok));
        mDialog.setCancelLabel("");
        mDialog.setTextContent(msg);
        mDialog.setCustomTitle(title);
        // Clears the finishing listener that showDialogAndFinished may have set, so dismissing a
        // warning leaves the activity open.
        mDialog.setOnDismissListener(null);

        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }

    @Override
    public void onSelect(long selectedTime) {
        // The picked time is formatted with the same pattern used on confirm, so the tracked value
        // matches what would be submitted.
        final String selectData = new SimpleDateFormat("yyyy-MM-dd").format(selectedTime);

        AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_order_time", "selectDate", selectData, 0);

        // Any selection enables confirm; nothing disables it again afterwards.
        mConfirmV.setEnabled(true);
    }
}
