package android.nirvana.core.cache;

import android.content.Context;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.DatabaseOpener;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.nirvana.core.cache.core.db.database.AndroidSQLiteOpenHelper;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's cache databases (the shared one, and the signed-in member's own) and keeps the
 * tables the modules declare; a table declared before a database opens is made when it opens.
 */
public class DatabaseCache {

    private static final String DEFAULT_DB_NAME = "db_cache.db";
    private static final int DEFAULT_DB_VERSION = 1;

    private static final DatabaseCache INSTANCE = new DatabaseCache();

    private final List<Class<?>> mDeclaredTables = new ArrayList<Class<?>>();

    public static DatabaseCache getInstance() {
        return INSTANCE;
    }

    private DatabaseCache() {
    }

    /**
     * Opens the shared database with a plain SQLite helper, unless it is open already.
     */
    public void initContext(Context context) {
        if (SQLiteOpenManager.getInstance() == null) {
            initContext(context, new AndroidSQLiteOpenHelper.AndroidBuilder());
        }
    }

    public synchronized void initContext(Context context, ISQLiteOpenHelper.Builder builder) {
        SQLiteOpenManager manager = DatabaseOpener.openShared(context.getApplicationContext(), DEFAULT_DB_NAME,
                DEFAULT_DB_VERSION, builder);
        manager.declareTables(mDeclaredTables);
    }

    /**
     * Opens the member's own database file name (closing the one of a previous member).
     */
    public synchronized void initPersonalContext(Context context, String name, int version, ISQLiteOpenHelper.Builder builder) {
        SQLiteOpenManagerPersonal manager = DatabaseOpener.openPersonal(context.getApplicationContext(), name,
                version, builder);
        manager.declareTables(mDeclaredTables);
    }

    /**
     * Adds a module's tables to the open databases, and to those opened later.
     */
    public synchronized void declareColumnsClass(ApiTableClazzDeclare declare) {
        if (declare == null || declare.getTableClazzDeclare() == null) {
            return;
        }
        List<Class<?>> tables = declare.getTableClazzDeclare();
        for (Class<?> table : tables) {
            if (!mDeclaredTables.contains(table)) {
                mDeclaredTables.add(table);
            }
        }
        if (SQLiteOpenManager.getInstance() != null) {
            SQLiteOpenManager.getInstance().declareTables(tables);
        }
        if (SQLiteOpenManagerPersonal.getInstance() != null) {
            SQLiteOpenManagerPersonal.getInstance().declareTables(tables);
        }
    }
}
