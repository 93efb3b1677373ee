// Stand-in for the AWCN network SDK (anet): list helpers of the strategy lists.
package anet.channel.strategy;

import java.util.List;

public class StrategyUtils {

    public interface Predicate<T> {
        boolean apply(T input);
    }

    /** A host's strategy list: per ip for CDN hosts, one shared status per port and kind otherwise. */
    public static IStrategyList newStrategyList(boolean cdn) {
        return cdn ? new CDNStrategyList() : new IDCStrategyList();
    }

    /** Index of the first element the predicate accepts, or -1. */
    public static <T> int findIndex(List<T> list, Predicate<T> predicate) {
        if (list == null || predicate == null) {
            return -1;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            if (predicate.apply(list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
