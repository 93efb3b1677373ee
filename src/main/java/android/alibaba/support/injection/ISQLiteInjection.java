package android.alibaba.support.injection;

import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

/**
 * Supplies the builders of the app's database helpers: the shared cache database and the
 * per-account (personal) database.
 */
public interface ISQLiteInjection {

    ISQLiteOpenHelper.Builder getSQLiteOpenHelperBuilder();

    ISQLiteOpenHelper.Builder getPersonalSQLiteOpenHelperBuilder();
}
