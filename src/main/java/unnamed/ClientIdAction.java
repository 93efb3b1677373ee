/*
 * Answers a client-id query. It logs the requested app key and rejects an empty one with error
 * code 2 under receiver code -1. Otherwise it returns PushClient's getClientIdV1 result as a
 * string under "data" with receiver code 0.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;
import com.alibaba.tcms.action.param.CallTcmsParam;
import com.alibaba.tcms.utils.PushLog;

public class ClientIdAction implements Action {
    private static final String TAG = "ClientIdAction";

    public ClientIdAction() {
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
        return parseParam(command);
    }

    @Override
    public void process(Object data, ResultReceiver resultReceiver) {
        CallTcmsParam param = CallTcmsParam.class.cast(data);
        handleRequest(param, resultReceiver);
    }

    public void handleRequest(CallTcmsParam param, ResultReceiver resultReceiver) {
        PushLog.d(TAG, "process():" + param.appKey);

        // An empty or null app key is rejected before PushClient is called.
        if (TextUtils.isEmpty(param.appKey)) { // 正确性校验
            Bundle resultData = new Bundle();
            TCMResult<Object> result = new TCMResult<Object>(2, "\u53c2\u6570\u975e\u6cd5\u6216\u7f3a\u5931");
            resultData.putString("data", result.toString());

            resultReceiver.send(-1, resultData);
        } else { // 发起请求
            // The TCMResult from PushClient is passed back whole. Its own code, not receiver code
            // 0, tells the caller whether the lookup worked.
            TCMResult<String> result = PushClient.getInstance().getClientIdV1(param.appKey, null);
            Bundle resultData = new Bundle();
            resultData.putString("data", result.toString());
            resultReceiver.send(0, resultData);
        }
    }

    public CallTcmsParam parseParam(String command) {
        return CallTcmsParam.parse(command);
    }

}
