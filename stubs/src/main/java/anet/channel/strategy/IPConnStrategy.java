// Stand-in for the AWCN network SDK (anet): one ip with one way to reach it. Built from a raw strategy it shares
// that strategy's status (all ips of the host share it); built from an entry it has its own.
package anet.channel.strategy;

import java.io.Serializable;

import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;
import unnamed.ConnCallback;
import unnamed.EventData;
import unnamed.StrategyData;

public class IPConnStrategy implements IConnStrategy, Serializable, Comparable<IPConnStrategy> {
    private static final long serialVersionUID = 1L;

    private final String ip;
    private final RawConnStrategy raw;
    transient boolean isToRemove;

    IPConnStrategy(String ip, RawConnStrategy raw) {
        this.ip = ip;
        this.raw = raw;
    }

    public static class Factory {
        /** Null when the ip is empty or the entry's protocol is unknown. */
        public static IPConnStrategy create(String ip, StrategyData.Entry entry) {
            RawConnStrategy raw = RawConnStrategy.Factory.create(entry);
            return ip == null || ip.length() == 0 || raw == null ? null : new IPConnStrategy(ip, raw);
        }

        public static IPConnStrategy createFromRaw(String ip, RawConnStrategy raw) {
            return ip == null || raw == null ? null : new IPConnStrategy(ip, raw);
        }
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int getPort() {
        return raw.port;
    }

    @Override
    public ConnType getConnType() {
        return raw.connType;
    }

    @Override
    public int getConnectionTimeout() {
        return raw.cto;
    }

    @Override
    public int getReadTimeout() {
        return raw.rto;
    }

    @Override
    public int getRetryTimes() {
        return raw.retry;
    }

    @Override
    public int getHeartbeat() {
        return raw.heartbeat;
    }

    @Override
    public boolean isNeedAuth() {
        return raw.auth;
    }

    @Override
    public boolean isAvailable() {
        return raw.isAvailable();
    }

    @Override
    public void notifyEvent(EventType eventType, EventData eventData) {
        raw.applyEvent(eventType, null, this);
    }

    void resetConnStatus() {
        raw.resetConnStatus();
    }

    void applyEvent(EventType eventType, ConnCallback callback) {
        raw.applyEvent(eventType, callback, this);
    }

    @Override
    public int compareTo(IPConnStrategy another) {
        return raw.compareTo(another.raw);
    }

    @Override
    public String toString() {
        return "{" + ip + " " + raw + "}";
    }
}
