// Stand-in for the AWCN network SDK (anet)'s holder of the strategy instance in use, under the shrunk name
// unnamed.StrategyInstanceHolder that the support part imports: the SDK's own StrategyCenter unless the app sets
// another (null puts the SDK's back).
package unnamed;

import anet.channel.strategy.IStrategyInstance;

public class StrategyInstanceHolder {
    private static volatile IStrategyInstance instance;

    public static IStrategyInstance getStrategyInstance() {
        IStrategyInstance current = instance;
        return current != null ? current : StrategyCenter.getInstance();
    }

    public static void setStrategyInstance(IStrategyInstance strategyInstance) {
        instance = strategyInstance;
    }
}
