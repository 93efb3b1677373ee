package com.alibaba.intl.android.apps.onetouch.partner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the start as the device would: the launcher activity from the manifest, then every
 * activity the shown ones start, in order, letting the main looper and the app's background tasks
 * run in between.
 */
final class StartHelper {

    private StartHelper() {
    }

    /** Every activity the start created, in the order they were started. */
    static List<Activity> start(long waitMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is declared once the shell's start-up classes build; until then there is
        // nothing to start.
        Assume.assumeNotNull(launch);
        List<Activity> started = new ArrayList<>();
        List<Intent> queue = new ArrayList<>();
        queue.add(launch);
        while (!queue.isEmpty()) {
            Intent intent = queue.remove(0);
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller.get());
            // The entry screens hand over from background tasks: wait until this one finishes, or
            // for waitMs if it stays.
            long end = System.currentTimeMillis() + waitMs;
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next;
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    queue.add(next);
                }
                if (controller.get().isFinishing() || System.currentTimeMillis() > end) {
                    break;
                }
                Thread.sleep(50);
            }
        }
        return started;
    }
}
