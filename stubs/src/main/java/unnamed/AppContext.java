// Stand-in for the AWCN network SDK (anet)'s global context, under the shrunk name unnamed.AppContext that
// anet.channel.antibrush.AntiAttack imports: the context AccsBootstrap.init kept (null before it ran).
package unnamed;

import android.content.Context;

public class AppContext {
    public static Context getContext() {
        return AccsBootstrap.getContext();
    }
}
