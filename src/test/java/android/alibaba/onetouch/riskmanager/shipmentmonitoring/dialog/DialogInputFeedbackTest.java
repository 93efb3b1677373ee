/*
 * Shows DialogInputFeedback in a real activity under Robolectric, rotates the screen, and checks
 * that the dialog fragment is gone rather than restored.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.dialog;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The feedback dialog survives a rotation of its screen; having lost its title and listener, it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogInputFeedbackTest {

    @Test
    public void rotatingTheScreenClosesTheFeedbackDialogInsteadOfCrashing() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new DialogInputFeedback("Why was the task stopped?", null).show(screen.get().getSupportFragmentManager(), "feedback");
        // Commits the show transaction at once, so the dialog is attached before the activity is
        // recreated; otherwise there would be nothing to restore.
        screen.get().getSupportFragmentManager().executePendingTransactions();

        screen.recreate();
        // Runs pending main-thread work so the restored dialog can close before the lookup.
        ShadowLooper.idleMainLooper();

        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("feedback"));
    }
}
