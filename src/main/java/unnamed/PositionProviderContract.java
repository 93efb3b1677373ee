/*
 * Describes the position table for the shared content provider: its name, content URI and create
 * statement. PositionDao serves the whole table, reports a directory MIME type and creates the
 * table. PositionItemDao reuses the same SQL, name and URI, but marks itself as the single-row
 * DAO, reports an item MIME type and leaves table creation to PositionDao.
 */
package unnamed;

import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;

public class PositionProviderContract implements ProviderConstract {


    /**
     * position 数据库常量表格
     *
     */
    public static final class PositionColumns implements WXBaseColumns{

        public static final String TABLE_NAME = "position";

        /**
         * Built once from the provider's authority URI, with the table name appended as the last
         * path segment.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(WXProvider.authorityUri,TABLE_NAME);

    }


    public static class PositionDao implements ConstractDao {
        /**
         * IF NOT EXISTS lets createTable run on every open without failing once the table exists;
         * _id is the autoincrement row key.
         */
        private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + PositionColumns.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "path VARCHAR, "
                + "file_id varchar, "
                + "position INTEGER, "
                + "block_order INTEGER, "
                + "gmt_create date, "
                + "gmt_modified data)";

        @Override
        public String getDBSQL() {
            return CREATE_TABLE_SQL;
        }

        @Override
        public String getTableName() {
            return PositionColumns.TABLE_NAME;
        }

        @Override
        public Uri getContentUri() {
            return PositionColumns.CONTENT_URI;
        }

        @Override
        public boolean isIDDao() {
            return false;
        }

        @Override
        public String getType() {
            return "vnd.android.cursor.dir/position";
        }


        @Override
        public void createTable(IYWSQLiteDatabase ywSQLiteDatabase) {
            ywSQLiteDatabase.execSQL(CREATE_TABLE_SQL);
        }

    }

    public static class PositionItemDao extends PositionDao {

        @Override
        public boolean isIDDao() {
            return true;
        }

        /**
         * Creation is left to PositionDao, whose statement builds the same table that this DAO
         * addresses row by row.
         */
        @Override
        public void createTable(IYWSQLiteDatabase ywSQLiteDatabase) {
            //do nothing
        }

        @Override
        public String getType() {
            return "vnd.android.cursor.item/position";
        }
    }

}
