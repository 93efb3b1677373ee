package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.IYWDebugToolService;

/**
 * Holds the one debug tool service of the IM core; it uploads the collected IM log.
 */
public class DebugToolHolder implements IYWDebugToolService {

    private static final DebugToolHolder sInstance = new DebugToolHolder();

    public static IYWDebugToolService getInstance() {
        return sInstance;
    }

    @Override
    public void uploadIMLog(String name, IWxCallback callback) {
        WxLog.uploadIMLog(name, callback);
    }
}
