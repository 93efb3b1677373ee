/*
 * Initialises the leak helper with the module's context, then registers lifecycle callbacks on the
 * Application. Only the destroy callback does anything: it passes the activity to the helper's
 * watch method, while the other callbacks are left empty.
 */
package android.alibaba.support.startup.impl;

import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Start-up module that starts leak detection: it initialises the leak helper and has it watch
 * every activity once the activity is destroyed.
 */
public class AppLeakWatchModule extends AbstractStartUpModule {

    private final LeakHelper mLeakHelper;

    public AppLeakWatchModule(Context context, LeakHelper leakHelper) {
        super(context, "AppLeakWatchModule");
        mLeakHelper = leakHelper;
    }

    @Override
    public void doInit() {
        // With no helper, nothing is initialised and no callbacks are registered.
        if (mLeakHelper == null) {
            return;
        }
        mLeakHelper.init(mContext);
        Context appContext = mContext.getApplicationContext();
        // Callbacks can only be registered on an Application; if the application context is not
        // one, the helper is initialised but watches nothing.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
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
                    // The activity is handed over at destroy time, the last lifecycle point at
                    // which this callback still gets a reference to it.
                    mLeakHelper.watch(activity);
                }
            });
        }
    }
}
