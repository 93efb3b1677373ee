/*
 * Checks under Robolectric that HermesManager.initialize keeps the application, a settings hook
 * and an options hook. The options are built from the hook once and then served from a cache. The
 * IM settings config reads the settings hook on each call, so it follows later changes.
 * Widget-settings calls on the manager are handed on to the options hook.
 */
package android.alibaba.hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.hermes.injection.HermesModuleOptionsHook;
import android.alibaba.hermes.injection.ImSettingsConfigHook;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The module start the Application makes: HermesManager.initialize with the app's settings hook
 * and options hook, as ApplicationOneTouchPartner does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HermesManagerTest {

    /**
     * Settings hook backed by two mutable fields, so the test can flip do-not-disturb and sound
     * after initialization. Notification display is the inverse of dnd, and vibrate and the
     * default push server are fixed to false.
     */
    static class Settings implements ImSettingsConfigHook {
        boolean dnd;
        boolean sound = true;

        public boolean isNeedDisplayATMNotification() { return !dnd; }
        public boolean isDoNotDisturb() { return dnd; }
        public boolean isNeedOpenATMSound() { return sound; }
        public boolean isNeedOpenATMVibrate() { return false; }
        public boolean isNeedGetATMMessage() { return true; }
        public boolean isNeedDefaultImPushServer() { return false; }
    }

    static class Options implements HermesModuleOptionsHook {
        /**
         * Counts calls to buildHermesModuleOptions so the test can tell a cached result from a
         * rebuilt one.
         */
        int built;
        /**
         * Records each widget call as text, in call order.
         */
        final List<String> widgetCalls = new ArrayList<String>();

        public HermesModuleOptions buildHermesModuleOptions() {
            built++;
            // The OneTouch app's options
            return new HermesModuleOptions.Builder().setEnableImGroup(false).setEnableSystemMessage(false)
                    .setEnableOneTouchPushMessage(true).setEnableShowOrder(false).build();
        }
        public void initAtmRuntimeEnv() { }
        /**
         * The two overloads write different formats, so the joined list shows which overload ran
         * for each call.
         */
        public void displayWidgetSettings(boolean show) { widgetCalls.add("notify=" + show); }
        public void displayWidgetSettings(boolean show, boolean permission) { widgetCalls.add("notify=" + show + ",perm=" + permission); }
    }

    @Test
    public void initializeTakesTheAppsOptionsAndSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Settings settings = new Settings();
        Options options = new Options();
        HermesManager.initialize(app, settings, options);

        assertSame(app, HermesManager.getApplication());
        HermesModuleOptions built = HermesManager.getHermesModuleOptions();
        assertFalse(built.isEnableImGroup());
        assertFalse(built.isEnableSystemMessage());
        assertTrue(built.isEnableOneTouchPushMessage());
        assertFalse(built.isEnableShowOrder());
        // built once, then cached
        assertSame(built, HermesManager.getHermesModuleOptions());
        // A count of 1 after two getHermesModuleOptions calls shows the second call did not reach
        // the hook.
        assertEquals(1, options.built);
        assertFalse(HermesManager.isThirdPartyAccount());

        // the IM alert settings follow the app's settings as they change
        ImSettingsUtils.ImSettingsConfig config = HermesManager.getImSettingsConfig();
        assertFalse(config.isImDontDisturb());
        assertTrue(config.isImNotifyStatus());
        // The fields change after getImSettingsConfig returned, so the asserts below pass only if
        // the config asks the hook on each call rather than keeping values taken at start.
        settings.dnd = true;
        settings.sound = false;
        assertTrue(config.isImDontDisturb());
        assertFalse(config.isImNotifyStatus());
        assertFalse(config.isImOpenSound());
        assertFalse(config.isImVibrateEnable());
        assertTrue(config.isImSetPcOnlineNotify());

        // the notification widget switch of the settings page goes to the app
        HermesManager.displayWidgetSettings(true);
        HermesManager.displayWidgetSettings(false, false);
        // ArrayList.toString joins the entries with ", " inside brackets, which gives this text
        // for the one-argument call followed by the two-argument call.
        assertEquals("[notify=true, notify=false,perm=false]", options.widgetCalls.toString());
    }
}
