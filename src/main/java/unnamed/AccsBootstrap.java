package unnamed;

import android.content.Context;

import anet.channel.strategy.IStrategyInstance;

/**
 * Starts the network channel layer ACCS runs on: keeps the application context and loads the
 * strategy store's saved data. Called once per ACCS set-up, before the strategy store is wrapped.
 */
public final class AccsBootstrap {

    private static Context sContext;

    private AccsBootstrap() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IStrategyInstance strategyInstance = StrategyInstanceHolder.getStrategyInstance();
        if (strategyInstance != null) {
            strategyInstance.initialize();
        }
    }

    public static synchronized Context getContext() {
        return sContext;
    }
}
