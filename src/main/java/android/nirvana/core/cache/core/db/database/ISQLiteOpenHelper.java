package android.nirvana.core.cache.core.db.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens one SQLite database file; a Builder makes the helper of a given kind (plain or encrypted).
 */
public interface ISQLiteOpenHelper {

    SQLiteDatabase getWritableDatabase();

    void close();

    interface Callback {
        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    interface Builder {
        ISQLiteOpenHelper build(Context context, String name, int version, Callback callback);
    }
}
