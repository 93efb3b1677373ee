package unnamed;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;

import java.util.List;

/**
 * Makes the tables of an IM account database: every table the provider serves, when the database
 * is created or upgraded. The tables' SQL only creates what is not there yet.
 */
public class DatabaseHook {

    public void onCreate(IYWSQLiteDatabase db) {
        createTables(db);
    }

    public void onUpgrade(IYWSQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    private void createTables(IYWSQLiteDatabase db) {
        List<ProviderConstract.ConstractDao> daos = WXProvider.getDaos();
        if (daos == null) {
            return;
        }
        for (ProviderConstract.ConstractDao dao : daos) {
            dao.createTable(db);
        }
    }
}
