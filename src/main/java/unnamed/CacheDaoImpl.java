package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.android.intl.weex.cache.db.CacheDao;

/**
 * CacheDao kept in an SQLite table of the application: one row per key (the page uri), replaced on
 * each write. The database is opened on first use, from the application AppContextHolder holds.
 */
public class CacheDaoImpl implements CacheDao {
    private static final String DB_NAME = "weex_cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "cache_entry";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_META = "meta";
    private static final String COLUMN_DATA = "data";

    private CacheDbHelper mHelper;

    private synchronized SQLiteDatabase getDatabase() {
        if (mHelper == null) {
            Context context = AppContextHolder.getInstance().getApplication();
            if (context == null) {
                throw new IllegalStateException("no application context for " + DB_NAME);
            }
            mHelper = new CacheDbHelper(context);
        }
        return mHelper.getWritableDatabase();
    }

    @Override
    public CacheEntry query(String uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = getDatabase().query(TABLE_NAME,
                new String[]{COLUMN_KEY, COLUMN_META, COLUMN_DATA},
                "`" + COLUMN_KEY + "` = ?", new String[]{uri}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CacheEntry entry = new CacheEntry();
            entry.key = cursor.getString(0);
            entry.meta = cursor.getString(1);
            entry.data = cursor.getString(2);
            return entry;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void replace(CacheEntry cacheEntry) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, cacheEntry.key);
        values.put(COLUMN_META, cacheEntry.meta);
        values.put(COLUMN_DATA, cacheEntry.data);
        getDatabase().replace(TABLE_NAME, null, values);
    }

    static class CacheDbHelper extends SQLiteOpenHelper {

        CacheDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE `" + TABLE_NAME + "` ("
                    + "`" + COLUMN_KEY + "` TEXT PRIMARY KEY, "
                    + "`" + COLUMN_META + "` TEXT, "
                    + "`" + COLUMN_DATA + "` TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
