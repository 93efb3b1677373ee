/*
 * Replies with PushClient's current time as a long inside a TCMResult with code 0, sent under the
 * "data" key with receiver code 0. The command text passes through parser unchanged and does not
 * affect the reply.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;

public class TimestampAction implements Action {

    public TimestampAction() {
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public boolean checkLogin() {
        return true;
    }

    @Override
    public Object parser(String command) {
        return toCommand(command);
    }

    @Override
    public void process(Object serviceAction, ResultReceiver resultReceiver) {
        String command = (String) serviceAction;
        replyTimestamp(command, resultReceiver);
    }

    public String toCommand(String command) {
        return command;
    }

    public void replyTimestamp(String command, ResultReceiver resultReceiver) {
        // The code is 0 whatever time value comes back.
        long result = PushClient.getInstance().getCurrentTime();
        TCMResult<Long> Result = new TCMResult<Long>();
        Result.setCode(0);
        Result.setData(result);
        Bundle resultData = new Bundle();
        resultData.putString("data", Result.toString());
        resultReceiver.send(0, resultData);
    }
}
