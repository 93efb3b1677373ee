/*
 * Asks the user for a name before creating a shipment monitoring task that has no order, then
 * hands over to the capture screen. OK checks that the name field is not empty. If it is filled,
 * it starts ActivityShipmentMonitoringCapture for a no-order task; if not, it shows a hint dialog.
 * Cancel closes the screen. When the capture screen reports a changed goods task, this screen
 * relays that change to whoever opened it and closes.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.StringUtils;

@Deprecated
public class ActivityShipmentMonitoringCreateNoOrder extends ActivityParentSecondary implements View.OnClickListener{
    public static final String PAGE_NAME = "OneTouchNewTask";

    public static final int REQUEST_CODE = 10001;
    public static final int RESPNCE_CODE = 10002;
    public static final String TASK_ID = "TASK_ID";

    TextView mHeaderTv;
    EditText mNameEt;
    View     mOkV;
    View     mCancelV;

    DialogConfirm mDialogConfirm;

    /**
     * Opens the screen for a result with REQUEST_CODE, so the caller can receive the relayed task
     * change.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity,ActivityShipmentMonitoringCreateNoOrder.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mHeaderTv = (TextView)findViewById(R.id.create_no_order_header);
        mNameEt   = (EditText)findViewById(R.id.create_no_order_name);
        mOkV      = findViewById(R.id.create_no_order_ok);
        mCancelV  = findViewById(R.id.create_no_order_cancel);
        mOkV.setOnClickListener(this);
        mCancelV.setOnClickListener(this);
        // The header reads the name prompt followed by the required marker, and only the marker is
        // colored. With a 10-character prompt and a 1-character marker, the span covers 10 to 11.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        String storeN =  getString(R.string.message_shipment_task_noorder_new_input_name_header);
        int headerLenght = storeN.length();

        String necessaryN = getString(R.string.action_shipment_task_new_header_necessary);
        int totalLength = headerLenght + necessaryN.length();
        spannableStringBuilder.append(storeN);
        spannableStringBuilder.append(necessaryN);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_F2_3)),headerLenght,totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHeaderTv.setText(spannableStringBuilder);

        OneTouchSellerExt.getInstance().checkLoginAuthority(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onTaskStatusResult(requestCode, resultCode, data);
    }

    /**
     * 状态发生变更后通知列表更新
     */
    public void onTaskStatusResult(int requestCode,  int resultCode, Intent data){
        // Relays a goods task change from any child result, whatever its request code, in a fresh
        // intent and closes. A result without a change is ignored.
        TaskGoodStatusChangePasser goodPasser = ActivityResultHelper.getResultTask(resultCode,data);
        if(goodPasser != null){
            ActivityResultHelper.setResultContinue(this,new Intent(),goodPasser);
            finish();
            return;
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_shipment_create_no_order;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.message_shipment_task_nonorder_create);
    }

    /***************************************analytics*****************************************************/

    @Override
    public PageTrackInfo getPageInfo() {
        // Built lazily under PAGE_NAME.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo(PAGE_NAME);
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel just closes. OK opens the capture flow for a no-order task when validate passes;
        // otherwise the hint dialog asks for a name.
        if(id == R.id.create_no_order_cancel){
            finish();
        }else if(id == R.id.create_no_order_ok){
            boolean result = validate();
            if(result){
                ActivityShipmentMonitoringCapture.startForNoOrder(this,"");
            }else{
                onDisplayDialogConfirm();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel event is tracked after the default back handling.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(PAGE_NAME, "newTaskCancel","",0);
    }

    /**
     * Builds the dialog once, with an OK label, the name hint and a click listener that does
     * nothing. It shows the dialog only when it is not already showing. The result is always true,
     * and onClick ignores it.
     */
    private boolean onDisplayDialogConfirm(){
        if(mDialogConfirm == null){
            mDialogConfirm = new DialogConfirm(this);
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                }
            });
            mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
            mDialogConfirm.setTextContent(getString(R.string.notification_shipment_task_input_name_hint));
        }

        if(!mDialogConfirm.isShowing()){
            mDialogConfirm.show();
        }
        return true;
    }


    /**
     * Reads the name field at the moment OK is clicked.
     */
    public boolean validate() {
        // The entered name counts as valid only when StringUtils.isNotEmpty accepts it.
        return StringUtils.isNotEmpty(mNameEt.getText().toString());
    }
}
