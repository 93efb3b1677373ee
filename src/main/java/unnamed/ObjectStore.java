/*
 * Process-wide name-to-object registry; UrlActionRouter resolves an action URL's host to a target
 * object through get.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ObjectStore {
    public class ObjectKind {
        public final static int KIND_ZERO = 0;
        public final static int KIND_ONE = 1;
        public final static int KIND_TWO = 2;
        public final static int KIND_THREE = 3;
        public final static int KIND_FOUR = 4;
    }

    private Map<String, Object> objects = new HashMap<>();
    private static ObjectStore instance;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one
     * instance, though the map itself is not synchronized.
     */
    public synchronized static ObjectStore getInstance() {
        if (instance == null) {
            instance = new ObjectStore();
        }
        return instance;
    }

    /**
     * Same effect as put.
     */
    @Deprecated
    public void putLegacy(String name, Object object) {
        objects.put(name, object);
    }

    /**
     * Replaces any object already registered under the same name.
     */
    public void put(String name, Object object) {
        objects.put(name, object);
    }

    public void remove(String name) {
        objects.remove(name);
    }

    public Object get(String name) {
        return objects.get(name);
    }
}
