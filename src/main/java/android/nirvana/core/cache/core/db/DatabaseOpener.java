/*
 * Builds a shared or per-account database manager from a helper Builder and installs it as that
 * kind's static instance, which getInstance then returns.
 */
package android.nirvana.core.cache.core.db;

import android.content.Context;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

/**
 * Makes and installs the database managers for DatabaseCache.
 */
public class DatabaseOpener {

    public static SQLiteOpenManager openShared(Context context, String name, int version, ISQLiteOpenHelper.Builder builder) {
        SQLiteOpenManager manager = new SQLiteOpenManager(context, name, version, builder);
        // Installing a new manager closes the one it replaces, so earlier getInstance results must
        // not be used afterward.
        SQLiteOpenManager.setInstance(manager);
        return manager;
    }

    public static SQLiteOpenManagerPersonal openPersonal(Context context, String name, int version, ISQLiteOpenHelper.Builder builder) {
        SQLiteOpenManagerPersonal manager = new SQLiteOpenManagerPersonal(context, name, version, builder);
        SQLiteOpenManagerPersonal.setPersonalInstance(manager);
        return manager;
    }
}
