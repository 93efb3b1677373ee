/*
 * Wraps one SQLite database opened through an ISQLiteOpenHelper and keeps a static current
 * instance. declareTables turns annotated columns interfaces into CREATE TABLE statements. It
 * compares each table's declared version with the one stored in a bookkeeping table, and drops and
 * remakes the table when they differ. The data actions pass SQL and ContentValues straight to the
 * writable database. The onBegin, onSet and onEnd methods let callers wrap several actions in one
 * transaction on the calling thread.
 */
package android.nirvana.core.cache.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.nirvana.core.cache.annotation._DB_TABLE;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;
import android.provider.BaseColumns;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's cache database: the tables every module declares (their @_DB_TABLE columns
 * interfaces), and the query, save, insert and delete actions on them. A table whose declared
 * version changes is dropped and made again, since it only caches server data.
 */
public class SQLiteOpenManager {

    /**
     * Bookkeeping table with one row per declared table name, holding the version it was last
     * created with.
     */
    private static final String TABLE_VERSIONS = "_tb_table_versions";

    private static SQLiteOpenManager sInstance;

    private final ISQLiteOpenHelper mHelper;
    /**
     * Classes already declared through this manager; a repeat declaration is skipped, and
     * insertion order is kept.
     */
    private final Set<Class<?>> mTables = new LinkedHashSet<Class<?>>();

    protected SQLiteOpenManager(Context context, String name, int version, ISQLiteOpenHelper.Builder builder) {
        mHelper = builder.build(context, name, version, new ISQLiteOpenHelper.Callback() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VERSIONS + " (_name TEXT PRIMARY KEY, _version INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The database file's own version only makes sure the bookkeeping table exists;
                // the per-table versions decide which tables are dropped.
                onCreate(db);
            }
        });
    }

    /**
     * The shared database, or null before DatabaseCache.initContext.
     */
    public static SQLiteOpenManager getInstance() {
        return sInstance;
    }

    static synchronized void setInstance(SQLiteOpenManager manager) {
        if (sInstance != null && sInstance != manager) {
            sInstance.close();
        }
        sInstance = manager;
    }

    protected SQLiteDatabase getDatabase() {
        return mHelper.getWritableDatabase();
    }

    void close() {
        mHelper.close();
    }

    /**
     * Makes (or remakes, on a new version) the tables of the given columns interfaces.
     */
    public void declareTables(List<Class<?>> columnsClasses) {
        // A null list is a no-op; null entries and classes without @_DB_TABLE are skipped further
        // down.
        if (columnsClasses == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        // the database's own lock, not a second one: a thread in onBeginTransaction holds it already
        db.beginTransaction();
        try {
            declareTables(db, columnsClasses);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void declareTables(SQLiteDatabase db, List<Class<?>> columnsClasses) {
        for (Class<?> clazz : columnsClasses) {
            _DB_TABLE table = clazz == null ? null : clazz.getAnnotation(_DB_TABLE.class);
            // mTables.add is false for a class already declared through this manager, so each
            // table's version is checked once per manager.
            if (table == null || !mTables.add(clazz)) {
                continue;
            }
            // -1 when no version was stored. Example: the first declaration at version 1 reads -1,
            // drops any table of that name, creates it and stores 1; a later run at 1 only runs
            // CREATE TABLE IF NOT EXISTS; bumping to 2 reads 1 and drops the old rows.
            int stored = readTableVersion(db, table.name());
            if (stored != table.version()) {
                db.execSQL("DROP TABLE IF EXISTS " + table.name());
            }
            db.execSQL(buildCreateSql(table.name(), clazz));
            if (stored != table.version()) {
                ContentValues values = new ContentValues();
                values.put("_name", table.name());
                values.put("_version", table.version());
                db.insertWithOnConflict(TABLE_VERSIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    private int readTableVersion(SQLiteDatabase db, String name) {
        // Creating the table here as well means the lookup never fails on a missing bookkeeping
        // table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VERSIONS + " (_name TEXT PRIMARY KEY, _version INTEGER)");
        Cursor cursor = db.rawQuery("SELECT _version FROM " + TABLE_VERSIONS + " WHERE _name = ?", new String[]{name});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    static String buildCreateSql(String name, Class<?> clazz) {
        // Classes extending BaseColumns get an _id autoincrement key; BaseColumns' own constants
        // are skipped below so _id is not listed twice.
        boolean hasId = BaseColumns.class.isAssignableFrom(clazz);
        List<String> columns = new ArrayList<String>();
        // getFields includes public constants inherited from superinterfaces, so a columns
        // interface may extend another; only static String fields count, and nulls and duplicates
        // are dropped.
        for (Field field : clazz.getFields()) {
            if (field.getType() != String.class || !Modifier.isStatic(field.getModifiers())
                    || field.getDeclaringClass() == BaseColumns.class) {
                continue;
            }
            try {
                String column = (String) field.get(null);
                if (column != null && !columns.contains(column)) {
                    columns.add(column);
                }
            } catch (IllegalAccessException e) {
                // a column name that can't be read is left out
            }
        }
        // Columns carry no type, which SQLite accepts: an interface extending BaseColumns with
        // NAME = "name" and AGE = "age" gives CREATE TABLE IF NOT EXISTS t (_id INTEGER PRIMARY
        // KEY AUTOINCREMENT, name, age), columns in getFields order.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        boolean first = true;
        if (hasId) {
            sql.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            first = false;
        }
        for (String column : columns) {
            if (!first) {
                sql.append(", ");
            }
            sql.append(column);
            first = false;
        }
        return sql.append(")").toString();
    }

    public Cursor doQueryDataAction(String sql) {
        return doQueryDataAction(sql, null);
    }

    public Cursor doQueryDataAction(String sql, String[] selectionArgs) {
        // selectionArgs bind the ? placeholders in sql; the caller must close the returned cursor.
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Updates the rows the where clause picks, or inserts the values when there are none.
     */
    public long doSaveDataAction(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // A null where clause skips the update, so the call then always inserts.
            int updated = whereClause == null ? 0 : db.update(table, values, whereClause, whereArgs);
            // The result mixes two meanings: the count of updated rows when any matched (3 rows
            // updated gives 3), else the new row id or -1 from insert.
            long result = updated > 0 ? updated : db.insert(table, null, values);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts a row; the new row id, or -1 on failure.
     */
    public long doInsertDataAction(String table, ContentValues values) {
        return getDatabase().insert(table, null, values);
    }

    public int doDeleteDataAction(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows deleted; a null where clause deletes every row.
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    public void onBeginTransaction() {
        // The transaction belongs to the calling thread; each begin needs an onEndTransaction on
        // that thread, and it commits only if onSetTransactionSuccessful ran first.
        getDatabase().beginTransaction();
    }

    public void onSetTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public void onEndTransaction() {
        getDatabase().endTransaction();
    }
}
