/*
 * Shows one factory-check task and routes its actions. The base class builds the screen through
 * ViewAdapterImp from the detail the presenter loads, and the presenter also acts as controller
 * for the view's buttons. Jump methods open child screens for booking, rejecting, starting and
 * forwarding. Their results come back through onActivityResult, are passed up to this screen's
 * caller, and then reach the controller. If the task is canceled, expired or not found, the caller
 * is told first, then a message is shown, the screen closes, and a background task for the task id
 * is started.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.analystic.PageTaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.TaskFactoryDetailPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.route.OneTouchRouteImpl;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskStatusFlow;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskDetailViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.util.TimeUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.view.Menu;
import android.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

/**
 * 工厂验厂 任务详情
 * The factory ("drawer check") task detail. The presenter is also the controller: it loads the
 * detail, and the view's buttons and the child screens' results are handed back to it.
 */
@RouteScheme(scheme_host = "task_factory_detail")
public class ActivityShipmentMonitoringTaskFactoryDetail extends BaseActivityShipmentMonitoringTaskDetail<TaskFactoryDetailPresent, TaskFactoryDetailPresent, TaskFactoryDetail> {

    /**
     * Started for a result under REQUEST_TASK_CHANGED_CODE, so the caller learns of status
     * changes. The id is stored under "task_id", which getFactoryTaskId reads back.
     */
    public static void start(Activity activity, String taskId) {
        Intent intent = new Intent(activity, ActivityShipmentMonitoringTaskFactoryDetail.class);
        intent.putExtra("task_id", taskId);
        activity.startActivityForResult(intent, ActivityResultHelper.REQUEST_TASK_CHANGED_CODE);
    }

    /**
     * Made once and reused by every showDialogAndFinished call. onDestroy dismisses it.
     */
    private DialogConfirm mDialog;

    @Override
    protected TaskFactoryDetailPresent getPresent(String taskId) {
        // The presenter gets this activity as its view.
        return new TaskFactoryDetailPresent(taskId, this);
    }

