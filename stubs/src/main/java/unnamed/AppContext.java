// Stand-in for the AWCN network SDK (anet)'s global context, under the shrunk name unnamed.AppContext that
// anet.channel.antibrush.AntiAttack imports; AccsBootstrap.init sets it.
package unnamed;

import android.content.Context;

public class AppContext {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }
}
