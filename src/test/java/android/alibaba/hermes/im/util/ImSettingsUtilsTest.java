/*
 * Calls ImSettingsUtils.doTip with fixed settings (notify on, vibrate on, sound off) and a
 * switchable do-not-disturb flag under several ringer modes, and reads Robolectric's vibrator
 * shadow after each call. Before each call the clock moves forward and any earlier vibration is
 * cancelled, so each result reflects only that call.
 */
package android.alibaba.hermes.im.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The alert for a new IM message (PresenterPushImpl calls ImSettingsUtils.doTip): do-not-disturb
 * and the ringer mode both silence the vibration the user asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImSettingsUtilsTest {

    /**
     * Only do-not-disturb can change between calls; everything else is fixed, and the sound is off
     * so that only the vibration is checked.
     */
    static class Settings implements ImSettingsUtils.ImSettingsConfig {
        boolean dnd;
        public boolean isImNotifyStatus() { return true; }
        public boolean isImDontDisturb() { return dnd; }
        public boolean isImVibrateEnable() { return true; }
        public boolean isImOpenSound() { return false; }
        public boolean isImSetPcOnlineNotify() { return true; }
    }

    /**
     * Three seconds per call puts each call past the two-second limit, so the throttle never hides
     * a vibration.
     */
    private static boolean vibratedAfter(Application app, Settings settings, int ringerMode) {
        // the helper buzzes at most once every 2 seconds
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Cancelling first clears the previous call's vibration, so isVibrating reflects this call
        // alone.
        vibrator.cancel();
        ImSettingsUtils.doTip(app, settings);
        return shadowOf(vibrator).isVibrating();
    }

    /**
     * Normal and vibrate modes buzz, silent mode does not, and do-not-disturb stops the buzz even
     * in normal mode.
     */
    @Test
    public void vibrationFollowsDoNotDisturbAndRingerMode() {
        Application app = RuntimeEnvironment.getApplication();
        Settings settings = new Settings();
        assertEquals(true, vibratedAfter(app, settings, AudioManager.RINGER_MODE_NORMAL));
        assertEquals(true, vibratedAfter(app, settings, AudioManager.RINGER_MODE_VIBRATE));
        assertEquals(false, vibratedAfter(app, settings, AudioManager.RINGER_MODE_SILENT));
        settings.dnd = true;
        assertEquals(false, vibratedAfter(app, settings, AudioManager.RINGER_MODE_NORMAL));
    }
}
