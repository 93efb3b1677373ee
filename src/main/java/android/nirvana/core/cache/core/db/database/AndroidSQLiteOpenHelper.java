/*
 * Adapts the platform SQLiteOpenHelper to ISQLiteOpenHelper: getWritableDatabase and close come
 * from the platform class, and its create and upgrade hooks are passed to the given Callback,
 * which may be null.
 */
package android.nirvana.core.cache.core.db.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A plain platform SQLite database.
 */
public class AndroidSQLiteOpenHelper extends SQLiteOpenHelper implements ISQLiteOpenHelper {

    private final Callback mCallback;

    public AndroidSQLiteOpenHelper(Context context, String name, int version, Callback callback) {
        // A null cursor factory gives the platform's default cursors.
        super(context, name, null, version);
        mCallback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (mCallback != null) {
            mCallback.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (mCallback != null) {
            mCallback.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * The Builder to pass to DatabaseOpener for a plain, unencrypted database file.
     */
    public static class AndroidBuilder implements Builder {
        @Override
        public ISQLiteOpenHelper build(Context context, String name, int version, Callback callback) {
            return new AndroidSQLiteOpenHelper(context, name, version, callback);
        }
    }
}
