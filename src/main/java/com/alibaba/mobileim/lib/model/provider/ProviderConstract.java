/*
 * Holds the shared pieces of a content-provider contract: MIME-type prefixes, an extra column
 * name, and the interface each table definition implements to expose its SQL, table name, content
 * URI and type, and to create its table.
 */
package com.alibaba.mobileim.lib.model.provider;

import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public interface ProviderConstract {


    /**
     * Android's standard MIME prefix for a cursor over many rows; the item prefix below marks a
     * single row.
     */
    static final String CONTENT_TYPE = "vnd.android.cursor.dir/";
    static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/";

    /**
     * Adds one column name to the _ID and _COUNT names inherited from BaseColumns.
     */
    public interface WXBaseColumns extends BaseColumns {
        public static final String SQL_REPLACE = "_sqlReplace";
    }

    public interface ConstractDao {
        public String getDBSQL();

        public String getTableName();

        public Uri getContentUri();

        public String getType();

        public boolean isIDDao();

        public void createTable(IYWSQLiteDatabase db);
    }
    
}
