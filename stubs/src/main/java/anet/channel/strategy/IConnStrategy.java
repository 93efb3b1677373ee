// Stand-in for the AWCN network SDK (anet): one way to connect to a host (ip, port, kind, timeouts).
package anet.channel.strategy;

import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;
import unnamed.EventData;

public interface IConnStrategy {
    String getIp();

    int getPort();

    ConnType getConnType();

    int getConnectionTimeout();

    int getReadTimeout();

    int getRetryTimes();

    int getHeartbeat();

    boolean isNeedAuth();

    boolean isAvailable();

    void notifyEvent(EventType eventType, EventData eventData);
}
