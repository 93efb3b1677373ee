/*
 * Exercises the SQLite table cache under Robolectric. Table shapes are declared as interfaces
 * annotated with _DB_TABLE and handed over in one of two ways: to DatabaseCache through an
 * ApiTableClazzDeclare, or to the personal database through declareTables. Rows are then saved,
 * queried and deleted through SQLiteOpenManager with where clauses and raw SQL. Each test declares
 * and initialises the cache before it asks for the manager singleton. The two interfaces name the
 * same table at versions 1 and 2, the second with one more column, to drive a table rebuild.
 */
package android.nirvana.core.cache;

import android.app.Application;
import org.robolectric.annotation.Config;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.annotation._DB_TABLE;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.nirvana.core.cache.core.db.database.AndroidSQLiteOpenHelper;
import android.provider.BaseColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseCacheTest {

    /**
     * Version 1 of the test table: _id from BaseColumns plus a user id column and a content
     * column.
     */
    @_DB_TABLE(name = "_tb_test_note", version = 1)
    public interface NoteColumns extends BaseColumns {
        String _USER_ID = "_user_id";
        String _CONTENT = "_content";
    }

    /**
     * The same table name at a higher version, with an added _type column.
     */
    @_DB_TABLE(name = "_tb_test_note", version = 2)
    public interface NoteColumnsV2 extends BaseColumns {
        String _USER_ID = "_user_id";
        String _CONTENT = "_content";
        String _TYPE = "_type";
    }

    /**
     * Wraps a single table interface in the declaration callback that DatabaseCache asks for.
     */
    private static ApiTableClazzDeclare declare(final Class<?> table) {
        return new ApiTableClazzDeclare() {
            @Override
            public ArrayList<Class<?>> getTableClazzDeclare() {
                ArrayList<Class<?>> list = new ArrayList<Class<?>>();
                list.add(table);
                return list;
            }
        };
    }

    /**
     * Counts the rows of one user. The cursor is closed in finally, so it is released even if
     * getCount throws.
     */
    private static int count(SQLiteOpenManager manager, String userId) {
        Cursor cursor = manager.doQueryDataAction("SELECT * FROM _tb_test_note WHERE _user_id=?", new String[]{userId});
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void savesUpdatesQueriesAndDeletesDeclaredTableRows() {
        DatabaseCache.getInstance().declareColumnsClass(declare(NoteColumns.class));
        DatabaseCache.getInstance().initContext(RuntimeEnvironment.getApplication(), new AndroidSQLiteOpenHelper.AndroidBuilder());
        SQLiteOpenManager manager = SQLiteOpenManager.getInstance();
        assertNotNull(manager);

        ContentValues values = new ContentValues();
        values.put("_user_id", "u1");
        values.put("_content", "hello");
        // The first save adds the row. The second save, with the same where clause, updates that
        // row instead of adding another, as the single row holding changed below shows.
        manager.doSaveDataAction("_tb_test_note", values, "_user_id=?", new String[]{"u1"});
        values.put("_content", "changed");
        manager.doSaveDataAction("_tb_test_note", values, "_user_id=?", new String[]{"u1"});

        Cursor cursor = manager.doQueryDataAction("SELECT _content FROM _tb_test_note WHERE _user_id=?", new String[]{"u1"});
        assertTrue(cursor.moveToFirst());
        assertEquals("changed", cursor.getString(0));
        assertEquals(1, cursor.getCount());
        cursor.close();

        // Deleting by user id leaves no row for u1.
        manager.doDeleteDataAction("_tb_test_note", "_user_id=?", new String[]{"u1"});
        assertEquals(0, count(manager, "u1"));
    }

    @Test
    public void newTableVersionRecreatesTableInPersonalDatabase() {
        // Opens a separate named database, so the personal tables do not mix with the shared
        // database's.
        DatabaseCache.getInstance().initPersonalContext(RuntimeEnvironment.getApplication(), "db_test_member.db", 99,
                new AndroidSQLiteOpenHelper.AndroidBuilder());
        SQLiteOpenManagerPersonal personal = SQLiteOpenManagerPersonal.getInstance();
        personal.declareTables(new ArrayList<Class<?>>(java.util.Collections.<Class<?>>singletonList(NoteColumns.class)));
        ContentValues values = new ContentValues();
        values.put("_user_id", "u2");
        // An insert returns the new row id, so a value above 0 means the row was written.
        assertTrue(personal.doInsertDataAction("_tb_test_note", values) > 0);
        assertEquals(1, count(personal, "u2"));

        personal.declareTables(new ArrayList<Class<?>>(java.util.Collections.<Class<?>>singletonList(NoteColumnsV2.class)));
        // Declaring version 2 dropped the row written under version 1, and an insert using the new
        // _type column then succeeds.
        assertEquals(0, count(personal, "u2"));
        values.put("_type", "quote");
        assertTrue(personal.doInsertDataAction("_tb_test_note", values) > 0);
    }
}
