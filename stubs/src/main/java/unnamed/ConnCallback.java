// Stand-in for the AWCN network SDK (anet)'s strategy status callback, under the shrunk name unnamed.ConnCallback
// that anet.channel.strategy imports: told when a connection event changed a strategy's availability.
package unnamed;

import anet.channel.strategy.IConnStrategy;

public interface ConnCallback {
    void onAvailabilityChanged(IConnStrategy strategy, boolean available);
}
