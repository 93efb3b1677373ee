/*
 * Keeps one connection strategy for each ip, port and connection-type combination from a server
 * group, and reorders them as connection events arrive. update merges a new group into the list by
 * mark-and-sweep, so matching entries keep their identity. applyConnEvent updates the matching
 * entry and re-sorts the list. getStrategyList hands out a copy in the current order.
 */
package anet.channel.strategy;

import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import unnamed.ConnCallback;
import unnamed.ConnInfo;
import unnamed.StrategyData;

class CDNStrategyList implements IStrategyList, Serializable {

    private static final long serialVersionUID = 4685345091809599995L;
    /**
     * Callers receive entries in this order. It is re-sorted by the entries' natural ordering
     * after each event, while update appends new entries at the end.
     */
    private List<IPConnStrategy> strategyList = new ArrayList<IPConnStrategy>();

    public CDNStrategyList(){

    }

    @Override
    public String toString() {
        return strategyList.toString();
    }

    @Override
    public List<IConnStrategy> getStrategyList() {
        // A shallow copy, so callers can iterate it while later sorts or updates change the list;
        // the strategy objects themselves are shared.
        return new ArrayList<IConnStrategy>(strategyList);
    }

    /**
     * For example, if the list holds A:80 and B:80 and the group has ips [A, C] with entries [80],
     * then A:80 is kept with its status reset, C:80 is created and appended, and B:80 stays marked
     * and is removed.
     */
    @Override
    public void update(final StrategyData.Group group) {
        for (IPConnStrategy iPConnStrategy : strategyList) {
            iPConnStrategy.isToRemove = true;
        }
        // Every ip is paired with every entry and matched on port, type and ip, so the cost grows
        // as ips times entries times list size.
        for (int i = 0; i < group.ips.length; i++) {
            for (int j = 0; j < group.entries.length; j++) {

                final StrategyData.Entry entry = group.entries[j];
                final String ip = group.ips[i];
                int index = StrategyUtils.findIndex(strategyList, new StrategyUtils.Predicate<IPConnStrategy>() {
                    @Override
                    public boolean apply(IPConnStrategy input) {
                        return input.getPort() == entry.port && input.getConnType() == ConnType.valueOf(entry)
                                && input.getIp().equals(ip);
                    }
                });

                if (index != -1) {
                    IPConnStrategy connStrategy = strategyList.get(index);
                    connStrategy.isToRemove = false;
                    connStrategy.resetConnStatus();
                } else {
                    IPConnStrategy connStrategy = IPConnStrategy.Factory.create(group.ips[i], group.entries[j]);
                    // The factory result is null-checked, and pairs without a strategy are
                    // skipped.
                    if (connStrategy != null)
                    	strategyList.add(connStrategy);
                }
            }
        }

        // Removal goes through the iterator, because removing inside a for-each loop would throw
        // ConcurrentModificationException.
        for (ListIterator<IPConnStrategy> it = strategyList.listIterator(); it.hasNext(); ) {
            IPConnStrategy iPConnStrategy = it.next();
            if (iPConnStrategy.isToRemove) {
                it.remove();
            }
        }

    }


    @Override
    public void applyConnEvent(final ConnInfo connInfo, EventType eventType, final ConnCallback callback) {
        int index = StrategyUtils.findIndex(strategyList, new StrategyUtils.Predicate<IPConnStrategy>() {
            @Override
            public boolean apply(IPConnStrategy input) {
                return input.getPort() == connInfo.port && input.getConnType() == connInfo.connType && input.getIp().equals(connInfo.ip);
            }
        });
        // Events for an ip, port and type not in the list are ignored.
        if (index != -1) {
            IPConnStrategy target = strategyList.get(index);
            target.applyEvent(eventType, callback);
            Collections.sort(strategyList);
        }
    }

    @Override
    public void resetAllStatus() {
        for (IPConnStrategy iPConnStrategy : strategyList) {
            iPConnStrategy.resetConnStatus();
        }
    }

    @Override
    public boolean isAllUnavailable() {
        // Returns false whatever the status of the entries.
        return false;
    }

}
