package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.AliRiskManagerRouteImpl;
import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerSellerOneTouchBridge;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodFinishedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStrongRelationException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityListItem;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogInput;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.alibaba.support.util.TimeUtil;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;

import unnamed.StringUtils;

/**
 * Reachable through the "task_goods_detail" route as well as through start(); in either case the
 * task id is read only from the "task_id" extra, and without it mTaskId stays null.
 */
@RouteScheme(scheme_host = "task_goods_detail")
public class ActivityShipmentMonitoringTaskDetailOld extends ActivityParentSecondary implements View.OnClickListener{
    /**
     * Null until a detail load succeeds; onClick ignores every button while it is null, so no
     * action can run against a missing detail.
     */
    private TaskDetail mTaskDetail;
    private TaskOptLocalSessionInfo mLocalSessionInfo;
    /**
     * Becomes true once a local upload session is found, after which onResume stops re-checking
     * and the start button keeps its "continue" label.
     */
    private boolean isTaskOpted = false;

    private String mTaskId;
    /**
     * Stays 0 when there is no launch id, no bridge instance, or an empty member id.
     */
    private long mLoginMemberAliId = 0;
    /**
     * Created lazily by getResultIntent so that every status update on this page lands in the same
     * intent.
     */
    private Intent mActivityResultIntent;

    private TextView mTextViewTaskNumber;
    private TextView mTextViewTaskName;
    private TextView mTextViewTaskTime;
    private TextView mTextViewTaskAddress;
    private TextView mTextViewTaskOwnerPhoneNumber;
    private TitleItemDescListView mStatusFlowsList;
    private TitleItemDescListView mCompanyInfosList;
    private TitleItemDescListView mOrdersList;
    private TitleItemDescListView mProductionsList;
    private TextView mTextViewTaskRequirementDescTitle;
    private TextView mTextViewTaskRequirementDesc;
    private TextView mTextViewForwardTask;
    private TextView mTextViewStartTask;
    private View mTextViewRejectTask;
    private LinearLayout mLinearLayoutFooterBar;

