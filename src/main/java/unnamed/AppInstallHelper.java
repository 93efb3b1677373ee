package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The apps registered with this push service. The service runs inside this app and serves only
 * it, so the registration is this app's own (see {@link ClientRegStore}), until it is removed.
 */
public class AppInstallHelper {

    private static volatile boolean sRemoved;

    public static void init() {
        sRemoved = false;
    }

    public static Map<String, ClientRegInfo> getRegisteredClients(Context context) {
        Map<String, ClientRegInfo> clients = new HashMap<String, ClientRegInfo>();
        if (!sRemoved) {
            ClientRegInfo info = ClientRegStore.getClientRegInfo(context, false);
            clients.put(info.appname, info);
        }
        return clients;
    }

    public static ClientRegInfo findRegisteredApp(Context context, String packageName) {
        return getRegisteredClients(context).get(packageName);
    }

    public static void removeRegisteredApp(Context context, String packageName) {
        if (context.getPackageName().equals(packageName)) {
            sRemoved = true;
        }
    }

    /** The package registered with the app key ("" when none is). */
    public static String getAppName(Context context, String appKey) {
        Context ctx = context != null ? context : SysUtil.getApplication();
        for (ClientRegInfo info : getRegisteredClients(ctx).values()) {
            if (TextUtils.equals(info.appkey, appKey)) {
                return info.appname;
            }
        }
        return "";
    }

    /** The app's service is gone: its registration is dropped. */
    public static void installApp(Context context, String appName) {
        removeRegisteredApp(context, appName);
    }

    public static void enable(Context context) {
        ClientRegStore.activateApp(context, context.getPackageName());
    }

    public static void disable(Context context) {
        ClientRegStore.deactivateApp(context, context.getPackageName());
    }
}
