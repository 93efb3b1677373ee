/*
 * Drives the factory-inspection task detail screen on top of the base detail presenter.
 * fetchDetail loads the detail by task id; if the loaded detail is waiting for upload, it sends
 * the view to the start screen and closes the detail page. The action hooks record an analytics
 * event under the page name before calling the base behaviour, while the two connect hooks only
 * record. LoadTaskLocalOptStatus checks whether a locally saved template exists for the task and
 * renders the detail again with that flag.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;

/**
 * 工厂验厂 任务详情逻辑具现者
 */
public class TaskFactoryDetailPresent extends BaseTaskDetailPresent<TaskFactoryDetail> {

	public TaskFactoryDetailPresent(String taskId, ITaskDetailConcat.ITaskDetailV view) {
		super(taskId, view);
	}

	@Override
	public void onRelease() {
		// mView is cleared after the base release, so the pending LoadTaskLocalOptStatus sees a
		// null view and has its callbacks cancelled.
		super.onRelease();
		this.mView = null;
	}

	/**
	 * 跳转聊天
	 */
	@Override
	public void requestChat() {
		// Both checks are needed: the detail may not be loaded yet, and the view may already have
		// been released.
		if (mTaskDetail != null && mView != null) {
			mView.jumpChat(mTaskDetail.getSupportorLoginId(), mTaskDetail.getSupportorName());
		}
	}

	/**
	 * 聊天触发
	 */
	@Override
	public void onJumpChat() {
		requestChat();
	}

	@Override
	public IAsyncWork.Task<Boolean> buildStoreReader() {
		return new LoadTaskLocalOptStatus();
	}


	@Override
	public void actionStart() {
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "startClick", "", 0);
		super.actionStart();
	}

	@Override
	public void actionOrder() {
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "orderClick", "", 0);
		super.actionOrder();
	}

	@Override
	public void actionReject() {
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "rejectClick", "", 0);
		super.actionReject();
	}

	@Override
	public void actionForward() {
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "forwardClick", "", 0);
		super.actionForward();
	}

	@Override
	public void actionConnect() {
		// Only the event is recorded here; no base behaviour is called.
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "contact", "", 0);
	}

	@Override
	public void actionConnectOthers() {
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "contact_others", "", 0);
	}

	@Override
	public TaskFactoryDetail fetchDetail() throws Exception {
		TaskFactoryDetail factoryDetail = PlatformSupport.getBiz().getShipmentMonitoringTaskFactyDetail(this.mTaskId);

		// The detail is still returned after the jump and exit, so the caller gets the loaded
		// object either way. Exceptions from the fetch are not caught here and go to the caller.
		if (factoryDetail != null && PojoHelper.isWaitUpload(factoryDetail)) { // 发生了这种情况，直接跳转到启动页面，并退出详情页
			mView.jumpStart(factoryDetail);
			mView.exit();
		}

		return factoryDetail;
	}

	@Override
	public PageTrackInfo getPageInfo() {
		// Created on first use and reused after that, so every tracking call uses the same page
		// name.
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("task_factory_detail");
		}
		return mPageTrackInfo;
	}



	/**
	 * Async task that sets mHasStore from the local store and renders the current detail with it.
	 */
	public class LoadTaskLocalOptStatus implements IAsyncWork.Task<Boolean> {

		@Override
		public Boolean onDo() {
			Boolean res;
			try {
				// The result is true only when a local copy exists; an exception counts as no
				// local copy.
				res = PlatformSupport.getBiz().getTaskFactoryDetailFromLocal(mTaskId) != null;
			} catch (Exception e) {
				e.printStackTrace();
				res = false;
			}

			return res;
		}

		@Override
		public boolean isCallbackCanceled() {
			// Callbacks are skipped while the detail is still unloaded or after the view has been
			// released.
			return mTaskDetail == null || mView == null;
		}

		@Override
		public void onError(Exception e) {

		}

		@Override
		public void onThen(Boolean res) {
			// A null result is treated as false, so mHasStore is never null.
			if (res == null) {
				res = false;
			}

			mHasStore = res;
			if (mTaskDetail != null) {
				mView.render(mTaskDetail, mHasStore);
			}
		}

		@Override
		public void onFinal() {
			// Clears the outer mTask field in the final callback.
			mTask = null;
		}
	}

}
