// Stand-in for the AWCN network SDK (anet): the connection strategy store.
package anet.channel.strategy;

import java.util.List;
import java.util.Map;

import anet.channel.entity.EventType;
import unnamed.EventData;

public interface IStrategyInstance {
    void initialize();

    void switchEnv();

    void saveData();

    String getFormalizeUrl(String rawUrlString);

    String getFormalizeUrl(String rawUrlString, String defaultScheme);

    List<IConnStrategy> getConnStrategyListByHost(String host);

    String getSchemeByHost(String host);

    Map<String, IHRStrategy> getHRStrategyMap();

    String getClientIp();

    String getCNameByHost(String host);

    void notifyConnEvent(String host, IConnStrategy strategy, EventType eventType, EventData eventData);

    String getUnitPrefix(String userId, String utdid);

    void setUnitPrefix(String userId, String utdid, String unitPrefix);

    void forceRefreshStrategy(String host);
}
