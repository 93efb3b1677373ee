package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the rows of one provider table as objects; a subclass says how an object
 * becomes a row and a row an object.
 */
public abstract class BaseContentDao {

    protected final Context context;
    protected final Uri contentUri;
    protected final String tableName;

    public BaseContentDao(Context context, Uri contentUri, String tableName) {
        this.context = context;
        this.contentUri = contentUri;
        this.tableName = tableName;
    }

    public abstract Object readObject(Cursor c);

    public abstract ContentValues toValues(Object object);

    public boolean insertObject(Object object) {
        return context.getContentResolver().insert(contentUri, toValues(object)) != null;
    }

    /** The table is the one of this DAO's URI; the name is kept for the callers' sake. */
    public boolean updateByWhere(String table, ContentValues values, String where, String[] args) {
        return context.getContentResolver().update(contentUri, values, where, args) > 0;
    }

    public boolean deleteWhere(String table, String where, String[] args) {
        return context.getContentResolver().delete(contentUri, where, args) > 0;
    }

    public Object queryFirstByWhere(String where, String[] args) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(contentUri, null, where, args, null);
            return c != null && c.moveToFirst() ? readObject(c) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> queryByWhere(String where, String[] args) {
        List<T> result = new ArrayList<T>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(contentUri, null, where, args, null);
            while (c != null && c.moveToNext()) {
                result.add((T) readObject(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
}
