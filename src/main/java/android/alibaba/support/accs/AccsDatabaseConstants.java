package android.alibaba.support.accs;

import android.nirvana.core.cache.annotation._DB_TABLE;
import android.provider.BaseColumns;

/**
 * The table of the personal database that keeps, per ACCS data id and type, the version of the
 * local copy (BizAccs.getAccsDataVersion / saveAccsDataVersion).
 */
public interface AccsDatabaseConstants {

    @_DB_TABLE(name = "_accs_push_data", version = 1)
    public interface ColumnsAccsInfo extends BaseColumns {
        String _DATA_ID = "_data_id";
        String _TYPE = "_type";
        String _VERSION = "_version";
    }
}
