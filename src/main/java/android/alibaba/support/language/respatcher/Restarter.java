package android.alibaba.support.language.respatcher;

import android.app.Activity;

/**
 * Recreates an activity on its UI thread, so views inflated with the old resources are built
 * again with the patched ones.
 */
public class Restarter {

    private Restarter() {
    }

    public static void restartActivityOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.recreate();
            }
        });
    }
}
