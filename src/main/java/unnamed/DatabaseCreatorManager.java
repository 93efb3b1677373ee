package unnamed;

import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabaseCreator;

/**
 * Holds the creator the IM provider opens account databases with.
 */
public class DatabaseCreatorManager {

    private static final DatabaseCreatorManager sInstance = new DatabaseCreatorManager();
    private volatile IYWSQLiteDatabaseCreator creator;

    public static DatabaseCreatorManager getInstance() {
        return sInstance;
    }

    public IYWSQLiteDatabaseCreator getCreator() {
        return creator;
    }

    public void setCreator(IYWSQLiteDatabaseCreator creator) {
        this.creator = creator;
    }
}
