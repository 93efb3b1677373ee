package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.openim.OpenImContext;
import android.alibaba.openatm.service.DebugToolService;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.pnf.dex2jar2;

public class DebugToolServiceImpl extends AbstractBaseImService implements DebugToolService {

    private final String TAG = getClass().getSimpleName();

    public DebugToolServiceImpl(OpenImContext openImContext) {
        super(openImContext);
    }

    @Override
    public void uploadImLog(String content) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        getOpenImContext().getImCore().getDebugToolService().uploadIMLog(content, new IWxCallback() {
            @Override
            public void onSuccess(Object... args) {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

}
