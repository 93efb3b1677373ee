// Stand-in for the AWCN network SDK (anet): one way to reach a host's ips (port, kind, timeouts) with its
// connection status. A strategy turns unavailable after MAX_FAILS failed connects in a row and sorts after the
// available ones.
package anet.channel.strategy;

import java.io.Serializable;

import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;
import unnamed.ConnCallback;
import unnamed.StrategyData;

public class RawConnStrategy implements Serializable, Comparable<RawConnStrategy> {
    private static final long serialVersionUID = 1L;
    static final int MAX_FAILS = 2;

    public final int port;
    public final ConnType connType;
    public final int cto;
    public final int rto;
    public final int retry;
    public final int heartbeat;
    public final boolean auth;

    transient boolean isToRemove;
    private int failCount;
    private long lastSuccessTime;

    RawConnStrategy(StrategyData.Entry entry, ConnType connType) {
        this.port = entry.port;
        this.connType = connType;
        this.cto = entry.cto;
        this.rto = entry.rto;
        this.retry = entry.retry;
        this.heartbeat = entry.heartbeat;
        this.auth = entry.auth;
    }

    public static class Factory {
        /** Null when the entry's protocol is unknown. */
        public static RawConnStrategy create(StrategyData.Entry entry) {
            ConnType type = entry == null ? null : ConnType.valueOf(entry);
            return type == null ? null : new RawConnStrategy(entry, type);
        }
    }

    public synchronized boolean isAvailable() {
        return failCount < MAX_FAILS;
    }

    public synchronized void resetConnStatus() {
        failCount = 0;
    }

    /** Counts connect failures and successes; the callback hears when availability changes. */
    void applyEvent(EventType eventType, ConnCallback callback, IConnStrategy target) {
        boolean before;
        boolean after;
        synchronized (this) {
            before = isAvailable();
            if (eventType == EventType.CONNECT_FAIL || eventType == EventType.AUTH_FAIL) {
                failCount++;
            } else if (eventType == EventType.CONNECTED || eventType == EventType.AUTH_SUCC) {
                failCount = 0;
                lastSuccessTime = System.currentTimeMillis();
            }
            after = isAvailable();
        }
        if (before != after && callback != null) {
            callback.onAvailabilityChanged(target, after);
        }
    }

    public void applyEvent(EventType eventType, ConnCallback callback) {
        applyEvent(eventType, callback, null);
    }

    @Override
    public synchronized int compareTo(RawConnStrategy another) {
        if (isAvailable() != another.isAvailable()) {
            return isAvailable() ? -1 : 1;
        }
        if (failCount != another.failCount) {
            return failCount < another.failCount ? -1 : 1;
        }
        return lastSuccessTime == another.lastSuccessTime ? 0 : (lastSuccessTime > another.lastSuccessTime ? -1 : 1);
    }

    @Override
    public String toString() {
        return "{" + connType + ":" + port + (isAvailable() ? "" : " unavailable") + "}";
    }
}
