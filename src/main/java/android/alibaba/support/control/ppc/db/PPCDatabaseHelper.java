/*
 * Creates the SQLite table that stores pending entries, one column per PPCEntry field with the
 * uuid as primary key. SQLiteOpenHelper runs onCreate only when the database file does not yet
 * exist; onUpgrade is empty, so raising VERSION leaves an existing table unchanged.
 */
package android.alibaba.support.control.ppc.db;

import android.alibaba.support.control.ppc.entry.PPCEntry;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pnf.this_.object.does.not.Exist;

public class PPCDatabaseHelper extends SQLiteOpenHelper {
    public static final int VERSION = 1;

    /**
     * The database name is chosen by the caller; the cursor factory is null, so SQLite's default
     * cursor is used.
     */
    public PPCDatabaseHelper(Context context, String bannerDbName) {
        super(context, bannerDbName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Exist.b(Exist.a() ? 1 : 0);
        // SQLite gives LONG columns NUMERIC affinity and text columns TEXT affinity; the Boolean
        // flag has an INTEGER column, and a second row with the same uuid violates the primary
        // key.
        String createPPCTable =
                        "CREATE TABLE `"+ PPCEntry.TABLE_NAME + "` ("
                        + "`" + PPCEntry.ColumnName.UUID + "` TEXT PRIMARY KEY, "
                        + "`" + PPCEntry.ColumnName.LAUNCHER_TIMESTAMP + "` LONG, "
                        + "`" + PPCEntry.ColumnName.VERSION_CODE + "` INTEGER, "
                        + "`" + PPCEntry.ColumnName.CONVERSION_TYPE + "` TEXT, "
                        + "`" + PPCEntry.ColumnName.DEVICE_ID + "` TEXT, "
                        + "`" + PPCEntry.ColumnName.AD_ID + "` TEXT, "
                        + "`" + PPCEntry.ColumnName.LAUNCHER_PARAM + "` TEXT, "
                        + "`" + PPCEntry.ColumnName.SESSION_ID + "` TEXT, "
                        + "`" + PPCEntry.ColumnName.SESSION_STEP + "` INTEGER, "
                        + "`" + PPCEntry.ColumnName.BIZ_TYPE + "` text, "
                        + "`" + PPCEntry.ColumnName.BIZ_ID + "` text, "
                        + "`" + PPCEntry.ColumnName.DELAY_MILLIS + "` LONG, "
                        + "`" + PPCEntry.ColumnName.IS_LIMIT_AD_TRACKING_ENABLED + "` INTEGER "
                        + ")";
        db.execSQL(createPPCTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Exist.b(Exist.a() ? 1 : 0);
    }
}
