package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tcms.client.ClientRegInfo;

/**
 * The push-service registration of an app package. In private channel mode (独占) an app is served by its own push
 * service: resetPackage makes the given package the active one again, in place of whichever app was active.
 */
public class AppInfoHelper {

    public static void resetPackage(Context context, String packName) {
        if (context == null || TextUtils.isEmpty(packName)) {
            return;
        }
        ClientRegInfo active = ClientRegStore.getActiveApp(context, true);
        if (active != null && !TextUtils.isEmpty(active.appname) && !packName.equals(active.appname)) {
            ClientRegStore.deactivateApp(context, active.appname);
        }
        ClientRegStore.activateApp(context, packName);
    }
}