    @Override
    protected TaskFactoryDetailPresent getController(TaskFactoryDetailPresent present) {
        // The same instance also acts as the controller.
        return present;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.otp_factory_detail_title);
    }

    private String getFactoryTaskId() {
        return getIntent().getStringExtra("task_id");
    }

    @Override
    public ITaskDetailConcat.ITaskDetailViewAdapter<TaskFactoryDetail> buildViewAdapter() {
        return new ViewAdapterImp();
    }

    /**
     * Builds the screen from the detail. hasStore tells whether a locally saved template exists,
     * which turns "start" into "continue".
     */
    class ViewAdapterImp extends AbsViewAdapter {

        @Override
        public TaskDetailViewModel buildViewModel(TaskFactoryDetail detail, boolean hasStore) {
            // The numeric code becomes text so it can be compared with the String status constants
            // and used in the switch below.
            String state = String.valueOf(detail.getMobileSubStateCode());
            boolean waitOrder = TaskFactoryDetail._STATUS_WAIT_ORDER.equals(state);
            boolean todo = TaskFactoryDetail._STATUS_TODO.equals(state);
            boolean checkFailed = TaskFactoryDetail._STATUS_CHECK_FAILED.equals(state);
            // Only these three states still need the partner; the others are read only.
            boolean open = waitOrder || todo || checkFailed;

            // Falls back to the screen title when the state name is null or empty.
            String title = StringUtils.isNotEmpty(detail.getMobileSubStateName()) ? detail.getMobileSubStateName() : getActivityTitle();
            String name = detail.getTaskName();
            // The task number fills the "{taskNumber}" placeholder. Example: task id 123 puts
            // "123" where the placeholder was.
            String subName = getString(R.string.otp_factory_task_number).replace("{taskNumber}", String.valueOf(detail.getTaskId()));

            // Formats the state time with the device's default locale and time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Any state not named in the switch keeps the days-limit text.
            String time = detail.getDaysLimitDesc();
            switch (state) {
                case TaskFactoryDetail._STATUS_UPLOADED:
                    time = getString(R.string.shipment_factory_list_time_statue_done, df.format(detail.getStateTimestamp()));
                    break;
                case TaskFactoryDetail._STATUS_FAILED:
                    time = getString(R.string.shipment_factory_list_time_statue_reject, df.format(detail.getStateTimestamp()));
                    break;
                case TaskFactoryDetail._STATUS_FORWARDED:
                    time = getString(R.string.shipment_factory_list_time_statue_forward, df.format(detail.getStateTimestamp()));
                    break;
                case TaskFactoryDetail._STATUS_EXPIRED:
                    time = getString(R.string.shipment_factory_list_time_statue_expire, df.format(detail.getStateTimestamp()));
                    break;
                default:
                    break;
            }
            // isWarn only changes the color of the time line.
            int timeColorRes = detail.isWarn() ? R.color.color_standard_F2_1 : R.color.color_standard_N2_2;

            // The contact's name comes first, then the number, which the view makes dialable.
            List<String> phones = new ArrayList<>();
            phones.add(detail.getContactName() == null ? "" : detail.getContactName());
            phones.add(detail.getContactMobile() == null ? "" : detail.getContactMobile());

            List<ListItemDesc> statusFlow = new ArrayList<>();
            if (detail.getStatusFlow() != null) {
                for (TaskStatusFlow flow : detail.getStatusFlow()) {
                    // Null entries are skipped, as are entries with a zero timestamp, so only
                    // events with a time are listed.
                    if (flow != null && flow.eventTimeStamp != 0) {
                        ListItemDesc item = new ListItemDesc();
                        item.setName(TimeUtil.convertLongFormat("yyyy-MM-dd HH:mm", flow.eventTimeStamp));
                        item.setValue(flow.eventDesc);
                        item.setActionType("NORMAL");
                        item.setValueType("STRING");
                        statusFlow.add(item);
                    }
                }
            }

            // The server's list is used as given. Only when it is null is a list built from the
            // drawer fields.
            List<ListItemDesc> companyInfo = detail.getCompanyInfo();
            if (companyInfo == null) {
                companyInfo = new ArrayList<>();
                addInfo(companyInfo, R.string.message_shipment_task_customer_company_name, detail.getDrawerCompanyName());
                addInfo(companyInfo, R.string.message_shipment_task_customer_company_area, detail.getDrawerCompanyArea());
                addInfo(companyInfo, R.string.message_shipment_task_customer_company_man, detail.getDrawerName());
            }

            // The visit has to be booked before it can start; a booked visit can be moved.
            boolean orderTimeVisible = waitOrder || todo;
            // While waiting for a booking, the row shows with no time and only its hint.
            String orderTime = todo ? detail.getAppointmentTime() : null;
            // A locally saved template turns the label into "continue".
            String action = getString(hasStore ? R.string.action_shipment_task_continue : R.string.action_shipment_task_start);
            // Starting is allowed when the task is to do or failed its check. Waiting for a
            // booking needs the booking first.
            boolean actionEnable = todo || checkFailed;

            boolean showTips = waitOrder;
            String tipsTitle = showTips ? getString(R.string.otp_factory_detail_order_tips_title) : null;
            String tipsContent = showTips ? getString(R.string.otp_factory_detail_order_tips_content) : null;

            // The arguments are positional, so their order must match the TaskDetailViewModel
            // constructor. orderTimeVisible and open each fill more than one flag, and one flag
            // needs both open and isForwardValiable.
            return new TaskDetailViewModel(title,
                    name, subName, time, timeColorRes, detail.getRegistAddress(),
                    open && detail.isForwardValiable(), open,
                    statusFlow, companyInfo, phones, null,
                    getString(R.string.otp_factory_detail_order_time_above), orderTime,
                    getString(R.string.otp_factory_detail_order_time_hint), orderTimeVisible,
                    action, actionEnable,
                    orderTimeVisible, open, open,
                    showTips, tipsTitle, tipsContent, detail.getContactList());
        }

        private void addInfo(List<ListItemDesc> list, int nameRes, String value) {
            // A value that isNotEmpty rejects adds no row, so a list built from three empty fields
            // stays empty.
            if (StringUtils.isNotEmpty(value)) {
                ListItemDesc item = new ListItemDesc();
                item.setName(getString(nameRes));
                item.setValue(value);
                item.setActionType("NORMAL");
                item.setValueType("STRING");
                list.add(item);
            }
        }
    }

    @Override
    public void jumpOrder(TaskFactoryDetail detail) {
        // Each jump does nothing for a null detail. The child screens report back through
        // onActivityResult.
        if (detail != null) {
            ActivityTaskOrderTime.startFactory(this, detail.getTaskId(), detail.getStateBeginDate());
        }
    }

    @Override
    public void jumpReject(TaskFactoryDetail detail) {
        if (detail != null) {
            ActivityShipmentMonitoringFailedReason.startFactory(this, detail);
        }
    }

    @Override
    public void jumpStart(TaskFactoryDetail detail) {
        if (detail != null) {
            ActivityFactoryAllTemplate.start(this, detail.getTaskId());
        }
    }

    @Override
    public void jumpForward(TaskFactoryDetail detail) {
        if (detail != null) {
            ActivityTaskForwardTemplate.startFactory(this, detail);
        }
    }

    @Override
    public void jumpChat(String imUserId, String imChannelSalt) {
        OneTouchRouteImpl.getInstance().jumpToChat(this, imUserId, imChannelSalt, getPageInfo().getPageName());
    }

    @Override
    public void exitWithDetailCanceled() {
        // The result is set before the screen closes, so the caller learns the task was canceled
        // even though the user did not act.
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildCancel(null, getFactoryTaskId()));
        showDialogAndFinished(getString(R.string.otp_task_error_changed));
        // Started after the dialog, so closing the screen does not wait on it.
        PlatformSupport.getAsyncWork().startNetwork(new ActivityFactoryAllTemplate.AsyncDeleteTask(getFactoryTaskId()));
    }

    @Override
    public void exitWithDetailExpired() {
        // Same order as the canceled case, but reports expiry.
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildExpired(null, getFactoryTaskId()));
        showDialogAndFinished(getString(R.string.otp_task_error_expired));
        PlatformSupport.getAsyncWork().startNetwork(new ActivityFactoryAllTemplate.AsyncDeleteTask(getFactoryTaskId()));
    }

    @Override
    public void exitWithDetailNotFound() {
        // Same order again, reporting that the task was not found.
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildNotFound(null, getFactoryTaskId()));
        showDialogAndFinished(getString(R.string.opt_task_not_found));
        PlatformSupport.getAsyncWork().startNetwork(new ActivityFactoryAllTemplate.AsyncDeleteTask(getFactoryTaskId()));
    }

    /**
     * Shows the message without buttons and closes the screen when it is dismissed or 2000 ms
     * later, whichever comes first.
     */
    public final void showDialogAndFinished(String message) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        // Back cannot dismiss it. The screen closes through the timer or a dismissal made in code.
        mDialog.setCancelable(false);
        // Replaces any earlier listener with one that does nothing.
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int whichButtonId) {
            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(message);
        // A dismissal closes the screen at once.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });
        // Fallback close. Example: if a dismissal already closed the screen at 500 ms, isFinishing
        // is true at 2000 ms and finishActivity is not called again.
        mDetailView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2000);
        // A second call while the dialog shows only swaps its text, but it still posts another
        // timer.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * A child screen's status change goes up to this screen's caller first, then to the presenter,
     * which reloads, stays or closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaskFactoryStatusChangePasser passer = ActivityResultHelper.getResultTaskFactory(resultCode, data);
        // No passer, or no controller yet, leaves the result unhandled beyond the base class.
        if (passer == null || mController == null) {
            return;
        }
        // Passed up first, so the caller still hears of the change if the controller closes this
        // screen.
        ActivityResultHelper.setResultContinue(this, getResultIntent(), passer);
        // Turned into text to match the String action constants.
        switch (String.valueOf(passer.changeStateTo)) {
            case TaskFactoryStatusChangePasser._ACTION_ORDER:
                mController.onTaskOrdered();
                break;
            case TaskFactoryStatusChangePasser._ACTION_REJECT:
                mController.onTaskReject();
                break;
            case TaskFactoryStatusChangePasser._ACTION_DONE:
                mController.onTaskDone();
                break;
            case TaskFactoryStatusChangePasser._ACTION_FORWARD:
                mController.onTaskForward();
                break;
            case TaskFactoryStatusChangePasser._ACTION_EXPIRED:
                mController.onTaskExpired();
                break;
            case TaskFactoryStatusChangePasser._ACTION_NOT_FOUND:
                mController.onTaskNotFound();
                break;
            case TaskFactoryStatusChangePasser._ACTION_CANCELED:
                mController.onTaskCanceled();
                break;
            case TaskFactoryStatusChangePasser._ACTION_UPLOADING:
                mController.onTaskUploading();
                break;
            case TaskFactoryStatusChangePasser._WAIT_SUBMIT:
                mController.onTaskWaitUpload();
                break;
            // An unknown action is still passed up to the caller but is not handled here.
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contrat_us, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.contrat_us) {
            if (mController != null) {
                // The contact item is consumed even when there is no controller yet.
                mController.onJumpChat();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNavIconLeftClickAction() {
        // The base class's back handling is called directly, so the hardware-back event in
        // onBackPressed is not logged too, and each path logs its own action.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(PageTaskFactoryDetail.PAGE_NAME, PageTaskFactoryDetail.Action.ACTION_CLICK_BACK, "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(PageTaskFactoryDetail.PAGE_NAME, PageTaskFactoryDetail.Action.ACTION_HARDWARED_CLICK_BACK, "", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog's window does not outlive the activity.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
