/*
 * Records the local upload progress of one task. TaskGoodStatusChangePasser.convert fills taskId,
 * both counts and hasBeenUploaded for the uploading action, and toString prints every field.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TaskOptLocalSessionInfo implements Serializable{
	public String taskId;
	public int fileTotalCount;
	public int fileUploadedCount;
	public boolean hasBeenUploaded=false;
	/**
	 * Starts as true, unlike the other two flags, which start false.
	 */
	public boolean isVmTemplated=true;
	public boolean isTaskIdTaskNum=false;

	@Override
	public String toString() {
		return "TaskOptLocalSessionInfo{" +
				"taskId='" + taskId + '\'' +
				", fileTotalCount=" + fileTotalCount +
				", fileUploadedCount=" + fileUploadedCount +
				", hasBeenUploaded=" + hasBeenUploaded +
				", isVmTemplated=" + isVmTemplated +
				", isTaskIdTaskNum=" + isTaskIdTaskNum +
				'}';
	}
}
