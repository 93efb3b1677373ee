// Stand-in for the AWCN network SDK (anet): hands out one Session per host and follows the app going
// to the foreground or background.
package anet.channel;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SessionCenter {

    private static final SessionCenter INSTANCE = new SessionCenter();

    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private volatile boolean background;

    public static SessionCenter getInstance() {
        return INSTANCE;
    }

    /** Returns the session of a host such as "https://gateway.alibaba.com", creating it when needed. */
    public synchronized Session getThrowsException(String host, long timeout) throws Exception {
        if (host == null || host.length() == 0) {
            throw new IllegalArgumentException("host is empty");
        }
        Session session = sessions.get(host);
        if (session == null || !session.g()) {
            session = new Session(host);
            sessions.put(host, session);
        }
        return session;
    }

    public void forground() {
        background = false;
        Log.d("awcn", "app in foreground");
    }

    public void background() {
        background = true;
        Log.d("awcn", "app in background");
    }

    public boolean isBackground() {
        return background;
    }

    public void onPing() {
        Log.d("awcn", "ping");
    }
}
