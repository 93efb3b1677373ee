/*
 * Opens the business card tag screen with a member id in "_target_id", after setting up the
 * context holder and the hermes module with default options, and checks that the screen does not
 * finish at once.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertFalse;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.injection.HermesModuleOptionsHook;
import android.app.Application;
import android.content.Intent;

import unnamed.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The business card's tag screen, opened as the card opens it: with the member's id in "_target_id".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityBusinessCardTagTest {

    @Test
    public void opensForTheCardsMember() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        // Hermes is set up with default module options; the hook's other methods do nothing.
        HermesManager.initialize(app, null, new HermesModuleOptionsHook() {
            public HermesModuleOptions buildHermesModuleOptions() {
                return new HermesModuleOptions.Builder().build();
            }
            public void initAtmRuntimeEnv() { }
            public void displayWidgetSettings(boolean b) { }
            public void displayWidgetSettings(boolean b, boolean p) { }
        });
        Intent it = new Intent(app, ActivityBusinessCardTag.class).putExtra("_target_id", "enaliintbuyer01");
        // A screen that rejected its extras would already be finishing after setup.
        assertFalse(Robolectric.buildActivity(ActivityBusinessCardTag.class, it).setup().get().isFinishing());
    }
}
