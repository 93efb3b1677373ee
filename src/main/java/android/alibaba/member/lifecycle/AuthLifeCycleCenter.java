/*
 * Keeps one process-wide list of AuthLifecycleListener objects and tells each of them, in
 * registration order, when an account logs in or out. Registering and removing lock the list,
 * while each notification walks a snapshot taken under that same lock, so listeners run outside
 * the lock and may register or unregister during their own callback without upsetting the walk.
 */
package android.alibaba.member.lifecycle;

import android.alibaba.member.authlife.AuthLifecycleListener;

import java.util.ArrayList;

/**
 * 登录状态通知中心: 保存登录监听器, 登录和登出时依次通知它们
 */
public class AuthLifeCycleCenter {

    private static AuthLifeCycleCenter sInstance;

    public static synchronized AuthLifeCycleCenter getInstance() {
        if (sInstance == null) {
            sInstance = new AuthLifeCycleCenter();
        }
        return sInstance;
    }

    /**
     * Guarded by its own monitor. A listener already present is not added again, so each listener
     * hears each event once, and null is never stored.
     */
    private final ArrayList<AuthLifecycleListener> mListeners = new ArrayList<AuthLifecycleListener>();

    private AuthLifeCycleCenter() {
    }

    public void registerAuthLifecycleListener(AuthLifecycleListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterAuthLifecycleListener(AuthLifecycleListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * A listener may unregister itself while being told, so the listeners are told from a copy.
     */
    private ArrayList<AuthLifecycleListener> copyListeners() {
        synchronized (mListeners) {
            return new ArrayList<AuthLifecycleListener>(mListeners);
        }
    }

    public void notifyAccountLogin(String loginId, boolean firstLogin) {
        // Listeners added during this walk first hear the next event, and one removed during it is
        // still told this time.
        for (AuthLifecycleListener listener : copyListeners()) {
            listener.onAccountLogin(loginId, firstLogin);
        }
    }

    public void notifyAccountLogout(String loginId) {
        for (AuthLifecycleListener listener : copyListeners()) {
            listener.onAccountLogout(loginId);
        }
    }
}
