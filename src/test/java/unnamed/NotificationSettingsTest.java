package unnamed;

import android.app.Application;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.intl.android.apps.onetouch.partner.provider.AppConfigContentProvider;

/**
 * The notification switches the IM and push notifications follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchesAreOnUntilTurnedOffAndDoNotDisturbIsOffUntilTurnedOn() {
        assertTrue(NotificationSettings.isSoundEnabled(context));
        assertTrue(NotificationSettings.isSwitchOn(context, "_config_notification_atm"));
        assertFalse(NotificationSettings.isDoNotDisturb(context));

        AppCacheSharedPreferences.putCacheString(context, "_config_sound_alert", "false");
        assertFalse(NotificationSettings.isSoundEnabled(context));
        assertTrue(NotificationSettings.isVibrateEnabled(context));
    }

    @Test
    public void doNotDisturbCoversItsPeriodAcrossMidnight() {
        AppCacheSharedPreferences.putCacheString(context, "_config_donotdisturb_alert", "true");
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A period from one hour ago to one hour ahead, which runs over midnight near 0 h.
        setPeriod((now + 23) % 24, (now + 1) % 24);
        assertTrue(NotificationSettings.isDoNotDisturb(context));
        // The rest of the day.
        setPeriod((now + 1) % 24, (now + 23) % 24);
        assertFalse(NotificationSettings.isDoNotDisturb(context));
    }

    @Test
    public void providerServesTheSameStoredSwitchesToOtherProcesses() {
        Robolectric.setupContentProvider(AppConfigContentProvider.class, AppConfigContentProvider.ProviderContract.AUTHORITY);
        AppCacheSharedPreferences.putCacheString(context, "_config_vibrate_alert", "false");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = AppConfigContentProvider.ProviderContract.CONTENT_URI;
        Cursor cursor = resolver.query(uri, null, "_config_vibrate_alert", null, null);
        cursor.moveToFirst();
        assertEquals("false", cursor.getString(cursor.getColumnIndex(AppConfigContentProvider.ProviderContract.COLUMN_VALUE)));
        cursor.close();
        // An unset sound switch reads as on, like NotificationSettings.
        cursor = resolver.query(uri, null, "_config_sound_alert", null, null);
        cursor.moveToFirst();
        assertEquals("true", cursor.getString(1));
        cursor.close();
    }

    private void setPeriod(int fromHour, int toHour) {
        AppCacheSharedPreferences.putCacheInteger(context, "_config_disturb_from_time_h", fromHour);
        AppCacheSharedPreferences.putCacheInteger(context, "_config_disturb_from_time_m", 0);
        AppCacheSharedPreferences.putCacheInteger(context, "_config_disturb_to_time_h", toHour);
        AppCacheSharedPreferences.putCacheInteger(context, "_config_disturb_to_time_m", 0);
    }
}
