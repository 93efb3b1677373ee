package unnamed;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;

/**
 * Reads the notification switches the settings screens store as "true"/"false" strings under
 * "_config_*" keys. An unset switch counts as on, except do-not-disturb, which is off until set.
 */
public class NotificationSettings {

    public static boolean isSwitchOn(Context context, String key) {
        String value = AppCacheSharedPreferences.getCacheString(context, key);
        return TextUtils.isEmpty(value) || Boolean.parseBoolean(value);
    }

    public static boolean isSoundEnabled(Context context) {
        return isSwitchOn(context, "_config_sound_alert");
    }

    public static boolean isVibrateEnabled(Context context) {
        return isSwitchOn(context, "_config_vibrate_alert");
    }

    /**
     * True while do-not-disturb is on and the time of day lies in its period. An unset start is
     * 23:00 and an unset end 08:00; a period whose end is before its start runs over midnight.
     */
    public static boolean isDoNotDisturb(Context context) {
        String value = AppCacheSharedPreferences.getCacheString(context, "_config_donotdisturb_alert");
        if (TextUtils.isEmpty(value) || !Boolean.parseBoolean(value)) {
            return false;
        }
        int fromH = AppCacheSharedPreferences.getCacheInteger(context, "_config_disturb_from_time_h");
        int fromM = AppCacheSharedPreferences.getCacheInteger(context, "_config_disturb_from_time_m");
        int toH = AppCacheSharedPreferences.getCacheInteger(context, "_config_disturb_to_time_h");
        int toM = AppCacheSharedPreferences.getCacheInteger(context, "_config_disturb_to_time_m");
        int from = fromH < 0 || fromM < 0 ? 23 * 60 : fromH * 60 + fromM;
        int to = toH < 0 || toM < 0 ? 8 * 60 : toH * 60 + toM;
        if (from == 0 && to == 0) {
            from = 23 * 60;
            to = 8 * 60;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return from <= to ? minute >= from && minute < to : minute >= from || minute < to;
    }
}
