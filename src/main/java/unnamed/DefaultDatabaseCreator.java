package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabaseCreator;

/**
 * Opens IM account databases as plain SQLite files of the app.
 */
public class DefaultDatabaseCreator implements IYWSQLiteDatabaseCreator {

    @Override
    public IYWSQLiteDatabase createYWSQLiteDatabase(Context context, String name, int version, final DatabaseHook hook) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                if (hook != null) {
                    hook.onCreate(new Database(db));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (hook != null) {
                    hook.onUpgrade(new Database(db), oldVersion, newVersion);
                }
            }
        };
        return new Database(helper.getWritableDatabase());
    }

    static class Database implements IYWSQLiteDatabase {
        private final SQLiteDatabase db;

        Database(SQLiteDatabase db) {
            this.db = db;
        }

        @Override
        public void execSQL(String sql) {
            db.execSQL(sql);
        }

        @Override
        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
            return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        }

        @Override
        public Cursor rawQuery(String sql, String[] selectionArgs) {
            return db.rawQuery(sql, selectionArgs);
        }

        @Override
        public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
            return db.insertOrThrow(table, nullColumnHack, values);
        }

        @Override
        public long replace(String table, String nullColumnHack, ContentValues values) {
            return db.replace(table, nullColumnHack, values);
        }

        @Override
        public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            return db.update(table, values, whereClause, whereArgs);
        }

        @Override
        public int delete(String table, String whereClause, String[] whereArgs) {
            return db.delete(table, whereClause, whereArgs);
        }

        @Override
        public void beginTransaction() {
            db.beginTransaction();
        }

        @Override
        public void setTransactionSuccessful() {
            db.setTransactionSuccessful();
        }

        @Override
        public void endTransaction() {
            db.endTransaction();
        }
    }
}
