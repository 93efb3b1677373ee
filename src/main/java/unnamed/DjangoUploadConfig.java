package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the A/B switch that lets uploads go through Django. The last value set is kept in the
 * app's preferences, so a new launch starts with it until the A/B result arrives again.
 */
public class DjangoUploadConfig {

    private static final String PREFS = "_django_upload_config";
    private static final String KEY_ENABLED = "_django_upload_enabled";

    private static Context sContext;
    private static volatile boolean sEnabled = false;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
        sEnabled = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, sEnabled);
    }

    public static synchronized void setEnabled(boolean enabled) {
        sEnabled = enabled;
        if (sContext != null) {
            SharedPreferences sp = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            sp.edit().putBoolean(KEY_ENABLED, enabled).apply();
        }
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}
