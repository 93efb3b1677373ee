package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, from the package manager; 0 when it can't be read.
 */
public class AppVersionHelper {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
