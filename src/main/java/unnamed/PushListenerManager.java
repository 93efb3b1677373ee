package unnamed;

import com.alibaba.tcms.PushListener;

/**
 * Holds the app's push listener, which the push receivers and services tell of push data.
 */
public class PushListenerManager {

    private static final PushListenerManager sInstance = new PushListenerManager();
    private volatile PushListener pushListener;

    public static PushListenerManager getInstance() {
        return sInstance;
    }

    public PushListener getPushListener() {
        return pushListener;
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }
}
