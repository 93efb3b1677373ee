package unnamed;

import anet.channel.strategy.IStrategyInstance;

/**
 * Holds the connection strategy store the network layer asks for hosts' addresses and schemes.
 * The ACCS set-up wraps the one it finds here in the app's own and puts the wrapper back; null
 * while none is set.
 */
public final class StrategyInstanceHolder {

    private static IStrategyInstance sStrategyInstance;

    private StrategyInstanceHolder() {
    }

    public static synchronized IStrategyInstance getStrategyInstance() {
        return sStrategyInstance;
    }

    public static synchronized void setStrategyInstance(IStrategyInstance strategyInstance) {
        sStrategyInstance = strategyInstance;
    }
}
