/*
 * Collects and uploads logs. On each request it starts a background thread that sets log level 3,
 * runs logcat capture, waits 30 seconds, zips the log directory, uploads it and then sets level
 * 255. The caller gets a success reply at once, before any of that work ends. checkLogin returns
 * false here.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;
import com.alibaba.tcms.track.operator.LogTrackOperator;
import com.alibaba.tcms.utils.PushLog;

import java.io.File;

public class LogUploadAction implements Action {
    /**
     * Set only through setContext and read by the background thread for runLogcat, so setContext
     * must come before process.
     */
    private Context context;


    public LogUploadAction() {
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean checkLogin() {
        return false;
    }

    @Override
    public Object parser(String command) {
        return toCommand(command);
    }

    @Override
    public void process(Object data, ResultReceiver resultReceiver) {
        // The command string is handed to uploadLogs, but the upload does not depend on it.
        String serviceAction = (String) data;
        uploadLogs(serviceAction, resultReceiver);
    }

    public String toCommand(String command) {
        return command;
    }

    public void uploadLogs(String command, ResultReceiver resultReceiver) {
        // 打开日志
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushLog.initLogLevel(3);
                    PushLog.runLogcat(context);
                    try {
                        // Gives logcat 30 seconds to fill the log directory before zipping. An
                        // interrupt ends the wait early, and the zip and upload still run.
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                    }
                    File logFileDir = LogTrackOperator.getInstance().getLogFileDir();
                    LogTrackOperator.getInstance().zipFile(logFileDir, 3, false);
                    LogTrackOperator.getInstance().uploadFile();
                    PushLog.initLogLevel(255);
                }
            }).start();

        // Code 0 with data true is sent while the thread may still be running, so it reports only
        // that the upload was started.
        TCMResult<Boolean> Result = new TCMResult<Boolean>();
        Result.setCode(0);
        Result.setData(true);
        Bundle resultData = new Bundle();
        resultData.putString("data", Result.toString());
        resultReceiver.send(0, resultData);

    }
}
