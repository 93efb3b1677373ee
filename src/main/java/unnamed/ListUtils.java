package unnamed;

import java.util.Collection;

/**
 * Checks on lists.
 */
public class ListUtils {

    private ListUtils() {
    }

    /**
     * True for a null or empty list.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
