/*
 * Handles a bind request by checking the parsed parameters and asking PushClient to bind an alias
 * to an app key, then replies through the caller's ResultReceiver. If the bind returns code 203 or
 * 310, it fetches the client id, broadcasts it as a client-id update and tries the bind once more
 * before replying. Every reply is a TCMResult string under the "data" key, sent with receiver code
 * -1 for bad input and 0 otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;
import com.alibaba.tcms.action.param.CallTcmsParam;

public class AppBindAction implements Action {
    /**
     * Supplied at construction and used only to send the client-id broadcast; setContext leaves it
     * as it is.
     */
    private Context context;

    public AppBindAction(Context context) {
        this.context = context;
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
        // Throws ClassCastException if parser produced anything other than a CallTcmsParam.
        CallTcmsParam param = CallTcmsParam.class.cast(data);
        handleBind(param, resultReceiver);
    }

    public void handleBind(CallTcmsParam param, ResultReceiver resultReceiver) {
        Bundle resultData = new Bundle();
        // Both the app key and str1, which is passed to bindAlias as the alias, must be non-empty.
        // Otherwise error code 2 with a fixed message goes back under receiver code -1, and
        // PushClient is never called.
        if (TextUtils.isEmpty(param.appKey) || TextUtils.isEmpty(param.str1)) { // 正确性校验
            TCMResult<Object> result = new TCMResult<Object>(
                    2,
                    "\u53c2\u6570\u975e\u6cd5\u6216\u7f3a\u5931");

            resultData.putString("data", result.toString());
            resultReceiver.send(-1, resultData);
        } else { // 发起请求
            int result = PushClient.getInstance().bindAlias(param.appKey,
                    param.str1);
            // Only codes 203 and 310 start the client-id refresh and retry. Any other code,
            // including 0, is reported as it is.
            if (result == 203
                    || result == 310) {
                TCMResult<String> clientIdResult = PushClient.getInstance()
                        .getClientIdV1(param.appKey, null);
                if (clientIdResult.getCode() == 0) {
                    Intent clientIdIntent = new Intent(
                            "com.alibaba.tcms.TCMSRECEIVER");
                    clientIdIntent.putExtra(
                            "xpush_type",
                            "com.alibaba.tcms.CLIENTID_UPDATE");
                    clientIdIntent.putExtra(
                            "xpush_data",
                            clientIdResult.getData());
                    context.sendBroadcast(clientIdIntent);

                    // This second attempt is also the last one, and its code replaces the first.
                    // If getting the client id failed, the first code is kept.
                    result = PushClient.getInstance()
                            .bindAlias(param.appKey, param.str1);

                }
            }
            TCMResult<Boolean> Result = new TCMResult<Boolean>();
            Result.setCode(result);
            // The data flag is true only for code 0. For example, a retry that returns 0 gives
            // code 0 and true, while 203 gives code 203 and false.
            Result.setData(result == 0);

            resultData.putString("data", Result.toString());
            resultReceiver.send(0, resultData);
        }
    }

    public CallTcmsParam parseParam(String command) {
        return CallTcmsParam.parse(command);
    }

}
