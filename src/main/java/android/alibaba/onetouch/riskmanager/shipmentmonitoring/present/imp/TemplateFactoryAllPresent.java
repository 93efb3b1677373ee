/*
 * Runs the factory-inspection template summary screen. It loads the task's template, renders it,
 * sends clicks on to the info, media and chat screens, and submits the filled template. Loading
 * prefers the locally saved copy, merges it with the remote one when both are present, and saves
 * the result back. Submission runs through the async network worker: after a failure, or when
 * media is still waiting to upload, the template is saved locally, and after a successful submit
 * the local copy is deleted. mTemplate is the state every handler reads, and onRelease clears
 * mView so pending callbacks are cancelled.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITemplateFactoryAllConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryTemplateWaitUploadException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;

public class TemplateFactoryAllPresent implements ITemplateFactoryAllConcat.ITemplateFactoryAllController, ITemplateFactoryAllConcat.ITemplateFactoryAllPresent {


	/**
	 * May be null until it is loaded; the click handlers check for null before using it.
	 */
	protected TaskFactoryTemplate mTemplate;
	protected final String mTaskId;
	/**
	 * Set to null by onRelease; each async task's isCallbackCanceled checks for that.
	 */
	protected ITemplateFactoryAllConcat.ITemplateFactoryAllV mView;


	/**
	 * A null template is allowed: initial then fetches it instead of rendering at once.
	 */
	public TemplateFactoryAllPresent(String taskId, ITemplateFactoryAllConcat.ITemplateFactoryAllV view, TaskFactoryTemplate template) {
		this.mTaskId = taskId;
		this.mView = view;
		this.mTemplate = template;
	}

	@Override
	public void initial() {
		if (mTemplate == null) {
			forceInitial();
		} else {
			mView.hideLoading();
			mView.render(mTemplate);
		}
	}

	/**
	 * Always fetches, even when a template is already held. The loading indicator shown here is
	 * hidden in onFinal.
	 */
	public void forceInitial() {
		mView.showLoading();
		PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<TaskFactoryTemplate>() {

			@Override
			public TaskFactoryTemplate onDo() throws Exception {
				return fetchDetail();
			}

			@Override
			public boolean isCallbackCanceled() {
				return mView == null;
			}

			@Override
			public void onError(Exception e) {
				// The three known task exceptions close the screen with a specific reason; any
				// other error drops the held template and shows the error state.
				if (e instanceof TaskFactoryExpiredException) { // 任务过期
					mView.exitWithDetailExpired();
				} else if (e instanceof TaskFactoryStatusChangedException) { // 任务状态有变（主要是取消）
					mView.exitWithDetailCanceled();
				} else if (e instanceof TaskFactoryNotFoundException) { // 任务不存在
					mView.exitWithDetailNotFound();
				} else {
					mTemplate = null;
					mView.renderError();
				}
			}

			@Override
			public void onThen(TaskFactoryTemplate result) {
				mTemplate = result;
				// A null result from fetchDetail, for example when the remote call finds nothing,
				// shows the empty state.
				if (mTemplate == null) {
					mView.renderEmpty();
				} else {
					mView.render(mTemplate);
				}
			}

			@Override
			public void onFinal() {
				mView.hideLoading();
			}

		});
	}

	@Override
	public void initialWith(TaskFactoryTemplate template) {
		this.mTemplate = template;
		mView.render(this.mTemplate);
	}


	/**
	 * 加载工厂验厂详情
	 */
	@Override
	public TaskFactoryTemplate fetchDetail() throws Exception {

		// 优先取本地模版
		TaskFactoryTemplate template = PlatformSupport.getBiz().getTaskFactoryDetailFromLocal(this.mTaskId);

		// With no local copy, the remote template is used and, when found, saved locally, so the
		// next load takes the merge branch below.
		if (template == null) {
			template = PlatformSupport.getBiz().getShipmentMonitoringTaskFactoryTemplate(this.mTaskId);
			if (template != null) {
				AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_template", "fetchRemote", "task_id=" + mTaskId, 0);
				PlatformSupport.getBiz().locallySaveTaskFactory(template);
			}
		} else {

			// An exception from this remote call is not caught, so it reaches onError even though
			// a local copy exists; only a null result falls back to the local copy.
			TaskFactoryTemplate template2 = PlatformSupport.getBiz().getShipmentMonitoringTaskFactoryTemplate(this.mTaskId);
			// 注意这里如果获取失败了，不做任何action
			if (template2 == null) {
				AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_template", "fetchLocal", "task_id=" + mTaskId, 0);
			} else {
				// These two checks only decide which analytics events are logged; the merge itself
				// happens in the call below.
				if (PojoHelper.infoMerged(template, template2)) {
					AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_template", "mergeInfo", "task_id=" + mTaskId, 0);
				}
				if (PojoHelper.mediaMerged(template, template2)) {
					AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_template", "mergeMedia", "task_id=" + mTaskId, 0);
				}

				// 合并本地与远程模版并保存
				template = PojoHelper.merge(template, template2);
				// If the merge yields null, nothing is saved and null is returned, which the
				// caller renders as empty.
				if (template != null) {
					PlatformSupport.getBiz().locallySaveTaskFactory(template);
				}
			}
		}

		return template;
	}

	@Override
	public void receive(TaskFactoryTemplate template) {
		this.mTemplate = template;
	}

	@Override
	public void onRelease() {
		mView = null;
	}


	@Override
	public void submitTemplate() {
		mView.showLoading();
		PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<Boolean>() {

			@Override
			public Boolean onDo() throws Exception {
				boolean res;
				try {
					res = PlatformSupport.getBiz().submitTaskFactory(mTemplate);


					// A false result keeps the template saved locally for a later try; true
					// deletes the local copy by task id.
					if (!res) { // 上传不成功
						PlatformSupport.getBiz().locallySaveTaskFactory(mTemplate);
					} else {
						PlatformSupport.getBiz().deleteTaskFactory(mTemplate.getTaskId());
					}
				} catch (TaskFactoryTemplateWaitUploadException e) { // 若至少发生了一个上传图片失败的报错，就不标识提交失败了，标识待提交
					PojoHelper.setWaitUpload(mTemplate);// 标记待提交
					PlatformSupport.getBiz().locallySaveTaskFactory(mTemplate);
					throw e;
				} catch (Exception e) {
					PlatformSupport.getBiz().locallySaveTaskFactory(mTemplate);
					throw e;
				}
				return res;
			}

			@Override
			public void onFinal() {
				mView.hideLoading();
			}

			@Override
			public boolean isCallbackCanceled() {
				return mView == null;
			}

			@Override
			public void onError(Exception e) {
				if (e instanceof TaskFactoryExpiredException) { // 任务过期
					mView.exitWithDetailExpired();
				} else if (e instanceof TaskFactoryStatusChangedException) { // 任务状态有变（主要是取消）
					mView.exitWithDetailCanceled();
				} else if (e instanceof TaskFactoryNotFoundException) { // 任务不存在
					mView.exitWithDetailNotFound();
				} else {
					// The waiting-upload case first renders the marked template and logs it, then
					// gets the same failure notice and dialog as other errors.
					if (e instanceof TaskFactoryTemplateWaitUploadException) {
						mView.render(mTemplate);
						AnalyticsTrackerUtil.onAnalyticsTrackEvent("task_factory_template", "submit", "status=waitSubmit", 0);
					}
					mView.showSubmitFailed(mTaskId);
					mView.dialogWithConfirm(mView.getString(R.string.otp_factoryTemp_all_submit_failed));
				}
			}

			@Override
			public void onThen(Boolean res) {
				// A null result counts as a failed submit.
				if (res == null) {
					res = false;
				}
				if (res) {
					mView.showSubmitSuccess(mTaskId);
					mView.jumpFinish(mTemplate);
				} else {
					mView.showSubmitFailed(mTaskId);
					mView.dialogWithConfirm(mView.getString(R.string.otp_factoryTemp_all_submit_failed));
				}
			}
		});
	}


	@Override
	public void requestChat() {
		if (mTemplate != null) {
			mView.jumpChat(mTemplate.getSupportorLoginId(), mTemplate.getSupportorName());
		}
	}


	@Override
	public void onClickInfo() {
		if (mTemplate != null) {
			mView.jumpInfo(mTemplate);
		}
	}

	@Override
	public void onClickMedia() {
		if (mTemplate != null) {
			mView.jumpMedia(mTemplate);
		}
	}

	@Override
	public void onClickSubmit() {
		// With no template held, the click does nothing.
		if (mTemplate != null) {
			if (PojoHelper.isWaitUpload(mTemplate)) { // 待上传中的，直接提交
				submitTemplate();
			} else { // 其他情况，都是提示弹窗
				mView.dialogSubmit();
			}
		}
	}

	@Override
	public void onClickChat() {
		requestChat();
	}

}
