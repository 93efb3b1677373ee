// Stand-in for the ACCS / AWCN SDKs' start-up, under the shrunk name unnamed.AccsBootstrap that the support part
// imports: keeps the application as the network SDK's context and loads the saved connection strategies.
package unnamed;

import android.app.Application;

public class AccsBootstrap {
    public static void init(Application application) {
        if (application == null) {
            return;
        }
        AppContext.setContext(application);
        StrategyCenter.getInstance().initialize();
    }
}
