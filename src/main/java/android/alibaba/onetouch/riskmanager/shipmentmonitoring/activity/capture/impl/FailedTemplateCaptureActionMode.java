/*
 * Rejects a task with captured media as well as typed input. fetchTemplate loads the remote
 * "feedbackFail" template through fetchFromNet and appends a locally built input group as its last
 * step. submitTemplate posts the rejection with the current template, reason and remark. onExit
 * deletes stored data asynchronously, tolerating a null template. The leave-before-upload message
 * is given only when files have been stored or something has been typed. Otherwise -1 is returned.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.BaseCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.StringUtils;

/**
 * 拒绝接单
 */
public class FailedTemplateCaptureActionMode extends BaseCaptureActionMode {

    public FailedTemplateCaptureActionMode(ActivityShipmentMonitoringCapture activity, String taskId) {
        super(activity, taskId);
    }

    @Override
    public MediaFileCaptureTemplate fetchTemplate() throws Exception {
        // A null fetch result is returned unchanged. Otherwise a missing step list becomes an
        // empty one, so the input group can always be appended.
        MediaFileCaptureTemplate templateJson = fetchFromNet();
        if(null != templateJson) {
            if (templateJson.stepList == null) {
                templateJson.stepList = new ArrayList<>();
            }
            String tplTitle = activity.getString(R.string.title_shipment_capture_template_group_input);
            // The input group is added after all remote steps, so it is always the final step
            // shown.
            MediaFileCaptureGroup inputGroup = PojoHelper.buildInputMediaGroup(tplTitle);
            templateJson.stepList.add(inputGroup);//已经null过，不用处理
            templateJson.hasBeenUploaded = false;
        }
        return templateJson;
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
        // Template type requested from the server by fetchFromNet for this mode.
        return "feedbackFail";
    }

    @Override
    public boolean submitTemplate() {
        // Sends the full current template along with reason and remark. Any exception is printed
        // and turned into false.
        try {
            //调用联网
            return BizShipmentMonitoring.getInstance().postSubmitTemplateFailed(activity, mTaskId, getMediaFileCaptureTemplate(), getReason(), getRemark());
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
     * Shows the toast, sets the reject result and logs the analytics event.
     */
    @Override
    public void onSubmitSuccess() {
        Toast.makeText(activity, R.string.message_shipment_task_reject_success, Toast.LENGTH_LONG).show();
        ActivityResultHelper.setResultForReject(activity, getResultIntent(), mTaskId);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("","canNotHoldOk","",0);
    }

    @Override
    public void onExit() {
        // The task id is passed only for a non-null template flagged as submitted. A null template
        // or an unsubmitted one takes the other branch with a null id.
        if(null != getMediaFileCaptureTemplate() && getMediaFileCaptureTemplate().isSubmit) {
            MediaFileCapturedManager.asyncDelete(mTaskId, getMediaFileCaptureTemplate());
        }else {
            MediaFileCapturedManager.asyncDelete(null, getMediaFileCaptureTemplate());
        }
    }

    @Override
    public int getTitleStringRes() {
        return R.string.message_shipment_task_reject_template;
    }

    @Override
    public int getSubmitFailedStringRes() {
        return R.string.message_shipment_task_reject_failed;
    }

    @Override
    public int getExitWhenUploadingStringRes() {
        return R.string.otp_packTemp_exception_exit_alert;
    }

    @Override
    public int getExitWhenUnUploadingStringRes() {
        // Example: with no stored files and no typed input, both checks pass and -1 is returned.
        // Once either a file or some input exists, the exit alert resource is returned.
        if(!PojoHelper.hasFileStored(getMediaFileCaptureTemplate())
                && !PojoHelper.hasInputed(getMediaFileCaptureTemplate())) {
            //没有文件，且没有输入任何东西
            return -1;
        }
        return R.string.otp_packTemp_exception_exit_alert;
    }

}
