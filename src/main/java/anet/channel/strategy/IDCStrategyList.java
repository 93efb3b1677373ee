/*
 * Holds a list of ips and a separate list of raw port and connection-type strategies, and builds
 * ip-specific strategies on demand as their cross product. Status and order live on the raw
 * strategies, so an event reported for one ip affects every ip that shares the same port and type.
 * update replaces the ips outright and merges the raw strategies by mark-and-sweep, and
 * applyConnEvent re-sorts the strategies after applying an event.
 */
package anet.channel.strategy;

import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import unnamed.ConnCallback;
import unnamed.ConnInfo;
import unnamed.StrategyData;

class IDCStrategyList implements IStrategyList, Serializable {

    private static final long serialVersionUID = -7715381846033104033L;
    /**
     * Both lists are final but public and mutable; they are changed in place rather than replaced.
     */
    public final List<String> ips = new ArrayList<String>();
    public final List<RawConnStrategy> strategies = new ArrayList<RawConnStrategy>();

    public IDCStrategyList(){

    }

    public IDCStrategyList(String[] ips, RawConnStrategy... strategiesArray) {
        this.ips.addAll(Arrays.asList(ips));
        // The starting ip order is randomized, so separate lists built from the same array may try
        // addresses in different orders.
        Collections.shuffle(this.ips);
        this.strategies.addAll(Arrays.asList(strategiesArray));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(ips).append(' ').append(strategies);
        return sb.toString();
    }

    @Override
    public List<IConnStrategy> getStrategyList() {
        // Ordered with ips first: ips [A, B] and strategies [80, 443] give A:80, A:443, B:80,
        // B:443. Fresh objects are built on every call.
        List<IConnStrategy> allStrategies = new ArrayList<IConnStrategy>();
        for (String ip : ips) {
            for (RawConnStrategy raw : strategies) {
                allStrategies.add(IPConnStrategy.Factory.createFromRaw(ip, raw));
            }
        }
        return allStrategies;
    }

    @Override
    public void update(final StrategyData.Group group) {
        ips.clear();
        // Unlike the constructor, this does not shuffle, so the ips keep the group's order.
        ips.addAll(Arrays.asList(group.ips));

        for (RawConnStrategy rawConnStrategy : strategies) {
            rawConnStrategy.isToRemove = true;
        }

        for (int j = 0, size = group.entries.length; j < size; j++) {
            final StrategyData.Entry entry = group.entries[j];
            // Matching uses port and connection type only, because raw strategies are not tied to
            // an ip.
            int index = StrategyUtils.findIndex(strategies, new StrategyUtils.Predicate<RawConnStrategy>() {
                @Override
                public boolean apply(RawConnStrategy input) {
                    return input.port == entry.port && input.connType == ConnType.valueOf(entry);
                }
            });
            if (index != -1) {
                RawConnStrategy rawConnStrategy = strategies.get(index);
                rawConnStrategy.isToRemove = false;
                rawConnStrategy.resetConnStatus();
            } else {
                RawConnStrategy raw = RawConnStrategy.Factory.create(group.entries[j]);
                // Entries the factory cannot turn into a strategy are skipped.
                if( raw != null){
                    strategies.add(raw);
                }
            }
        }

        // Strategies still marked were absent from the group; the iterator allows removing them
        // during the loop.
        for (ListIterator<RawConnStrategy> it = strategies.listIterator(); it.hasNext(); ) {
            RawConnStrategy rawConnStrategy = it.next();
            if (rawConnStrategy.isToRemove) {
                it.remove();
            }
        }

    }

    @Override
    public void applyConnEvent(final ConnInfo connInfo, EventType eventType, final ConnCallback callback) {
        // connInfo.ip is not compared, so the event updates the shared raw strategy used for every
        // ip.
        int index = StrategyUtils.findIndex(strategies, new StrategyUtils.Predicate<RawConnStrategy>() {
            @Override
            public boolean apply(RawConnStrategy input) {
                return input.port == connInfo.port && input.connType == connInfo.connType;
            }
        });
        if (index != -1) {
            RawConnStrategy target = strategies.get(index);
            target.applyEvent(eventType, callback);
            Collections.sort(strategies);
        }
    }

    @Override
    public void resetAllStatus() {
        for (RawConnStrategy rawConnStrategy : strategies) {
            rawConnStrategy.resetConnStatus();
        }
    }

    @Override
    public boolean isAllUnavailable() {
        // Returns true when every raw strategy is unavailable, and also when the list is empty.
        for (RawConnStrategy rawConnStrategy : strategies) {
            if (rawConnStrategy.isAvailable()) {
                return false;
            }
        }
        return true;
    }

}
