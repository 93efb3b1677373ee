package unnamed;

import android.app.Application;

/**
 * A unit of the app the runtime loads once at start-up: registered with AppContextHolder, it is
 * loaded in registration order when the modules are initialised, or at once when registered
 * later. A load that returns false is tried again on the next load pass.
 */
public abstract class WeexPlugin {

    /** Set by AppContextHolder once onLoad has returned true. */
    boolean loaded;

    /**
     * Does the plugin's start-up work.
     *
     * @return true when the plugin is ready
     */
    protected abstract boolean onLoad(Application application, RuntimeConfig runtimeConfig);

    protected final RuntimeConfig getRuntimeContext() {
        return AppContextHolder.getInstance().getRuntimeContext();
    }
}
