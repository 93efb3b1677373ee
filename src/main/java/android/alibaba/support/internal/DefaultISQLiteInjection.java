/*
 * Supplies two SQLite helper builders: a plain Android builder for the shared database cache and
 * an encrypted builder for personal data. Each builder is created on its first request and the
 * same instance is returned afterwards.
 */
package android.alibaba.support.internal;

import android.alibaba.support.injection.ISQLiteInjection;
import android.nirvana.core.cache.core.db.database.AndroidSQLiteOpenHelper;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;
import android.nirvana.ext.cache.database.LaiwangSQLiteOpenHelper;

public class DefaultISQLiteInjection implements ISQLiteInjection{

    public DefaultISQLiteInjection() {

    }

    protected ISQLiteOpenHelper.Builder mPersonalSQLiteOpenHelperBuilder;

    public ISQLiteOpenHelper.Builder mSQLiteOpenHelperBuilder;

    public ISQLiteOpenHelper.Builder getSQLiteOpenHelperBuilder() {
        if(mSQLiteOpenHelperBuilder == null){
            mSQLiteOpenHelperBuilder = new AndroidSQLiteOpenHelper.AndroidBuilder();
        }
        return mSQLiteOpenHelperBuilder;
    }

    public ISQLiteOpenHelper.Builder getPersonalSQLiteOpenHelperBuilder() {
        if(mPersonalSQLiteOpenHelperBuilder == null){
            // The encryption password is read from the security storage tool under a fixed key,
            // once, on the first call.
            mPersonalSQLiteOpenHelperBuilder = new LaiwangSQLiteOpenHelper.EncryptBuilder().setPassword(android.alibaba.support.security.SecurityManager.getInstance().createSecurityStorageTool().getData("_74147"));
        }
        return mPersonalSQLiteOpenHelperBuilder;
    }
}
