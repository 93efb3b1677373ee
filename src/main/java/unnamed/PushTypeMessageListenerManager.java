package unnamed;

import com.alibaba.tcms.PushTypeMessageListener;

/**
 * Holds the app's listener for push messages of the special types (ListenerService hands them to it).
 */
public class PushTypeMessageListenerManager {

    private static final PushTypeMessageListenerManager sInstance = new PushTypeMessageListenerManager();

    private volatile PushTypeMessageListener mListener;

    public static PushTypeMessageListenerManager getInstance() {
        return sInstance;
    }

    public PushTypeMessageListener getPushTypeMessageListener() {
        return mListener;
    }

    public void setPushTypeMessageListener(PushTypeMessageListener listener) {
        mListener = listener;
    }
}
