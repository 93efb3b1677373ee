/*
 * Holds the values one task-list row displays: texts, colour and background ints, an arrow flag
 * and a progress bar. It also keeps the task info and local session info it was built from.
 * resetLocalTemp records upload counts in the local session, creating one if needed.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentMonitoringTaskInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;

public class AdapterShipmentMonitoringTaskListItemViewModel {
	public boolean showArrow;
	public CharSequence name;
	public int nameColorRes;
	public CharSequence status;
	public int statusBackRes;
	public int statusTextColorRes;
	public CharSequence desc;
	public int descColorRes;
	public CharSequence time;
	public int timeColorRes;
	public boolean showProgress;
	public int progress;

	/**
	 * Prints only some fields; the status text colour, time colour, showProgress and progress are
	 * left out.
	 */
	@Override public String toString() {
		final StringBuilder sb = new StringBuilder("AdapterShipmentMonitoringTaskListItemViewModel{");
		sb.append("showArrow=").append(showArrow);
		sb.append(", name=").append(name);
		sb.append(", nameColor=").append(nameColorRes);
		sb.append(", status=").append(status);
		sb.append(", statusBackRes=").append(statusBackRes);
		sb.append(", desc=").append(desc);
		sb.append(", descColor=").append(descColorRes);
		sb.append(", time=").append(time);
		sb.append('}');
		return sb.toString();
	}

	private ShipmentMonitoringTaskInfo mInfo;
	private TaskOptLocalSessionInfo mLocalInfo;

	public ShipmentMonitoringTaskInfo getShipmentShipInfo() {
		return mInfo;
	}

	public TaskOptLocalSessionInfo getLocalInfo() {
		return mLocalInfo;
	}

	/**
	 * Creates the session when the constructor got null, so getLocalInfo is non-null afterwards.
	 * It always marks the session uploaded and overwrites both counts, e.g. (2, 5) stores 2
	 * uploaded of 5.
	 */
	public void resetLocalTemp(int uploadCount, int totalCount) {
		if (mLocalInfo == null) {
			mLocalInfo = new TaskOptLocalSessionInfo();
		}
		mLocalInfo.hasBeenUploaded = true;
		mLocalInfo.fileUploadedCount = uploadCount;
		mLocalInfo.fileTotalCount = totalCount;
	}

	/**
	 * Either argument may be null; only resetLocalTemp fills a missing local session.
	 */
	public AdapterShipmentMonitoringTaskListItemViewModel(ShipmentMonitoringTaskInfo shipmentShipInfo, TaskOptLocalSessionInfo localInfo) {
		mInfo = shipmentShipInfo;
		mLocalInfo = localInfo;
	}
}
