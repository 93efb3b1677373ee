// Stand-in for the AWCN network SDK (anet): keeps the ACCS sessions its Callback names.
package anet.channel;

import android.util.Log;

public class AccsSessionManager {

    public interface Callback {
        int getSessionCount();

        String getSessionKey(int index);
    }

    private static final AccsSessionManager INSTANCE = new AccsSessionManager();

    private volatile Callback callback;

    public static AccsSessionManager a() {
        return INSTANCE;
    }

    /** Sets the callback naming the sessions to keep. */
    public void a(Callback callback) {
        this.callback = callback;
    }

    /** Recreates the sessions the callback names. */
    public void c() {
        Callback cb = callback;
        if (cb == null) {
            return;
        }
        for (int i = 0; i < cb.getSessionCount(); i++) {
            String key = cb.getSessionKey(i);
            try {
                Session old = SessionCenter.getInstance().getThrowsException(key, 0);
                old.close();
                SessionCenter.getInstance().getThrowsException(key, 0);
            } catch (Exception e) {
                Log.w("awcn", "recreate session failed: " + key, e);
            }
        }
    }
}
