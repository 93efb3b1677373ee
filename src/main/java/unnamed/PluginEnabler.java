package unnamed;

import android.alibaba.support.hybird.HybridFacade;

/**
 * Registers the app's hybrid JS-bridge plugins with the web container.
 */
public class PluginEnabler {

    public void enableAliPlugin() {
        HybridFacade.getInstance().enableAliPlugin();
    }
}
