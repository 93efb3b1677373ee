/*
 * Reads the command as an integer and passes it to PushClient.setDebug. checkLogin returns false,
 * and setContext ignores its argument.
 */
package unnamed;

import android.content.Context;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.action.Action;

public class XpushEnableAction implements Action {

    public XpushEnableAction() {
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public boolean checkLogin() {
        return false;
    }

    @Override
    public Object parser(String command) {
        return parseEnableValue(command);
    }

    @Override
    public void process(Object data, ResultReceiver resultReceiver) {
        // The cast relies on parser having returned an Integer or null.
        Integer isXpushEnable = (Integer) data;
        applyEnableStatus(isXpushEnable, resultReceiver);
    }

    public Integer parseEnableValue(String command) {
        // An empty or null command gives null. Text that is not a decimal integer makes parseInt
        // throw NumberFormatException.
        if (TextUtils.isEmpty(command)) {
            return null;
        }
        return Integer.parseInt(command);
    }

    public void applyEnableStatus(Integer isXpushEnable,
            ResultReceiver resultReceiver) {
        PushClient.setDebug(isXpushEnable);
    }
}
