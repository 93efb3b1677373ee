/*
 * Handles a push-enable request by checking the app key and calling PushClient.enableMsgPush with
 * the parsed bool1 flag, then replies through the caller's ResultReceiver. If the call returns
 * code 203 or 310, it fetches the client id, broadcasts it as a client-id update and calls
 * enableMsgPush once more. Replies are TCMResult strings under "data", sent with receiver code -1
 * when the app key is empty and 0 otherwise, even when PushClient reports failure.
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

public class AppRegisterAction implements Action {
    /**
     * Supplied at construction and used only for the client-id broadcast; setContext does not
     * replace it.
     */
    private Context context;

    public AppRegisterAction(Context context) {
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
        CallTcmsParam param = CallTcmsParam.class.cast(data);
        handleRegister(param, resultReceiver);
    }

    public CallTcmsParam parseParam(String command) {
        return CallTcmsParam.parse(command);
    }

    public void handleRegister(CallTcmsParam param,
            ResultReceiver resultReceiver) {
        String appKey = param.appKey;
        Bundle resultData = new Bundle();
        // Only the app key is checked. bool1 goes through as parsed, and an empty key returns
        // error code 2 without calling PushClient.
        if (TextUtils.isEmpty(appKey)) { // 正确性校验
            TCMResult<Object> result = new TCMResult<Object>(
                    2,
                    "\u53c2\u6570\u975e\u6cd5\u6216\u7f3a\u5931");
            resultData.putString("data", result.toString());
            resultReceiver.send(-1, resultData);
        } else {
            int resultCode;
            TCMResult<String> clientIdResult;

            resultCode = PushClient.getInstance().enableMsgPush(appKey,
                    param.bool1);
            // Codes 203 and 310 are the only ones that lead to a client-id refresh and a retry.
            if (resultCode == 203
                    || resultCode == 310) {
                clientIdResult = PushClient.getInstance().getClientIdV1(
                        param.appKey, null);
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
                    // The retry runs only after the client id was read with code 0, and its code
                    // overwrites the first one. If the client-id read fails, the first code is
                    // reported.
                    resultCode = PushClient.getInstance().enableMsgPush(appKey,
                            param.bool1);
                }
            }

            TCMResult<Boolean> result = new TCMResult<Boolean>();
            result.setCode(resultCode);
            // For example, code 0 gives data true, and code 310 left after a failed refresh gives
            // code 310 with data false.
            result.setData(resultCode == 0);
            resultData.putString("data", result.toString());
            resultReceiver.send(0, resultData);
        }

    }

}
