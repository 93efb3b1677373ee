/*
 * Rejects a task using only typed input, with no media template fetched. fetchTemplate builds a
 * local input-only template. submitTemplate posts the rejection with reason and remark but no
 * template. On success it shows a toast, sets the reject result, logs an analytics event and
 * finishes the screen. onExit hands the template to an asynchronous delete. All three button
 * states share one confirm label. Leaving before uploading has no message resource.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.BaseCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.widget.Toast;

import unnamed.StringUtils;

public class FailedInputCaptureActionMode extends BaseCaptureActionMode {

    public FailedInputCaptureActionMode(ActivityShipmentMonitoringCapture activity, String taskId) {
        super(activity, taskId);
    }

    @Override
    public MediaFileCaptureTemplate fetchTemplate() throws Exception {
        String remark = activity.getString(R.string.otp_packTemp_step_remark);
        String tplTitle = activity.getString(R.string.title_shipment_capture_template_group_input);
        // The template is made from two localized strings, so nothing is requested over the
        // network. hasBeenUploaded is forced to false whenever a template comes back.
        MediaFileCaptureTemplate retData = PojoHelper.buildTemplateOnlyInput(remark, tplTitle);
        if(null != retData) {
            retData.hasBeenUploaded = false;
        }
        return  retData;
    }

    @Override
    public boolean validateNecessary() {
        //有任务id
        return StringUtils.isNotEmpty(mTaskId);
    }

    @Override
    public boolean shouldSaveInDB() {
        return false;
    }

    @Override
    public String getTemplateType() {
        // No remote template type is needed because fetchFromNet is never used by this mode.
        return null;
    }

    @Override
    public boolean submitTemplate() {
        // Passes null instead of the template, so only reason and remark are sent. Any exception
        // is printed and reported as false rather than thrown.
        try {
            //调用联网
            return BizShipmentMonitoring.getInstance().postSubmitTemplateFailed(activity, mTaskId, null, getReason(), getRemark());
        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }
    }

    @Override
    public void onSubmitPaused() {

    }

    @Override
    public void onUploadSuccess() {

    }

    /**
     * Toast, reject result, analytics event and closing the screen all run in this order on
     * success.
     */
    @Override
    public void onSubmitSuccess() {
        Toast.makeText(activity, R.string.message_shipment_task_reject_success, Toast.LENGTH_LONG).show();
        ActivityResultHelper.setResultForReject(activity, getResultIntent(), mTaskId);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("","canNotHoldOk","",0);
        activity.finishActivity();
    }

    @Override
    public void onExit() {
        // The task id is passed to the delete only when the template is flagged as submitted;
        // otherwise null goes in its place. The template is read without a null check here.
        if(getMediaFileCaptureTemplate().isSubmit) {
            MediaFileCapturedManager.asyncDelete(mTaskId, getMediaFileCaptureTemplate());
        }else {
            MediaFileCapturedManager.asyncDelete(null, getMediaFileCaptureTemplate());
        }
    }

    @Override
    public int getTitleStringRes() {
        return R.string.message_shipment_task_reject_input;
    }

    @Override
    public int getButtonStringRes() {
        return R.string.action_submit_confirm;
    }

    @Override
    public int getButtonUploadPausedStringRes() {
        return R.string.action_submit_confirm;
    }

    @Override
    public int getButtonUploadingStringRes() {
        return R.string.action_submit_confirm;
    }

    @Override
    public int getSubmitFailedStringRes() {
        return R.string.message_shipment_task_reject_failed;
    }

    @Override
    public int getExitWhenUploadingStringRes() {
        return R.string.message_shipment_capture_unnormal_input_leave_uploading;
    }

    @Override
    public int getExitWhenUnUploadingStringRes() {
        // Always -1 instead of a string resource id, whatever has been entered.
        return -1;
    }

}
