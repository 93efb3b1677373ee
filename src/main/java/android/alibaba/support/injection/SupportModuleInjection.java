package android.alibaba.support.injection;

import android.alibaba.support.startup.AppStartUpManager;
import android.app.Application;

/**
 * A module's hooks into the support module's start-up. Registered through
 * SupportManager.addSupportModuleInjection; SupportModule calls each stage on every registered
 * injection, in registration order.
 */
public interface SupportModuleInjection {

    /**
     * App-wide configuration, before any start-up module is queued.
     */
    void initConfig();

    /**
     * The built-in modules are queued; the injection may add its own before the manager starts.
     */
    void initAppModule(Application app, AppStartUpManager startUpManager);

    /**
     * Requests are blocked from here until onAppNetworkEnvAvailable.
     */
    void onConfigAppNetworkEnv();

    /**
     * The network module starts; no long work here.
     */
    void preInitAppNetworkEnv(Application app);

    /**
     * The network module is ready and requests flow.
     */
    void onAppNetworkEnvAvailable();
}
