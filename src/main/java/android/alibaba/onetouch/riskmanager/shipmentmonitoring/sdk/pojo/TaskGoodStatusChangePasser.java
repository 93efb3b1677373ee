/*
 * Carries one task status-change event, built through static factories that each put a fixed
 * action string into changeStateTo along with only the fields that action uses. getLevel turns
 * that action into a priority number, and convert copies upload progress into a
 * TaskOptLocalSessionInfo. The Parcelable methods let the event pass between Android components,
 * and writeToParcel and the Parcel constructor must keep the same field order.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskGoodStatusChangePasser implements Parcelable {
	/**
	 * Action values stored in changeStateTo; getLevel, convert and isReject compare against these
	 * exact strings.
	 */
	public final static String _ACTION_STATUS_CHANGED="opt_status_changed";
	public final static String _ACTION_STASH_UPDATING="opt_stash_updating";
	public final static String _ACTION_EXPIRED="opt_expired";
	public final static String _ACTION_DONE="opt_done";
	public final static String _ACTION_UPLOADING="opt_uploading";
	public final static String _ACTION_REJECT="opt_reject";
	public final static String _ACTION_FORWARD="opt_forward";

	public String taskId;
	public String changeStateTo;
	public String name;
	public long time;
	public int uploadCount;
	public int totalCount;

	/**
	 * Higher numbers rank an action above lower ones, from expired at 11 down to uploading at 6;
	 * stash updating and any unknown action give 0.
	 */
	public int getLevel(){
		int level=0;
		// String.valueOf turns a null changeStateTo into the text "null", so the switch falls to
		// default instead of throwing.
		switch (String.valueOf(changeStateTo)){
			case _ACTION_EXPIRED:
				level=11;
				break;
			case _ACTION_STATUS_CHANGED:
				level=10;
				break;
			case _ACTION_REJECT:
				level=9;
				break;
			case _ACTION_DONE:
				level=8;
				break;
			case _ACTION_FORWARD:
				level=7;
				break;
			case _ACTION_UPLOADING:
				level=6;
				break;
			default:
				level=0;
				break;
		}
		return level;
	}

	/**
	 * Fills the given info, or a new one when null is passed. Only the uploading action writes
	 * fields: for example, BuildUploading("t1", 3, 5) sets taskId "t1", 3 of 5 files uploaded and
	 * hasBeenUploaded true. Any other action returns info unchanged.
	 */
	public TaskOptLocalSessionInfo convert(TaskOptLocalSessionInfo info){
		if(info==null){
			info=new TaskOptLocalSessionInfo();
		}
		if(_ACTION_UPLOADING.equals(changeStateTo)){
			info.taskId=taskId;
			info.fileUploadedCount=uploadCount;
			info.fileTotalCount =totalCount;
			info.hasBeenUploaded=true;
		}
		return info;
	}

	public static TaskGoodStatusChangePasser BuildStatusChanged(String taskId){
		TaskGoodStatusChangePasser ret=new TaskGoodStatusChangePasser();
		ret.taskId=taskId;
		ret.changeStateTo =_ACTION_STATUS_CHANGED;
		return ret;
	}
	/**
	 * Only this factory sets name and time; the other factories leave them null and 0.
	 */
	public static TaskGoodStatusChangePasser BuildStashUpdating(String taskId, String name, long time){
		TaskGoodStatusChangePasser ret=new TaskGoodStatusChangePasser();
		ret.taskId=taskId;
		ret.name=name;
		ret.time=time;
		ret.changeStateTo =_ACTION_STASH_UPDATING;
		return ret;
	}
	public static TaskGoodStatusChangePasser BuildExpire(String taskId){
		TaskGoodStatusChangePasser ret=new TaskGoodStatusChangePasser();
		ret.taskId=taskId;
		ret.changeStateTo =_ACTION_EXPIRED;
		return ret;
	}
	public static TaskGoodStatusChangePasser BuildDone(String taskId){
		TaskGoodStatusChangePasser ret=new TaskGoodStatusChangePasser();
		ret.taskId=taskId;
		ret.changeStateTo =_ACTION_DONE;
		return ret;
	}
	/**
	 * Only this factory sets the upload counts that convert reads.
	 */
	public static TaskGoodStatusChangePasser BuildUploading(String taskId, int countUpload, int countTotal){
		TaskGoodStatusChangePasser ret=new TaskGoodStatusChangePasser();
		ret.taskId=taskId;
		ret.changeStateTo =_ACTION_UPLOADING;
		ret.uploadCount=countUpload;
		ret.totalCount=countTotal;
		return ret;
	}
	public static TaskGoodStatusChangePasser BuildReject(String taskId){
		TaskGoodStatusChangePasser ret=new TaskGoodStatusChangePasser();
		ret.taskId=taskId;
		ret.changeStateTo =_ACTION_REJECT;
		return ret;
	}
	public static TaskGoodStatusChangePasser BuildForward(String taskId){
		TaskGoodStatusChangePasser ret=new TaskGoodStatusChangePasser();
		ret.taskId=taskId;
		ret.changeStateTo =_ACTION_FORWARD;
		return ret;
	}

	/**
	 * Private, so instances come only from the factories or from a parcel.
	 */
	private TaskGoodStatusChangePasser(){

	}

	public boolean isReject(){
		return _ACTION_REJECT.equals(changeStateTo);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(taskId);
		dest.writeString(changeStateTo);
		dest.writeString(name);
		dest.writeLong(time);
		dest.writeInt(uploadCount);
		dest.writeInt(totalCount);
	}

	protected TaskGoodStatusChangePasser(Parcel in) {
		taskId=in.readString();
		changeStateTo=in.readString();
		name=in.readString();
		time=in.readLong();
		uploadCount=in.readInt();
		totalCount=in.readInt();
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a parcel.
	 */
	public static final Creator<TaskGoodStatusChangePasser> CREATOR = new Creator<TaskGoodStatusChangePasser>() {
		@Override
		public TaskGoodStatusChangePasser createFromParcel(Parcel in) {
			return new TaskGoodStatusChangePasser(in);
		}

		@Override
		public TaskGoodStatusChangePasser[] newArray(int size) {
			return new TaskGoodStatusChangePasser[size];
		}
	};
}
