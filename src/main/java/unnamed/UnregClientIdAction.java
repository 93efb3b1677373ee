package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;

/**
 * The push service's "unregClientId" command: its parameter is the app key alone; the app's client
 * id is dropped on the push channel. Answers code 2 without an app key, otherwise the push
 * channel's code with data true on success.
 */
public class UnregClientIdAction implements Action {

    public UnregClientIdAction() {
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
        return command;
    }

    @Override
    public void process(Object data, ResultReceiver resultReceiver) {
        String appKey = (String) data;
        Bundle resultData = new Bundle();
        if (TextUtils.isEmpty(appKey)) {
            TCMResult<Object> result = new TCMResult<Object>(2, "\u53c2\u6570\u975e\u6cd5\u6216\u7f3a\u5931");
            resultData.putString("data", result.toString());
            resultReceiver.send(-1, resultData);
            return;
        }
        int code = PushClient.getInstance().unregClientId(appKey);
        TCMResult<Boolean> result = new TCMResult<Boolean>();
        result.setCode(code);
        result.setData(code == 0);
        resultData.putString("data", result.toString());
        resultReceiver.send(0, resultData);
    }
}
