/*
 * Drives the capture screen for an ordinary shipment task whose drafts are stored locally through
 * BizShipmentMonitoring. fetchTemplate prefers a local template that is validated against the task
 * id and task number and that holds files or input. It falls back to the network and, for either
 * source, flags the first step and ensures a remark input exists. submitTemplate stores any
 * exception in mError, which onSubmitFailed reads to handle expired or status-changed tasks by
 * deleting them and closing the screen. Upload progress callbacks copy uploaded and total counts
 * into the activity's result intent, and onExit either deletes submitted media or saves the draft
 * in the background.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.BaseCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.widget.Toast;

import com.pnf.Guard;
import com.pnf.GuardTwo;

import unnamed.StringHelper;
import unnamed.PriorityThreadExecutor;

public class NormalCaptureActionMode extends BaseCaptureActionMode {
	/**
	 * Persists the template on a PriorityThreadExecutor thread so the caller is not blocked; a
	 * null template is ignored.
	 */
	public static void asyncSaved(final MediaFileCaptureTemplate template,
			final String taskId) {
		if (template == null) {
			return;
		}
		PriorityThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				
                GuardTwo.record(GuardTwo.isActive() ? 1 : 0);BizShipmentMonitoring.getInstance().saveTaskTemplatedData(
						taskId, template);
			}
		});
	}

	public NormalCaptureActionMode(ActivityShipmentMonitoringCapture activity, String taskId) {
		super(activity, taskId);
	}

	@Override
	public String getTemplateType() {
		return "feedbackSuccess";
	}

	@Override
	public MediaFileCaptureTemplate fetchTemplate() throws Exception {
		
        Guard.record(Guard.isActive() ? 1 : 0);MediaFileCaptureTemplate template = BizShipmentMonitoring
				.getInstance().getLocalTaskTemplatedOldAndNewDataValidate(
						mTaskId, getTaskNum());
		boolean hasBeenUploaded = false;
		if (template != null) {
			TaskOptLocalSessionInfo localSessionInfo = BizShipmentMonitoring
					.getInstance().getTaskUploadingStatus(mTaskId);
			// A missing session record is treated as not yet uploaded.
			hasBeenUploaded = localSessionInfo == null ? false
					: localSessionInfo.hasBeenUploaded;
			// A local template with no stored files and no input is discarded, so the network
			// version is fetched instead.
			if (PojoHelper.hasFileStored(template)
					|| PojoHelper.hasInputed(template)) {
			} else {
				template = null;
			}
		}
		if (template == null) {
			template = fetchFromNet();
		} else {
			// The uploaded flag is copied only onto a local template; a network template keeps
			// whatever value it came with.
			template.hasBeenUploaded = hasBeenUploaded;
		}
		if (template != null) {
			if (template.stepList != null && !template.stepList.isEmpty()) {
				template.stepList.get(0).showFaildAction = true;
			}
			// The remark step is added only when no input group exists, so it is not duplicated.
			if (PojoHelper.doNotContainInput(template)) {
				template.stepList.add(PojoHelper.buildInputMediaGroup(activity
						.getString(R.string.otp_packTemp_step_remark)));
			}
		}
		return template;
	}

	@Override
	public boolean validateNecessary() {
		// Both the task id and the task number must be non-empty for this mode to run.
		return StringHelper.isNotEmpty(mTaskId)
				&& StringHelper.isNotEmpty(getTaskNum());
	}

	public boolean shouldSaveInDB() {
		return true;
	}

	/**
	 * Set by submitTemplate when submitting throws; onSubmitFailed reads it to choose how to
	 * react.
	 */
	Exception mError;

	public String getTaskNum() {
		return activity.getTaskNum();
	}

	@Override
	public boolean submitTemplate() {
		
        Guard.record(Guard.isActive() ? 1 : 0);try {
			boolean result = BizShipmentMonitoring.getInstance()
					.postSubmitNormalTask(
							activity,
							getMediaFileCaptureTemplate().isOldData ? getTaskNum()
									: mTaskId, getMediaFileCaptureTemplate(),
							getMediaFileCaptureTemplate().isOldData, getRemark());
			return result;
		} catch (Exception e) {
			mError = e;
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onSubmitPaused() {

	}

	@Override
	public void onUploadStart() {
		
        // result[0] is the uploaded count and result[1] the total, as passed to
        // setResultForUploading.
        Guard.record(Guard.isActive() ? 1 : 0);int[] result = PojoHelper
				.getUploadAndTotalCount(getMediaFileCaptureTemplate());
		ActivityResultHelper.setResultForUploading(activity, getResultIntent(),
				mTaskId, result[0], result[1]);
	}

	@Override
	public void onFileUploadSizeChanged() {
		
        Guard.record(Guard.isActive() ? 1 : 0);int[] result = PojoHelper
				.getUploadAndTotalCount(getMediaFileCaptureTemplate());
		ActivityResultHelper.setResultForUploading(activity, getResultIntent(),
				mTaskId, result[0], result[1]);
	}

	@Override
	public void onUploadSuccess() {
		
        Guard.record(Guard.isActive() ? 1 : 0);AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(),
				"UploadSuccess", "", 0);
	}

	@Override
	public void onSubmitSuccess() {
		
        Guard.record(Guard.isActive() ? 1 : 0);Toast.makeText(activity,
				R.string.message_shipment_capture_upload_success,
				Toast.LENGTH_LONG).show();
		ActivityResultHelper.setResultForDone(activity, getResultIntent(),mTaskId);
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(),
				"SubmitSuccess", "", 0);
	}

	@Override
	public void onSubmitFailed(Exception error) {
		
        Guard.record(Guard.isActive() ? 1 : 0);super.onSubmitFailed(error);
		// Expired and status-changed tasks are reported to the caller, deleted locally and the
		// screen closed after a dialog.
		if (mError != null && mError instanceof TaskGoodExpiredException) {
			ActivityResultHelper.setResultContinue(activity, getResultIntent(),TaskGoodStatusChangePasser
					.BuildExpire(mTaskId));
			BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
			activity.showDialogAndFinished(activity.getResources().getString(
					R.string.otp_task_error_expired));
		} else if (mError != null
				&& mError instanceof TaskGoodStatusChangedException) {
			ActivityResultHelper.setResultContinue(activity, getResultIntent(),TaskGoodStatusChangePasser
					.BuildStatusChanged(mTaskId));
			BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(mTaskId);
			activity.showDialogAndFinished(activity.getResources().getString(
					R.string.otp_task_error_changed));
		} else {
			// For any other failure the stored error is cleared, so the next submit attempt starts
			// without it.
			mError = null;
		}
	}

	@Override
	public int getExitWhenUploadingStringRes() {
		return R.string.otp_packTemp_uploading_exit_alert;
	}

	@Override
	public int getExitWhenUnUploadingStringRes() {
		
        // The unfinished-work alert is skipped when nothing was captured or the user paused on
        // purpose; -1 means no alert.
        Guard.record(Guard.isActive() ? 1 : 0);return (PojoHelper.hasFileStored(getMediaFileCaptureTemplate()) || PojoHelper
				.hasInputed(getMediaFileCaptureTemplate()))
				&& !activity.mPersonalPaused ? R.string.otp_packTemp_unfinish_exit_alert
				: -1;
	}

	@Override
	public int getSubmitFailedStringRes() {
		return R.string.otp_packTemp_retry_upload_alert;
	}

	@Override
	public int getTitleStringRes() {
		return R.string.message_shipment_task_normal;
	}

	@Override
	public void onExit() {
		
        // A null template leads to neither deletion nor save.
        Guard.record(Guard.isActive() ? 1 : 0);if (getMediaFileCaptureTemplate() != null)
			if (getMediaFileCaptureTemplate().isSubmit) {
				// Submitted work no longer needs its local media, so it is deleted rather than
				// saved.
				MediaFileCapturedManager.asyncDelete(mTaskId,
						activity.getMediaFileCaptureTemplate());
			} else {
				asyncSaved(getMediaFileCaptureTemplate(), mTaskId);
			}
	}
}
