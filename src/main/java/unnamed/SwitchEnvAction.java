package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;

/**
 * The push service's "switchEnv" command: its parameter is the ordinal of a TcmsEnvType. The push
 * service keeps the new environment (the push channel picks its servers from it when it starts
 * again) and answers code 0, or code 2 for a parameter that names no environment. Needs no login.
 */
public class SwitchEnvAction implements Action {
    private Context context;

    public SwitchEnvAction() {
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
        try {
            int ordinal = Integer.parseInt(command.trim());
            TcmsEnvType[] types = TcmsEnvType.values();
            return ordinal >= 0 && ordinal < types.length ? types[ordinal] : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void process(Object data, ResultReceiver resultReceiver) {
        Bundle resultData = new Bundle();
        if (!(data instanceof TcmsEnvType)) {
            resultData.putString("data", new TCMResult<Object>(2, "\u53c2\u6570\u975e\u6cd5\u6216\u7f3a\u5931").toString());
            resultReceiver.send(-1, resultData);
            return;
        }
        if (context != null) {
            EnvManager.getInstance().setEnvType(context, (TcmsEnvType) data);
        } else {
            EnvManager.getInstance().setEnvType((TcmsEnvType) data);
        }
        TCMResult<Boolean> result = new TCMResult<Boolean>();
        result.setCode(0);
        result.setData(true);
        resultData.putString("data", result.toString());
        resultReceiver.send(0, resultData);
    }
}
