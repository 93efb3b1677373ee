/*
 * Drives one capture-and-submit mode of the shipment capture screen, with the host activity and
 * task id held in public fields that subclasses read. Data getters and the loading dialog delegate
 * to the activity. fetchFromNet loads the remote template for this task and the subclass's
 * template type. onSubmitFailed and onOneFileError turn upload exceptions into toasts and monitor
 * reports. Default button and exit-dialog labels are supplied here as string resource ids.
 * onDestroy clears both fields, so it must come last.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.FileValidateException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Intent;
import android.widget.Toast;

import unnamed.StringUtils;

public abstract class BaseCaptureActionMode implements ICaptureAndSubmit {

    /**
     * Host screen that every UI call and delegating getter goes through. After onDestroy sets it
     * to null, any of those calls would dereference null.
     */
    public ActivityShipmentMonitoringCapture activity;
    public String mTaskId;

    public BaseCaptureActionMode(ActivityShipmentMonitoringCapture activity, String taskId) {
        this.activity = activity;
        this.mTaskId = taskId;
    }

    /**
     * Fetches the template for mTaskId and getTemplateType(). Fetch exceptions propagate. A null
     * result is returned as is. Otherwise, when the step list isn't empty, each video element gets
     * firstFrame set to a bundled asset path; null groups, empty element lists, null wrappers and
     * non-video media are skipped. Finally hasBeenUploaded is reset to false so the fetched copy
     * counts as not yet uploaded.
     */
    public MediaFileCaptureTemplate fetchFromNet() throws Exception {
        MediaFileCaptureTemplate retData = BizShipmentMonitoring.getInstance().getRemoteTaskTemplatedData(mTaskId, getTemplateType());
        if(null != retData) {
            if (!PojoHelper.isSetpListEmpty(retData)) {
                for (MediaFileCaptureGroup group : retData.stepList) {
                    if (null == group || null == group.elementList || group.elementList.isEmpty()) {
                        continue;
                    }
                    for (MediaFileCaptureWrapper wrapper : group.elementList) {
                        if (null == wrapper || !"video".equals(wrapper.mediaType)) {
                            continue;
                        }
                        wrapper.firstFrame = "assets://_over_packaging.jpg";
                    }
                }
            }
            retData.hasBeenUploaded = false;
        }
        return retData;
    }

    public MediaFileCaptureTemplate getMediaFileCaptureTemplate() {
        return activity.getMediaFileCaptureTemplate();
    }

    public Intent getResultIntent() {
        return activity.getResultIntent();
    }

    @Override
    public void onFileProgressChanged() {

    }

    @Override
    public void onUploadStart() {

    }

    /**
     * Maps the exception to a short label for the monitor report, showing a toast on the way for
     * some cases. Upload exceptions are split by their type, a file-validation failure gets its
     * own label, and anything else, including null, is labelled "logical".
     */
    @Override
    public void onSubmitFailed(final Exception ex) {
        String badCase = "";
        if(ex instanceof UploadFileException) {
            final UploadFileException uploadEx = (UploadFileException) ex;
            switch (uploadEx.getType()) {
                // The per-file cases only set the label and show no toast from here. A type
                // matching none of the four cases leaves the label as the empty string.
                case UploadFileException.FILE_ERROR:
                    badCase = "file_error";
                    break;
                case UploadFileException.FILE_SIZE_OVER_FLOW:
                    badCase = "file_over_flow";
                    break;
                case UploadFileException.OTHER_ERROR:
                    badCase = "unknown";
                    Toast.makeText(activity, R.string.opt_task_upload_failed_with_known_network, Toast.LENGTH_SHORT).show();
                    break;
                case UploadFileException.NET_WORK_ERROR:
                    badCase = "net";
                    Toast.makeText(activity, R.string.opt_task_upload_failed_with_network, Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if(ex instanceof FileValidateException) {
            // With no current account, the literal "not initialized" is sent as the user id in the
            // MD5 report.
            final AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
            final String userid = (info != null) ? info.aliId : "not initialized";
            AliMonitorConfig.oneTouchTaskFileMD5Report("goods", mTaskId, userid);
            Toast.makeText(activity, R.string.opt_file_encrypt_failed, Toast.LENGTH_SHORT).show();
            badCase = "encrypt_not_passed";
        } else {
            Toast.makeText(activity, R.string.opt_task_upload_failed_with_unknown, Toast.LENGTH_SHORT).show();
            badCase = "logical";
        }
        // Trace for a null exception: neither instanceof test matches, so the label is "logical"
        // and the message falls back to "submit failed". Any exception thrown while reporting is
        // swallowed so it can't escape this callback.
        try {
            final String errorMsg = (ex != null) ?  ex.getMessage() : "submit failed";
            AliMonitorConfig.oneTouchUploadFailed(mTaskId, "goods", badCase, errorMsg);
        } catch(Exception e) {

        }
    }

    @Override
    public void onFileUploadSizeChanged() {

    }

    public String getPageName() {
        return activity.getPageInfo().getPageName();
    }

    public String getRemark() {
        return activity.getRemark();
    }

    public String getReason() {
        return activity.getReason();
    }

    public String getNoOrderName() {
        return activity.getNoOrderName();
    }

    /**
     * Must be the last call on this object, because every method that touches the activity would
     * fail once the fields are cleared.
     */
    @Override
    public void onDestroy() {
        activity = null;
        mTaskId = null;
    }

    @Override
    public int getButtonStringRes() {
        return R.string.action_upload_now;
    }

    @Override
    public int getButtonUploadPausedStringRes() {
        return R.string.action_shipment_capture_uploading_pause_progress;
    }

    @Override
    public int getButtonUploadingStringRes() {
        return R.string.action_shipment_capture_uploading_progress;
    }

    @Override
    public void onOneFileError(AMediaFile media, UploadFileException uploadFileEx) {
        if(null == uploadFileEx) {
            return;
        }
        String fileName = (null == media) ? "" : media.getName();
        if(StringUtils.isEmpty(fileName)) {
            fileName = "";
        }
        switch (uploadFileEx.getType()) {
            case UploadFileException.FILE_ERROR:
                Toast.makeText(activity, fileName + " 文件不可用", Toast.LENGTH_SHORT).show();
                break;
            case UploadFileException.FILE_SIZE_OVER_FLOW:
                Toast.makeText(activity, fileName + " 文件太大", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, fileName + " 文件出错", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void showLoading() {
        activity.showDialogLoading();
    }

    public void hideLoading() {
        activity.dismissDialogLoading();
    }

    @Override
    public void saveLocally() throws Exception {
        BizShipmentMonitoring.getInstance().saveTaskTemplatedData(mTaskId, getMediaFileCaptureTemplate());
    }

    @Override
    public int getExitWhenUploadingConfirmStringRes() {
        return R.string.common_ok;
    }

    @Override
    public int getExitWhenUnUploadingConfirmStringRes() {
        return R.string.common_ok;
    }

    @Override
    public int getExitWhenUnUploadingCancelStringRes() {
        return R.string.common_cancel;
    }

    @Override
    public int getExitWhenUploadingCancelStringRes() {
        return R.string.common_cancel;
    }

    @Override
    public void onExitWhenUploadingCancel() {

    }

    @Override
    public void onExitWhenUnUploadingCancel() {
        //don't anything
        //本操作完全即取消
    }
}
