package android.alibaba.support.configuration.network.monitor.matcher;

import unnamed.HttpRequest;

/**
 * Chooses the requests a network monitor watches.
 */
public interface MonitorMatchRule {
    boolean apply(HttpRequest request);
}
