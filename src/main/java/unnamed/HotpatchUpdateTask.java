package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM's periodic hot-patch check, handed to the hot-patch manager (IMChannel.prepare, once a day): the manager asks
 * isDue() before it requests the patch list again and calls onUpdated() once a request went out. The time of the last
 * check is kept in preferences, so the period holds across launches.
 */
public class HotpatchUpdateTask {

    private static final String PREFS = "im_hotpatch_update";
    private static final String KEY_LAST_UPDATE = "last_update_time";

    private final Context mContext;
    private final long mInterval;

    public HotpatchUpdateTask(Context context, long interval) {
        mContext = context;
        mInterval = interval;
    }

    public long getInterval() {
        return mInterval;
    }

    /**
     * True when no check was made yet, or the last one is at least one interval old (or in the future, after a clock
     * change).
     */
    public boolean isDue() {
        long last = prefs().getLong(KEY_LAST_UPDATE, 0L);
        long now = System.currentTimeMillis();
        return last <= 0L || now < last || now - last >= mInterval;
    }

    public void onUpdated() {
        prefs().edit().putLong(KEY_LAST_UPDATE, System.currentTimeMillis()).apply();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
