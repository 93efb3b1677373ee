/*
 * Drives the notification settings page in Robolectric against a gateway shared by the class. The
 * test opens the page through the activity router, waits until the switches reflect the gateway's
 * settings, and then turns two switches. Each change is then checked in two places: the gateway's
 * settings stores and the app config content provider, read through the page's content resolver.
 * Signing in before the test and out after it keeps the settings tied to one account.
 */
package android.alibaba.hermes.msgbox;

import static android.alibaba.hermes.HermesJobs.await;
import static android.alibaba.hermes.HermesJobs.gateway;
import static android.alibaba.hermes.HermesJobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.HermesJobs;
import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.activity.ActMessageBoxSettings;
import android.app.Activity;
import android.database.Cursor;

import com.alibaba.intl.android.apps.onetouch.partner.provider.AppConfigContentProvider;
import com.alibaba.intl.android.material.custom.SwitchItem;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActivityRouter;

/**
 * Settings > Notification settings: the switches show the partner's settings from the gateway, and
 * a switch turned there is stored on the gateway and served by AppConfigContentProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsJobTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        HermesJobs.startGateway();
    }

    @AfterClass
    public static void stopGateway() {
        HermesJobs.stopGateway();
    }

    @Before
    public void signIn() throws Exception {
        HermesJobs.signIn();
    }

    @After
    public void signOut() {
        HermesJobs.signOut();
    }

    @Test
    public void switchesShowAndStoreTheSettings() throws Exception {
        // Any started activity works as the origin, because HermesJobs.next picks up the page the
        // router starts from it.
        Activity from = HermesJobs.from();
        ActivityRouter.getInstance().jumpToPageNotificationSettings(from);
        final ActMessageBoxSettings page = HermesJobs.next(from, ActMessageBoxSettings.class);
        final SwitchItem sound = (SwitchItem) page.findViewById(R.id.id_layout_sound_activity_setting);
        final SwitchItem vibrate = (SwitchItem) page.findViewById(R.id.id_layout_vibrate_activity_setting);
        // Waits for both the vibrate switch to be off and the do-not-disturb start time to show,
        // which together mean the gateway's settings have been applied.
        await(() -> !vibrate.isChecked() && texts(page).contains("From   22:30"));
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Sound", "Vibrate", "Do not disturb")));
        assertTrue(sound.isChecked());
        assertFalse(vibrate.isChecked());
        // a setting the gateway holds no value for gets the switch's default, here off
        assertEquals("false", stored("notification_widget_74147").get("beenSetUp"));
        assertFalse(((SwitchItem) page.findViewById(R.id.id_layout_widget_notification_activity_setting)).isChecked());

        // Turns sound off and do-not-disturb on, and each change is sent to the gateway and
        // written to the config provider.
        sound.performClick();
        page.findViewById(R.id.id_layout_do_not_disturb_activity_setting).performClick();
        // Waits on the provider's value, because it is written only after the gateway answers.
        await(() -> "true".equals(provided(page, "_config_donotdisturb_alert")));
        assertEquals("false", provided(page, "_config_sound_alert"));
        assertEquals("true", provided(page, "_config_donotdisturb_alert"));
        // The do-not-disturb end time only shows once the setting is turned on.
        assertTrue(texts(page).contains("To     07:00"));
        assertEquals("false", stored("alert_sound_74147").get("beenSetUp"));
        // Do-not-disturb is kept in a store of its own, and its first entry is read.
        assertEquals("true", gateway.getStore("hermesDoNotDisturb").get(0).get("beenSetUp"));
    }

    /**
     * Finds a setting in the gateway's user-settings store by its type and returns null when none
     * matches.
     */
    private static Map<String, Object> stored(String settingType) {
        for (Map<String, Object> setting : gateway.getStore("hermesUserSettings")) {
            if (settingType.equals(setting.get("settingType"))) {
                return setting;
            }
        }
        return null;
    }

    /**
     * Queries the config provider with the key passed as the selection, and returns column 1 of
     * the first row as the value, or null when there is no row; try-with-resources closes the
     * cursor.
     */
    private static String provided(Activity page, String key) {
        try (Cursor c = page.getContentResolver().query(AppConfigContentProvider.ProviderContract.CONTENT_URI, null, key, null, null)) {
            return c.moveToFirst() ? c.getString(1) : null;
        }
    }
}
