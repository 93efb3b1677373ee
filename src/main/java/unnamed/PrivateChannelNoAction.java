/*
 * Replies with the private channel number from SysUtil, wrapped in a TCMResult with code 0 and
 * sent under "data" with receiver code 0. The command string passes unchanged through parser and
 * process.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 获取PrivateChannelNo
 *
 */
public class PrivateChannelNoAction implements Action {

    @Override
    public boolean checkLogin() {
        return false;
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public Object parser(String command) {
        return toCommand(command);
    }

    @Override
    public void process(Object serviceAction, ResultReceiver resultReceiver) {
        String command = (String) serviceAction;
        replyChannelNo(command, resultReceiver);
    }

    public String toCommand(String command) {
        return command;
    }

    public void replyChannelNo(String command, ResultReceiver resultReceiver) {
        // 此处获取信道号
        String PrivateChannelNo = SysUtil.getPrivateChannelNo();

        TCMResult<String> Result = new TCMResult<String>();
        Result.setCode(0);
        Result.setData(PrivateChannelNo);
        Bundle resultData = new Bundle();
        resultData.putString("data", Result.toString());
        resultReceiver.send(0, resultData);
    }
}
