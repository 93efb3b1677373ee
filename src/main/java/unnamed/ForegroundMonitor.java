/*
 * Tells the network SessionCenter when the app returns to or leaves the foreground, using activity
 * and memory callbacks registered on the application context. A resumed activity calls forground()
 * only if AppRuntime.isForeground is already true. A UI_HIDDEN trim calls background() only while
 * that flag is false. register() needs AppRuntime to already hold a context.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import anet.channel.SessionCenter;
import anet.channel.util.ALog;

public class ForegroundMonitor {
    private static Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The flag is read from AppRuntime and never set here, so this only forwards a state
            // kept elsewhere.
            if (AppRuntime.isForeground) {
                SessionCenter.getInstance().forground();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    };

    private static ComponentCallbacks2 componentCallbacks = new ComponentCallbacks2() {
        public static final String TAG = "awcn.ComponentCallbacks2";

        @Override
        public void onTrimMemory(int level) {
            ALog.b(TAG, "onTrimMemory", null, "level", Integer.valueOf(level));
            // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden. The isForeground
            // check stops sessions moving to background while the flag still says foreground.
            if (level == TRIM_MEMORY_UI_HIDDEN && !AppRuntime.isForeground) {
                SessionCenter.getInstance().background();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }


        @Override
        public void onLowMemory() {

        }

    };

    public static void register() {

        // Activity lifecycle callbacks exist only from API 14, so on older devices neither
        // callback is registered and SessionCenter gets no notices from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((Application) AppRuntime.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(activityCallbacks);
            AppRuntime.getContext().registerComponentCallbacks(componentCallbacks);
        }

    }

}
