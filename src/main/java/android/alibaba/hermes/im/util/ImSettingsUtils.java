/*
 * Decides whether an incoming message should ring or vibrate, and whether the app is in the
 * background. doTip combines the do-not-disturb flag, the device ringer mode and the user's sound
 * and vibrate settings, then calls the sound and vibrate helpers. isBackRunning checks the lock
 * screen and the top running task.
 */
package android.alibaba.hermes.im.util;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;

import java.util.List;

public class ImSettingsUtils {

    public static final int MSG_TIP_INTEVAL_TIME = 2000;

    public static void doTip(Application app, ImSettingsConfig imSetting) {
        boolean isVibrator = false;
        boolean isRingtone = false;
        // With do-not-disturb on, nothing plays or vibrates.
        if (!imSetting.isImDontDisturb()) {
            // a means the ringer allows sound and b means it allows vibration. Both start at 1, so
            // a ringer mode not listed below allows both. In vibrate mode with sound and vibrate
            // enabled, only the vibration runs.
            int a = 1;
            int b = 1;
            AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    b = 0;
                    a = 0;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    b = 1;
                    a = 0;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    b = 1;
                    a = 1;
                    break;
            }

            if(a == 0 || !imSetting.isImOpenSound()) {
                isRingtone = false;
            } else {
                isRingtone = true;
            }

            if(b == 0 || !imSetting.isImVibrateEnable()) {
                isVibrator = false;
            } else {
                isVibrator = true;
            }

            if(isRingtone) {
                SoundHelper.soundAtmNotice(app);
            }
            if(isVibrator) {
                VibrateHelper.notifySimulation(app);
            }
        }
    }


    /**
     * doTip reads only the do-not-disturb, vibrate and sound flags.
     */
    public interface ImSettingsConfig {
        boolean isImNotifyStatus();

        boolean isImDontDisturb();

        boolean isImVibrateEnable();

        boolean isImOpenSound();

        boolean isImSetPcOnlineNotify();
    }

    /**
     * Whether the screen is locked or the app is not on top of the running tasks
     */
    public static boolean isBackRunning(Application gContext) {
        // Starts true, so a locked screen or any exception, which is caught and ignored, reports
        // background.
        boolean isBack = true;
        try {
            KeyguardManager km = (KeyguardManager) gContext
                    .getSystemService(Context.KEYGUARD_SERVICE);
            boolean lockedMode = km.inKeyguardRestrictedInputMode();
            if (!lockedMode) {
                List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) gContext
                        .getSystemService(Context.ACTIVITY_SERVICE))
                        .getRunningTasks(1);
                // An empty task list or a top activity from another package counts as background;
                // only this app's package on top gives false.
                if (tasks.size() == 0) {
                    isBack = true;
                } else if (!gContext.getPackageName().equals(
                        tasks.get(0).topActivity.getPackageName())) {
                    isBack = true;
                } else {
                    isBack = false;
                }
            }
        } catch (Exception e) {
        }
        return isBack;
    }

}
