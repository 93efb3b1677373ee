package unnamed;

import android.app.Application;
import android.os.Build;

/**
 * Whether this device can load hot patches: an Android runtime before Android N, whose class
 * loading the patches are built for.
 */
public class EnvironmentChecker {

    public static boolean isSupported(Application app) {
        if (app == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return false;
        }
        String vm = System.getProperty("java.vm.name", "");
        return vm.contains("Dalvik") || vm.contains("ART");
    }
}
