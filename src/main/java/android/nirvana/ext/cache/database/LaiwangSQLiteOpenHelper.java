package android.nirvana.ext.cache.database;

import android.content.Context;
import android.nirvana.core.cache.core.db.database.AndroidSQLiteOpenHelper;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

/**
 * The database helper meant to encrypt the file with a password. The encrypting SQLite engine is
 * not part of this build, so the file is a plain SQLite database; the password is kept with the
 * helper for that engine.
 */
public class LaiwangSQLiteOpenHelper extends AndroidSQLiteOpenHelper {

    private final String mPassword;

    public LaiwangSQLiteOpenHelper(Context context, String name, int version, Callback callback, String password) {
        super(context, name, version, callback);
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public static class EncryptBuilder implements ISQLiteOpenHelper.Builder {
        private String mPassword;

        public EncryptBuilder setPassword(String password) {
            mPassword = password;
            return this;
        }

        @Override
        public ISQLiteOpenHelper build(Context context, String name, int version, Callback callback) {
            return new LaiwangSQLiteOpenHelper(context, name, version, callback, mPassword);
        }
    }
}