    /**
     * The caller fragment receives the outcome in its own onActivityResult under request code
     * 30000, carrying whatever was put into getResultIntent().
     */
    public static void start(Fragment fragment, String processTaskId) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), ActivityShipmentMonitoringTaskDetailOld.class);
        intent.putExtra("task_id", processTaskId);
        fragment.startActivityForResult(intent, 30000);
    }

    /**
     * All result writers (child results, forward errors, expiry) go through here, so they share
     * one intent rather than overwriting each other with new ones.
     */
    public Intent getResultIntent() {
        if(mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The load reads mTaskId and ends by binding into the views found in initBodyControl, so
        // both must be in place before this call.
        onLoadTaskDetailAction();
        OneTouchSellerExt.getInstance().pushMessage2Readed(getIntent());
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Only a launch intent with "task_id" sets the id; the member id is parsed only in that
        // case too.
        if(getIntent() != null && getIntent().hasExtra("task_id")) {
            mTaskId = getIntent().getStringExtra("task_id");

            if(RiskManagerSellerOneTouchBridge.getInstance() != null) {
                String memberAliId = RiskManagerSellerOneTouchBridge.getInstance().getMemberAliId();
                if(!TextUtils.isEmpty(memberAliId)) {
                    // The id must be a decimal number: Long.parseLong throws NumberFormatException
                    // on anything else, while an empty or null id is skipped and leaves 0.
                    mLoginMemberAliId = Long.parseLong(memberAliId);
                }
            }
        }
    }
    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mTextViewTaskName = (TextView) findViewById(R.id.task_name);
        mTextViewTaskNumber = (TextView) findViewById(R.id.task_number);
        mTextViewTaskTime = (TextView) findViewById(R.id.task_time);
        mTextViewTaskAddress = (TextView) findViewById(R.id.task_address);
        mTextViewTaskOwnerPhoneNumber = (TextView) findViewById(R.id.task_phone_number);
        mTextViewTaskOwnerPhoneNumber.setOnClickListener(this);
        mStatusFlowsList = (TitleItemDescListView) findViewById(R.id.detail_status_flow_titledlist);
        mCompanyInfosList = (TitleItemDescListView) findViewById(R.id.detail_company_titledlist);
        mOrdersList = (TitleItemDescListView) findViewById(R.id.detail_order_titledlist);
        mProductionsList = (TitleItemDescListView) findViewById(R.id.detail_productions_titledlist);
        mTextViewTaskRequirementDescTitle = (TextView) findViewById(R.id.task_requirement_group_title);
        mTextViewTaskRequirementDesc = (TextView) findViewById(R.id.task_requirement_desc);
        mLinearLayoutFooterBar = ((LinearLayout) findViewById(R.id.footer_bar));
        mTextViewRejectTask = findViewById(R.id.reject_task);
        mTextViewRejectTask.setOnClickListener(this);
        mTextViewForwardTask = (TextView) findViewById(R.id.forward_task);
        mTextViewForwardTask.setOnClickListener(this);
        mTextViewStartTask = (TextView) findViewById(R.id.start_task);
        // Weight 1 with MATCH_PARENT lets the start button take the footer's remaining width; the
        // weight only applies because its parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        mTextViewStartTask.setLayoutParams(layoutParams);
        mTextViewStartTask.setOnClickListener(this);

        // The "more" link appears only when there is more than one product (see bindControl); it
        // opens the full product list, where productList holds one list of rows per product.
        mProductionsList.setMoreClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTaskDetail != null && mTaskDetail.productList != null) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                            getPageInfo().getPageName(),
                            "go_more_productions", "",
                            0);

                    // The "{count}" placeholder becomes the product total, and each product gets
                    // its own numbered title starting at 1, so three products give titles numbered
                    // 1, 2 and 3.
                    String title = getResources().getString(R.string.opt_productions_title)
                            .replace("{count}", String.valueOf(mTaskDetail.productList.size()));
                    ArrayList<String> suffixNames = new ArrayList<>();
                    for (int i = 0; i < mTaskDetail.productList.size(); i++) {
                        suffixNames.add((getResources().getString(R.string.opt_production_title)).replace("{count}",  String.valueOf(i + 1)));
                    }
                    ActivityListItem.start(ActivityShipmentMonitoringTaskDetailOld.this, mTaskDetail.productList,
                            suffixNames, title,
                            "task_goods_productions_list");
                }
            }
        });
        // Layout defaults before data arrives: the extra phone row, requirement group line and
        // order time stay hidden; bindControl later shows the requirement title and text for tasks
        // that are not done.
        findViewById(R.id.center_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.task_phones_other).setVisibility(View.GONE);
        findViewById(R.id.task_phones_other_line).setVisibility(View.GONE);
        findViewById(R.id.task_requirement_group_line).setVisibility(View.GONE);
        findViewById(R.id.task_requirement_group_title).setVisibility(View.GONE);
        findViewById(R.id.task_requirement_desc).setVisibility(View.GONE);
        findViewById(R.id.order_time).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume until a session is found, so returning from capture turns
        // "start" into "continue" without reloading the detail.
        if(!isTaskOpted) {
            onCheckTaskLocalOptStatus();
        }
    }

    @Override
    public void onClick(View v) {
        // Button ids are compared one by one; a click on any other registered view, or any click
        // before the detail loads, does nothing.
        if(mTaskDetail != null) {
            if(v.getId() == R.id.task_phone_number) {
                onCallPhoneAction();
            } else if(v.getId() == R.id.reject_task) {
                onRejectTaskAction();
            } else if(v.getId() == R.id.forward_task) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                        getPageInfo().getPageName(),
                        "forward", "",
                        0);
                // The forward button opens the forward template screen; its outcome returns
                // through onActivityResult like the other child screens.
                ActivityTaskForwardTemplate.startGood(ActivityShipmentMonitoringTaskDetailOld.this, mTaskId);
            } else if(v.getId() == R.id.start_task) {
                onStartTaskAction();
            }
        }
    }

    public void onCallPhoneAction() {
        if(mTaskDetail != null && mTaskDetail.customerInfo != null) {
            // The numbers are read back from the displayed text, which bindControl builds as
            // optional name, two spaces, then mobile and telephone joined by "、".
            String phoneNumbers = mTextViewTaskOwnerPhoneNumber.getText().toString();
            if(!TextUtils.isEmpty(phoneNumbers)) {
                // Drop the leading customer name, keep only the numbers
                int blankSpaceIndex = phoneNumbers.indexOf("  ");
                // Index must be above 0, meaning a name precedes the two spaces; with no name
                // there are no two spaces, indexOf returns -1 and the text is used as is. For
                // "Name  138、021" the index is 4, the substring is "  138、021", and trim leaves
                // "138、021".
                if(blankSpaceIndex > 0 && blankSpaceIndex < phoneNumbers.length()) {
                    phoneNumbers = phoneNumbers.substring(blankSpaceIndex, phoneNumbers.length());
                }
                phoneNumbers = phoneNumbers.trim();
                // Splits on the same "、" separator bindControl inserts, so "138、021" gives two
                // menu items and a single number gives one.
                String[] tmp = phoneNumbers.split("、");
                ArrayList<String> itemList = new ArrayList();
                for (int i = 0; i < tmp.length; i++) {
                    itemList.add(tmp[i]);
                }
                DialogBottomMenu menu = new DialogBottomMenu(this);
                menu.setItems(itemList);
                menu.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                    @Override
                    public void onMenuSelected(DialogBottomMenu dialog, String item, int index) {
                        // The chosen menu text is dialed exactly as displayed.
                        onMakePhoneCallAction(item);
                    }

                    @Override
                    public void onCancel(DialogBottomMenu dialog) {

                    }
                });
                menu.show();

                AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                        getPageInfo().getPageName(),
                        "makeCall", "",
                        0);
            }
        }
    }
    private void onMakePhoneCallAction(String phoneNumber) {
        if(!TextUtils.isEmpty(phoneNumber)) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call. A device without a dialer raises ActivityNotFoundException, which is
            // logged and otherwise ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNumber));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onRejectTaskAction() {
        // The reason screen reports back through onActivityResult, where a reject result closes
        // this page.
        ActivityShipmentMonitoringFailedReason.startGood(this, mTaskId);

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                getPageInfo().getPageName(),
                "canNotHold", "",
                0);
    }

    /**
     * Asks for a forwarding email in a dialog; confirming it runs ForwardTask through
     * onPostFeedbackTaskAction.
     */
    public void onForwardTaskAction() {
        showFeedbackDialogAction();

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                getPageInfo().getPageName(),
                "moveTask", "",
                0);
    }

    /**
     * Shared by showDialogAndFinished, which reuses it, and by onDestroy, which dismisses it so
     * the window is not left attached to a destroyed activity.
     */
    private DialogConfirm mDialog;
    private void showFeedbackDialogAction() {
        DialogInput dialog = new DialogInput(this);
        String title = getString(R.string.message_shipment_task_forward);
        String hintText = getString(R.string.message_shipment_task_forward_hint_input_email);
        dialog.content(R.string.message_shipment_task_forward_warning);
        dialog.contentColorRes(R.color.red);
        dialog.editContentColorRes(R.color.color_value_3);
        // A null input skips the forward request, but the confirm event is still logged either
        // way.
        dialog.title(title).input(hintText, "", false, new DialogInput.InputCallback() {
            @Override
            public void onInput(CharSequence input) {
                if (input != null) {
                    onPostFeedbackTaskAction(input.toString());

                }
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                        getPageInfo().getPageName(),
                        "moveTaskOk", "",
                        0);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                        getPageInfo().getPageName(),
                        "moveTaskCanel", "",
                        0);
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child result, whatever its request code, goes through the same status handling.
        onTaskStatusResult(requestCode, resultCode, data);
    }

    /**
     * getResultTask yields null when the child returned nothing this page handles, and then the
     * page stays open. Otherwise the status change is first copied into the shared result intent,
     * so the caller learns of it even though this page closes.
     */
    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        TaskGoodStatusChangePasser taskGoods = ActivityResultHelper.getResultTask(resultCode, data);
        if(taskGoods != null) {
            ActivityResultHelper.setResultContinue(this, getResultIntent(), taskGoods);
            // String.valueOf turns a null state into "null", which matches no case and leaves the
            // page open. Forward, expiry and status-changed results also delete the local task
            // record before closing; done, reject and uploading only close.
            switch(String.valueOf(taskGoods.changeStateTo)) {
                case "opt_done":
                case "opt_reject":
                case "opt_uploading":
                    finishActivity();
                    break;
                case "opt_forward":
                case "opt_expired":
                case "opt_status_changed":
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                    finishActivity();
                    break;
            }
        }
    }

    public void onStartTaskAction() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                getPageInfo().getPageName(),
                "goToForm", "",
                0);

        // mTaskDetail is non-null here because onClick only dispatches once it is set;
        // mLocalSessionInfo may still be null if the local check has not finished.
        if(BizGoodsMonitor.getInstance().shouldProcessWithNew(mLocalSessionInfo)) {
            AliRiskManagerRouteImpl.getInstance().jumpToGoodsMonitorHomePage(ActivityShipmentMonitoringTaskDetailOld.this, mTaskId);
        } else {
            ActivityShipmentMonitoringCapture.startForNormal(ActivityShipmentMonitoringTaskDetailOld.this, mTaskId, mTaskDetail.taskNumber);
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.view_shipment_monitoring_task_detail;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once with page name "OneTouchDetail"; every analytics event on this page uses that
        // name.
        if(mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OneTouchDetail");
        }
        return mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.message_todo);
    }

    public void onPostFeedbackTaskAction(String emailFeedback) {
        ForwardTask forward = new ForwardTask();
        // Runs the forward request off the main thread; its outcome is handled in
        // ForwardTask.onPostExecute.
        forward.execute(2, emailFeedback);
    }

    public void onLoadTaskDetailAction() {
        LoadTaskDetailAsync detail = new LoadTaskDetailAsync();
        // Also called from the retry button of the load-error dialog, so each retry starts a fresh
        // task with its own loading dialog.
        detail.execute(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * A null detail shows a confirm dialog: cancel closes the page, confirm retries the load.
     * Otherwise the detail is stored, so buttons start working, and every section is filled.
     */
    public void bindControl(TaskDetail taskDetail) {
        if(taskDetail == null) {
            DialogConfirm dialog = new DialogConfirm(this);
            dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int btnConfirmIndex) {
                    if(btnConfirmIndex == DialogInterface.BUTTON_NEGATIVE) {
                        finishActivity();
                    } else if(btnConfirmIndex == DialogInterface.BUTTON_POSITIVE) {
                        onLoadTaskDetailAction();
                    }
                }
            });
            dialog.setCancelLabel(getString(R.string.common_cancel));
            dialog.setConfirmLabel(getString(R.string.common_ok));
            dialog.setCustomTitle(getString(R.string.warning_important));
        dialog.setTextContent(getString(R.string.notification_shipment_task_detail_fetch_error));
            dialog.show();
        } else {
            this.mTaskDetail = taskDetail;
            // The id from the launch intent is copied into the detail, so later users of
            // mTaskDetail carry the same id this page works with.
            this.mTaskDetail.taskId = mTaskId;
            // Name, number, time, address and phone views are filled only when customerInfo
            // exists; otherwise they keep their layout content.
            if (this.mTaskDetail.customerInfo != null) {
                bindTextView(mTextViewTaskName, this.mTaskDetail.customerInfo.customerCompanyName + getString(R.string.message_shipment_task_customer_append));
                bindTextView(mTextViewTaskNumber, getString(R.string.message_shipment_task_detail_order_task_num,
                        this.mTaskDetail.customerInfo.orderNumber,
                        this.mTaskDetail.taskNumber));

                SpannableStringBuilder taskTime = new SpannableStringBuilder();
                // Done or failed tasks show the completion date and forwarded tasks the forward
                // date; every other status shows either a highlighted time-left message or the
                // plain due date.
                if (!TextUtils.isEmpty(this.mTaskDetail.minorStatus)
                        && ("done".equals(this.mTaskDetail.minorStatus)
                        || "failed".equals(this.mTaskDetail.minorStatus))) {
                    taskTime.append(getString(R.string.message_shipment_task_time_done));
                    taskTime.append(TimeUtil.convertLongFormat("yyyy-MM-dd", this.mTaskDetail.completeTimestamp));
                } else if (!TextUtils.isEmpty(this.mTaskDetail.minorStatus)
                        && "forwarded".equals(this.mTaskDetail.minorStatus)) {
                    taskTime.append(getString(R.string.message_shipment_task_time_forwarded));
                    taskTime.append(TimeUtil.convertLongFormat("yyyy-MM-dd", this.mTaskDetail.forwardTimestamp));
                } else {
                    long currentTimestamp = System.currentTimeMillis();
                    long timeLeft = TimeUtil.getDateOffset(this.mTaskDetail.customerInfo.targetCompleteTimestamp, currentTimestamp);
                    // Highlight tasks due within one day
                    if (timeLeft > 0 && timeLeft <= 1) {
                        taskTime.clear();
                        taskTime.append(getString(R.string.message_shipment_task_time_left, String.valueOf(timeLeft)));
                        mTextViewTaskTime.setTextColor(getResources().getColor(R.color.color_standard_F2_3));
                    } else {
                        taskTime.append(getString(R.string.message_shipment_task_time_todo,
                                TimeUtil.convertLongFormat("yyyy-MM-dd", this.mTaskDetail.customerInfo.targetCompleteTimestamp)));
                        mTextViewTaskTime.setTextColor(getResources().getColor(R.color.color_value_9));
                    }
                }
                // bindTextView hides the view instead of showing an empty line when no time text
                // was built.
                bindTextView(mTextViewTaskTime, "" + taskTime.toString());

                StringBuilder address = new StringBuilder();
                if (!TextUtils.isEmpty(this.mTaskDetail.customerInfo.customerAddress)) {
                    address.append(mTaskDetail.customerInfo.customerAddress);
                }
                bindTextView(mTextViewTaskAddress, address.toString());

                // Builds "name  mobile、telephone", adding the "、" only when a mobile number came
                // first. startIndex marks where the numbers begin; for name "Name", mobile "138"
                // and telephone "021" the text is "Name  138、021" and startIndex is 6.
                StringBuilder phoneNumbers = new StringBuilder();
                if (!TextUtils.isEmpty(mTaskDetail.customerInfo.customerName)) {
                    phoneNumbers.append(this.mTaskDetail.customerInfo.customerName).append("  ");
                }
                int startIndex = phoneNumbers.length();
                if (!TextUtils.isEmpty(mTaskDetail.customerInfo.customerMobile)) {
                    phoneNumbers.append(mTaskDetail.customerInfo.customerMobile);
                }
                if (!TextUtils.isEmpty(mTaskDetail.customerInfo.customerTelephone)) {
                    if (phoneNumbers.length() > startIndex) {
                        phoneNumbers.append("、");
                    }
                    phoneNumbers.append(mTaskDetail.customerInfo.customerTelephone);
                }
                // startIndex is above 0 only when a name was added; then just the numbers, from
                // startIndex to the end, are colored. Without a name the plain text is set.
                // onCallPhoneAction depends on this format.
                if (startIndex > 0) {
                    SpannableStringBuilder result = new SpannableStringBuilder(phoneNumbers.toString());
                    result.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_B2_4)), startIndex, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTextViewTaskOwnerPhoneNumber.setText(result);
                } else {
                    mTextViewTaskOwnerPhoneNumber.setText(phoneNumbers.toString());
                }
            }

            ArrayList<ListItemDesc> dataSet = new ArrayList<>();
            // Entries with a zero timestamp are skipped. For a failed task only the entry at
            // original index 0 is flagged as a warning, so if that entry is skipped no row is
            // flagged.
            if (this.mTaskDetail.statusFlow != null && this.mTaskDetail.statusFlow.size() > 0) {
                boolean mFailedList = "failed".equals(this.mTaskDetail.minorStatus);
                for (int i = 0; i < this.mTaskDetail.statusFlow.size(); i++) {
                    if (this.mTaskDetail.statusFlow.get(i).eventTimeStamp != 0) {
                        ListItemDesc item = new ListItemDesc();
                        item.setName(TimeUtil.convertLongFormat("yyyy-MM-dd HH:mm", this.mTaskDetail.statusFlow.get(i).eventTimeStamp));
                        item.setValue(this.mTaskDetail.statusFlow.get(i).eventDesc);
                        item.setActionType("NORMAL");
                        item.setValueType("STRING");
                        item.warning = mFailedList ? i == 0 : false;
                        dataSet.add(item);
                    }
                }
            }
            mStatusFlowsList.renderItems(getString(R.string.opt_status_flow), dataSet);

            // Rows are added in fixed order (company name, address, person) and only for non-empty
            // fields; with no drawerInfo the company section gets an empty list.
            ArrayList<ListItemDesc> companyInfos = new ArrayList<>();
            if(this.mTaskDetail.drawerInfo != null) {
                if(StringUtils.isNotEmpty(this.mTaskDetail.drawerInfo.drawerCompanyName)) {
                    ListItemDesc companyName = new ListItemDesc();
                    companyName.setName(getString(R.string.message_shipment_task_customer_company_name));
                    companyName.setValue(this.mTaskDetail.drawerInfo.drawerCompanyName);
                    companyName.setActionType("NORMAL");
                    companyName.setValueType("STRING");
                    companyInfos.add(companyName);
                }
                if(StringUtils.isNotEmpty(this.mTaskDetail.drawerInfo.drawerAddress)) {
                    ListItemDesc companyArea = new ListItemDesc();
                    companyArea.setName(getString(R.string.message_shipment_task_customer_company_area));
                    companyArea.setActionType("NORMAL");
                    companyArea.setValueType("STRING");
                    companyArea.setValue(this.mTaskDetail.drawerInfo.drawerAddress);
                    companyInfos.add(companyArea);
                }
                if(StringUtils.isNotEmpty(this.mTaskDetail.drawerInfo.drawerName)) {
                    ListItemDesc companyManager = new ListItemDesc();
                    companyManager.setName(getString(R.string.message_shipment_task_customer_company_man));
                    companyManager.setActionType("NORMAL");
                    companyManager.setValueType("STRING");
                    companyManager.setValue(this.mTaskDetail.drawerInfo.drawerName);
                    companyInfos.add(companyManager);
                }
            }

            String companyHeader = getString(R.string.opt_task_goods_companyinfo);
            mCompanyInfosList.renderItems(companyHeader, companyInfos);

            String orderHeader = getString(R.string.opt_task_goods_order_info);
            // billInfo is passed through unchanged, as built rows.
            ArrayList<ListItemDesc> orderItemWrapper = this.mTaskDetail.billInfo;
            mOrdersList.renderItems(orderHeader, orderItemWrapper);

            int productionCount = 0;
            if (this.mTaskDetail.productList != null) {
                productionCount = this.mTaskDetail.productList.size();
            }
            String productionHeader = getString(R.string.opt_task_goods_production_info).replace("{count}", String.valueOf(productionCount));
            // Only the first product's rows are shown inline, and the "more" link is enabled for
            // more than one product. Three products give header count 3, the first product's rows
            // and a "more" link; one product gives no link; a null or empty list gives count 0 and
            // no rows.
            ArrayList<ListItemDesc> productionWrapper = this.mTaskDetail.productList != null ? (this.mTaskDetail.productList.isEmpty() ? new ArrayList<ListItemDesc>() : this.mTaskDetail.productList.get(0)) : new ArrayList<ListItemDesc>();
            mProductionsList.renderItems(productionHeader, productionWrapper, productionCount > 1, getString(R.string.opt_task_goods_productions_more));

            // Finished tasks hide the requirement text, its title and the bottom gap; any other
            // task shows the requirements, or "-" when there are none.
            if (!TextUtils.isEmpty(taskDetail.majorStatus) && "done".equals(this.mTaskDetail.majorStatus)) {
                mTextViewTaskRequirementDesc.setVisibility(View.GONE);
                findViewById(R.id.bottom_gap).setVisibility(View.GONE);
                mTextViewTaskRequirementDescTitle.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(this.mTaskDetail.taskRequirements)) {
                    mTextViewTaskRequirementDesc.setText(this.mTaskDetail.taskRequirements);
                } else {
                    mTextViewTaskRequirementDesc.setText("-");
                }
                mTextViewTaskRequirementDesc.setVisibility(View.VISIBLE);
                mTextViewTaskRequirementDescTitle.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(this.mTaskDetail.minorStatus)) {
                switch (String.valueOf(this.mTaskDetail.minorStatus)) {
                    case "todo":
                        mLinearLayoutFooterBar.setVisibility(View.VISIBLE);
                        findViewById(R.id.center_bar).setVisibility(View.VISIBLE);
                        setActivityNavTitle(getString(R.string.message_todo));
                        if (!this.mTaskDetail.forwardValiable) {
                            mTextViewForwardTask.setEnabled(false);
                        }
                        break;
                    case "done":
                        mLinearLayoutFooterBar.setVisibility(View.GONE);
                        findViewById(R.id.center_bar).setVisibility(View.GONE);
                        setActivityNavTitle(getString(R.string.message_shipment_task_already_done));
                        break;
                    case "forwarded":
                        setActivityNavTitle(getString(R.string.message_shipment_task_already_forwarded));
                        mLinearLayoutFooterBar.setVisibility(View.GONE);
                        findViewById(R.id.center_bar).setVisibility(View.GONE);
                        break;
                    case "failed":
                        mLinearLayoutFooterBar.setVisibility(View.GONE);
                        setActivityNavTitle(getString(R.string.message_shipment_task_cannot_hold));
                        findViewById(R.id.center_bar).setVisibility(View.GONE);
                        break;
                    case "unlinked":
                        finish();
                        break;
                    case "expired":
                        finish();
                        break;
                }
            }
        }
    }

    /**
     * An empty or null content hides the view rather than showing a blank line; only non-empty
     * text makes it visible.
     */
    public void bindTextView(TextView tv, String content) {
        if(!TextUtils.isEmpty(content)) {
            tv.setText(content);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    public void onCheckTaskLocalOptStatus() {
        LoadTaskLocalOptStatus loader = new LoadTaskLocalOptStatus();
        // Runs LoadTaskLocalOptStatus, which sets isTaskOpted and relabels the start button.
        loader.execute(1);
    }

    /**
     * Shows a message in the single shared dialog and closes the page when the dialog is dismissed
     * or after 2000 ms, whichever comes first. The dialog is not cancelable and its buttons have
     * empty labels. The isFinishing check keeps the timer from closing a page already closing, and
     * the isShowing check avoids showing the reused dialog twice.
     */
    public final void showDialogAndFinished(String msg) {
        if(mDialog == null) {
            mDialog = new DialogConfirm(ActivityShipmentMonitoringTaskDetailOld.this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int btnConfirmIndex) {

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
        // Close the page automatically after a short delay
        mTextViewStartTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()){
                    finishActivity();
                }
            }
        }, 2000);
        if(!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Sends the forward request in the background. Known task-state exceptions are kept in mError
     * and mapped to a result and message on the main thread; any other failure ends as a plain
     * failure toast.
     */
    public class ForwardTask extends AsyncTask<String, Void, Boolean> {

        Exception mError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The working dialog is closed in onPostExecute, but only when the page is not
            // finishing.
            showDialogWorking(getString(R.string.message_shipment_task_forwarding), false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Without a parameter nothing is sent and the result is false, which shows the failure
            // toast.
            if(params != null && params.length != 0) {

                try {
                    // The service's boolean is returned as is; false also ends in the failure
                    // toast.
                    return BizShipmentMonitoring.getInstance().postForwardTaskFeedback(ActivityShipmentMonitoringTaskDetailOld.this, mTaskId, params[0]);
                } catch (TaskGoodFinishedException e) {
                    mError = e;
                }
                catch (TaskGoodStrongRelationException e) {
                    mError = e;
                }
                catch (TaskGoodStatusChangedException e) {
                    mError = e;
                } catch(TaskGoodExpiredException e) {
                    mError = e;
                } catch (Exception e) {
                    mError = e;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A page that is already finishing ignores the outcome entirely.
            if(!isFinishing()) {
                dismissDialogLoading();
                // Expiry records an expire result; status-changed, finished and strong-relation
                // errors each record a status-changed result with their own message. All four
                // delete the local task record and close through showDialogAndFinished.
                if(mError != null && mError instanceof TaskGoodExpiredException) {
                    ActivityResultHelper.setResultContinue(ActivityShipmentMonitoringTaskDetailOld.this, getResultIntent(), TaskGoodStatusChangePasser.BuildExpire(mTaskId));
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));
                } else if(mError != null && mError instanceof TaskGoodStatusChangedException) {
                    ActivityResultHelper.setResultContinue(ActivityShipmentMonitoringTaskDetailOld.this, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(mTaskId));
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));
                } else if(mError != null && mError instanceof TaskGoodFinishedException) {
                    ActivityResultHelper.setResultContinue(ActivityShipmentMonitoringTaskDetailOld.this, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(mTaskId));
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                    showDialogAndFinished(getString(R.string.otp_task_error_finish));
                } else if(mError != null && mError instanceof TaskGoodStrongRelationException) {
                    ActivityResultHelper.setResultContinue(ActivityShipmentMonitoringTaskDetailOld.this, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(mTaskId));
                    BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                    showDialogAndFinished(getString(R.string.ot_task_error_strong_relation));
                } else {
                    // Errors that are none of the four task-state types, and plain false results,
                    // reach this branch; mError is cleared and the boolean decides success.
                    mError = null;
                    if(result != null && result) {
                        // On success the task's captured media is deleted, a forward result is
                        // recorded for the caller, and the page closes.
                        MediaFileCapturedManager.asyncDelete(mTaskId, null);

                        Toast.makeText(ActivityShipmentMonitoringTaskDetailOld.this,
                                R.string.message_shipment_task_forward_success,
                                Toast.LENGTH_LONG).show();

                        ActivityResultHelper.setResultForForward(ActivityShipmentMonitoringTaskDetailOld.this, getResultIntent(), mTaskId);
                        finishActivity();
                    } else {
                        Toast.makeText(ActivityShipmentMonitoringTaskDetailOld.this,
                                R.string.otp_task_forward_failure,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Looks up the task's local upload session; a non-null session means work was already started
     * on this device. Any exception is logged and counts as no session.
     */
    public class LoadTaskLocalOptStatus extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                mLocalSessionInfo = BizGoodsMonitor.getInstance().getTaskUploadingStatus(mTaskId);
                return mLocalSessionInfo != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bValid) {
            super.onPostExecute(bValid);
            if(!isFinishing()) {
                // Both labels are set explicitly, so the button always reflects the latest check.
                isTaskOpted = bValid;
                if(isTaskOpted) {
                    mTextViewStartTask.setText(R.string.action_shipment_task_continue);
                } else {
                    mTextViewStartTask.setText(R.string.action_shipment_task_start);
                }
            }
        }
    }

    /**
     * Loads the task detail behind a loading dialog. Any exception is logged and yields null,
     * which bindControl turns into the retry dialog.
     */
    public class LoadTaskDetailAsync extends AsyncTask<Void, Void, TaskDetail> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading();
        }

        @Override
        protected TaskDetail doInBackground(Void... params) {
            TaskDetail detail = null;
            try {

                detail = BizShipmentMonitoring.getInstance().getShipmentMonitoringTaskDetail(mTaskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return detail;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(TaskDetail detail) {
            super.onPostExecute(detail);
            if(!isFinishing()) {
                dismissDialogLoading();
                if (detail != null) {
                    // String.valueOf turns a null status into "null", which matches no case and
                    // falls through to bindControl.
                    switch (String.valueOf(detail.minorStatus)) {
                        case "expired":
                            // An expired task records an expire result, deletes its local record
                            // and closes after the message, without binding the views.
                            ActivityResultHelper.setResultContinue(ActivityShipmentMonitoringTaskDetailOld.this, getResultIntent(), TaskGoodStatusChangePasser.BuildExpire(mTaskId));
                            BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
                            showDialogAndFinished(getString(R.string.otp_task_error_expired));
                            return;


                        case "todo":
                            try {
                                // This lookup runs on the main thread inside onPostExecute; if it
                                // throws, mLocalSessionInfo keeps whatever it held before,
                                // possibly the value from LoadTaskLocalOptStatus.
                                mLocalSessionInfo = BizGoodsMonitor.getInstance().getTaskUploadingStatus(mTaskId);
                            } catch(Exception e) {

                            }

                            // A task already being uploaded goes straight to its processing page
                            if (mLocalSessionInfo != null && mLocalSessionInfo.hasBeenUploaded) {
                                // Same choice between new and legacy processing as
                                // onStartTaskAction, made with the session just read.
                                if(BizGoodsMonitor.getInstance().shouldProcessWithNew(mLocalSessionInfo)) {
                                    AliRiskManagerRouteImpl.getInstance().jumpToGoodsMonitorHomePage(ActivityShipmentMonitoringTaskDetailOld.this, mTaskId);
                                } else {
                                    ActivityShipmentMonitoringCapture.startForNormal(ActivityShipmentMonitoringTaskDetailOld.this, mTaskId, detail.taskNumber);
                                }
                                // The detail page closes right after handing off, so going back
                                // returns to the caller instead of here.
                                finishActivity();
                                return;
                            }
                            break;
                        case "canceled":
                            // A canceled task shows its message and closes without writing a
                            // status into the result intent.
                            showDialogAndFinished(getResources().getString(R.string.opt_task_good_canceled));
                            return;
                    }
                }
                bindControl(detail);
            }
        }
    }
}
