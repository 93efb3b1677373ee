/*
 * Forwards task starts and custom-data lookups to one ITaskReceiver held by an eagerly created
 * shared instance. Until setTaskReceiver supplies a receiver, the begin calls do nothing and
 * getCustomData returns null.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.utility.ITaskReceiver;

public class TaskDispatcher {

	private static TaskDispatcher instance = new TaskDispatcher();

	public static TaskDispatcher getInstance() {
		return instance;
	}

	private ITaskReceiver taskReceiver;

	public void beginTask(int taskType, Object data, Runnable callbackRunnable) {
		if(taskReceiver != null) {
			taskReceiver.onTaskBegin(taskType, data, callbackRunnable);
		}
	}
	
	public void beginTaskWithContext(Context context, int taskType, Object data, Runnable callbackRunnable) {
		if(taskReceiver != null) {
			taskReceiver.onTaskBegin(context, taskType, data, callbackRunnable);
		}
	}

	/**
	 * Replaces any earlier receiver, and passing null turns dispatch off again.
	 */
	public void setTaskReceiver(ITaskReceiver receiver) {
		this.taskReceiver = receiver;
	}
	
	public Object getCustomData(int dataType, Object... data) {
		if(taskReceiver != null) {
			return taskReceiver.getCustomData(dataType, data);
		} else {
			return null;
		}
	}
}
