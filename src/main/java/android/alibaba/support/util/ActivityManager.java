package android.alibaba.support.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * A stack of the screens of a multi-step flow (e.g. the free-call verification): each step pushes
 * itself, and the last step closes the others at once with popAllActivityExceptOne.
 */
public class ActivityManager {

    private static ActivityManager sInstance;

    private final Stack<Activity> mActivityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getScreenManager() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Screens closed meanwhile are dropped, so the stack holds no dead screen.
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity a = iterator.next();
            if (a == activity || a.isFinishing()) {
                iterator.remove();
            }
        }
        mActivityStack.push(activity);
    }

    /**
     * Finishes and forgets every pushed screen except those of class cls.
     */
    public synchronized void popAllActivityExceptOne(Class<?> cls) {
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (cls != null && activity.getClass().equals(cls)) {
                continue;
            }
            iterator.remove();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
