package com.alibaba.mobileim.utility;

import android.content.Context;

/**
 * Takes the tasks and data requests the SDK hands to the app.
 */
public interface ITaskReceiver {
    void onTaskBegin(int taskType, Object data, Runnable callbackRunnable);

    void onTaskBegin(Context context, int taskType, Object data, Runnable callbackRunnable);

    Object getCustomData(int dataType, Object... data);
}
