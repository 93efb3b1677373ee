package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;
import com.alibaba.tcms.action.param.CallTcmsParam;

/**
 * A push service command on one value of the app (appKey, str1) sent to the push channel. Answers
 * code 2 for a missing parameter, otherwise the push channel's code with data true on success.
 */
public abstract class AppValueCommandAction implements Action {
    private Context context;

    protected AppValueCommandAction(Context context) {
        this.context = context;
    }

    /** Sends the command to the push channel; its result code. */
    protected abstract int send(String appKey, String value);

    @Override
    public void setContext(Context context) {
    }

    @Override
    public boolean checkLogin() {
        return true;
    }

    @Override
    public Object parser(String command) {
        return CallTcmsParam.parse(command);
    }

    @Override
    public void process(Object data, ResultReceiver resultReceiver) {
        CallTcmsParam param = CallTcmsParam.class.cast(data);
        Bundle resultData = new Bundle();
        if (TextUtils.isEmpty(param.appKey) || TextUtils.isEmpty(param.str1)) {
            TCMResult<Object> result = new TCMResult<Object>(2, "\u53c2\u6570\u975e\u6cd5\u6216\u7f3a\u5931");
            resultData.putString("data", result.toString());
            resultReceiver.send(-1, resultData);
            return;
        }
        int code = send(param.appKey, param.str1);
        TCMResult<Boolean> result = new TCMResult<Boolean>();
        result.setCode(code);
        result.setData(code == 0);
        resultData.putString("data", result.toString());
        resultReceiver.send(0, resultData);
    }
}
