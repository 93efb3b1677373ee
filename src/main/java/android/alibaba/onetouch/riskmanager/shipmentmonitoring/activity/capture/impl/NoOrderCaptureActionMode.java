/*
 * Drives the capture screen for a shipment task that has no order, keeping drafts in the stash
 * that BizGoodsNoOrderMonitor manages rather than in the database. fetchTemplate loads a stashed
 * draft by task id, or else a fresh template from the network with a remark step added, and
 * records the template's hashCode. onExit compares that hash with the current template to decide
 * whether to auto-save. saveLocally assigns or keeps the task id and reports a stash update
 * through the activity's result intent. A successful submit sets mSubmitedAndSuccessed, which
 * stops later exit paths from saving the draft again.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.BaseCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValueDesc;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.text.TextUtils;
import android.widget.Toast;

import com.pnf.Guard;

public class NoOrderCaptureActionMode extends BaseCaptureActionMode {


	/**
	 * Becomes true only after the server accepts a submit; onExit and onExitWhenUploadingCancel
	 * then skip saving a draft.
	 */
	private boolean mSubmitedAndSuccessed = false;

	/**
	 * Null means the stash limit has not been checked yet; saveLocally fills it on first use and
	 * reuses it afterwards.
	 */
	private Boolean mStashFull = null;
	public NoOrderCaptureActionMode(ActivityShipmentMonitoringCapture activity, String taskId) {
		super(activity, taskId);
	}

	/**
	 * Hash of the template as fetched; onExit compares against it to tell whether anything was
	 * edited.
	 */
	private long mTemplateOldHash = 0;

	@Override
	public MediaFileCaptureTemplate fetchTemplate() throws Exception {
		
        Guard.record(Guard.isActive() ? 1 : 0);MediaFileCaptureTemplate template = null;
		if (!TextUtils.isEmpty(mTaskId)) {
			// A stashed draft exists only when a task id was given; otherwise the template always
			// comes from the network.
			KeyValueDesc<MediaFileCaptureTemplate, Long, Long> cacheInfo = BizGoodsNoOrderMonitor
					.getInstance().fetchTask(mTaskId);
			if (cacheInfo != null)
				template = cacheInfo.getKey();
		}
		if (template == null) {
			template = fetchFromNet();
			// A remark input group is appended only to templates fetched from the network, so a
			// stashed draft, which already had it when first saved, does not get a second one.
			if (template != null)
				template.stepList.add(PojoHelper.buildInputMediaGroup(activity
						.getString(R.string.otp_packTemp_step_remark)));
		}
		if (template != null)
			mTemplateOldHash = template.hashCode();
		return template;
	}

	@Override
	public boolean validateNecessary() {
		return true;
	}

	@Override
	public String getTemplateType() {
		return "noOrder";
	}

	@Override
	public boolean shouldSaveInDB() {
		return false;
	}

	@Override
	public void saveLocally() throws Exception {
		
        // The stash-size check runs once per instance, so a stash that fills up during the session
        // is not re-detected here.
        Guard.record(Guard.isActive() ? 1 : 0);if (mStashFull == null) {
			mStashFull = BizGoodsNoOrderMonitor.getInstance().reachLimited(
					BizGoodsNoOrderMonitor.getInstance().fetchStashSize());
		}
		// An existing draft can always be updated, but a new draft is created only while the stash
		// is below its limit; with no task id and a full stash, nothing is saved and no result is
		// set.
		if (!TextUtils.isEmpty(mTaskId) || !mStashFull) {
			// The returned id replaces mTaskId, so a first save turns a new task into an existing
			// draft, which changes later exit prompts and onExit behaviour.
			mTaskId = BizGoodsNoOrderMonitor.getInstance().saveNoOrderTemplate(
					mTaskId, getMediaFileCaptureTemplate());
			activity.setTaskId(mTaskId);
			ActivityResultHelper.setResultContinue(activity, activity.getResultIntent(),
					TaskGoodStatusChangePasser
					.BuildStashUpdating(mTaskId,
							getMediaFileCaptureTemplate().taskname,
							System.currentTimeMillis()));
		} 

	}

	@Override
	public boolean submitTemplate() {
		
        Guard.record(Guard.isActive() ? 1 : 0);try {
			// A non-null response counts as success; a null response or an exception leaves the
			// flag unchanged and the method returns its current value.
			if (BizShipmentMonitoring
					.getInstance()
					.postSubmitForNoOrderTask(activity,
							getMediaFileCaptureTemplate().taskname,
							getMediaFileCaptureTemplate(), getRemark()) != null) {
				mSubmitedAndSuccessed = true;
				// The stashed draft is removed only once the server has the task.
				BizGoodsNoOrderMonitor.getInstance().asyncDelete(mTaskId,
						getMediaFileCaptureTemplate());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mSubmitedAndSuccessed;
	}

	@Override
	public void onSubmitPaused() {

	}

	@Override
	public void onUploadSuccess() {

	}

	@Override
	public void onSubmitSuccess() {
		
        Guard.record(Guard.isActive() ? 1 : 0);Toast.makeText(activity, R.string.message_shipment_task_create_success,
				Toast.LENGTH_LONG).show();
		ActivityResultHelper.setResultForDone(activity, getResultIntent(),mTaskId);
		activity.postFinished();

		AnalyticsTrackerUtil.onAnalyticsTrackEvent("OneTouchNewTask",
				"newTaskSuccess", "", 0);
	}

	public void setTaskId(String taskId) {
		mTaskId = taskId;
	}

	@Override
	public int getExitWhenUploadingStringRes() {
		// With no task id yet, the draft alert is shown; an existing draft returns -1 instead of a
		// string resource.
		return TextUtils.isEmpty(mTaskId) ? R.string.otp_pack_draft_exit_alert
				: -1;
	}

	@Override
    public int getExitWhenUploadingConfirmStringRes() {
        return R.string.otp_pack_draft_exit_confirm;
    }
	@Override
	public int getExitWhenUnUploadingStringRes() {
		
        // The alert appears only for an unsaved task that has captured files, typed input or a
        // task name; otherwise -1.
        Guard.record(Guard.isActive() ? 1 : 0);return TextUtils.isEmpty(mTaskId)
				&& getMediaFileCaptureTemplate() != null
				&& (PojoHelper.hasFileStored(getMediaFileCaptureTemplate())
						|| PojoHelper.hasInputed(getMediaFileCaptureTemplate())
						|| !TextUtils.isEmpty(getMediaFileCaptureTemplate().taskname)) ? R.string.otp_pack_draft_exit_alert
				: -1;
	}
	@Override
    public int getExitWhenUnUploadingConfirmStringRes() {
        return R.string.otp_pack_draft_exit_confirm;
    }
	@Override
    public int getSubmitFailedStringRes() {
        return R.string.message_shipment_task_create_failed;
    }

	@Override
	public int getTitleStringRes() {
		return R.string.message_shipment_task_new;
	}

	@Override
	public void onExit() {
		
        // With no task id, the template was never stashed, so it is discarded asynchronously
        // instead of saved.
        Guard.record(Guard.isActive() ? 1 : 0);if (!TextUtils.isEmpty(mTaskId)) {
			if (mSubmitedAndSuccessed) {
				return;
			}
			if (getMediaFileCaptureTemplate() != null
					&& getMediaFileCaptureTemplate().hashCode() == mTemplateOldHash) {
				return;
			}
			if (getMediaFileCaptureTemplate() == null
					|| getMediaFileCaptureTemplate().isSubmit) {
				return;
			}
			try {
				// Any exception from saving is caught here and reported with a failure toast
				// instead of propagating.
				saveLocally();
				activity.getToast().setText(R.string.otp_pack_autoSave_toast);
				activity.getToast().show();
			} catch (Exception e) {
				e.printStackTrace();
				activity.getToast().setText(
						R.string.otp_pack_draft_save_failed);
				activity.getToast().show();
			}
		} else {
			BizGoodsNoOrderMonitor.getInstance().asyncDelete(
					getMediaFileCaptureTemplate());
		}
	}

	@Override
	public void onExitWhenUnUploadingCancel() {
		
        Guard.record(Guard.isActive() ? 1 : 0);AnalyticsTrackerUtil.onAnalyticsTrackEvent(activity
				.getPageInfo().getPageName(), "exitSaveStash", "", 0);
		activity.saveStash(true);
	}

	@Override
	public int getExitWhenUnUploadingCancelStringRes() {
		return R.string.otp_pack_alert_saveDraft;
	}

	@Override
	public int getExitWhenUploadingCancelStringRes() {
		return R.string.otp_pack_alert_saveDraft;
	}

	@Override
	public void onExitWhenUploadingCancel() {
		
        // After a successful submit the draft was already deleted, so stashing it again is
        // skipped.
        Guard.record(Guard.isActive() ? 1 : 0);if (!mSubmitedAndSuccessed) {
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(activity
					.getPageInfo().getPageName(), "exitSaveStash", "", 0);
			activity.saveStash(true);
		}
	}

}
