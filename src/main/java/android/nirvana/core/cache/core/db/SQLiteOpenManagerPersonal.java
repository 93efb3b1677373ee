package android.nirvana.core.cache.core.db;

import android.content.Context;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

/**
 * The signed-in member's own database (one file per account), with the same tables and actions as
 * the shared one.
 */
public class SQLiteOpenManagerPersonal extends SQLiteOpenManager {

    private static SQLiteOpenManagerPersonal sPersonalInstance;

    SQLiteOpenManagerPersonal(Context context, String name, int version, ISQLiteOpenHelper.Builder builder) {
        super(context, name, version, builder);
    }

    /**
     * The member's database, or null before DatabaseCache.initPersonalContext.
     */
    public static SQLiteOpenManagerPersonal getInstance() {
        return sPersonalInstance;
    }

    static synchronized void setPersonalInstance(SQLiteOpenManagerPersonal manager) {
        if (sPersonalInstance != null && sPersonalInstance != manager) {
            sPersonalInstance.close();
        }
        sPersonalInstance = manager;
    }
}
