package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.tcms.service.TCMPush;

/**
 * Remembers the push channel's heartbeat interval for each network (wifi ssid or mobile network
 * name), so a network the device comes back to starts with the interval the channel settled on
 * there. getInterval(network) is asked on each network change: the interval the channel uses now
 * is kept for the network being left, and the one kept for the new network is returned in milliseconds (null for a
 * network not seen before, when the channel finds its interval itself).
 */
public class HeartbeatIntervalManager {

    private static final String PREFS = "tcms_heartbeat_interval";

    private static HeartbeatIntervalManager sInstance;

    private final SharedPreferences mPrefs;
    private String mCurrentNetwork;

    private HeartbeatIntervalManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized HeartbeatIntervalManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HeartbeatIntervalManager(context);
        }
        return sInstance;
    }

    public synchronized Integer getInterval(String network) {
        if (mCurrentNetwork != null && !mCurrentNetwork.equals(network)) {
            int current = TCMPush.getInstance().java_getHeartbeatInterval();
            if (current > 0) {
                // The channel tells its interval in seconds and is set in milliseconds.
                mPrefs.edit().putInt(mCurrentNetwork, current * 1000).apply();
            }
        }
        mCurrentNetwork = network;
        return mPrefs.contains(network) ? Integer.valueOf(mPrefs.getInt(network, 0)) : null;
    }
}
