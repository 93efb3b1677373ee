/*
 * Most public methods here are aliases that funnel into six calls: query, insert, update, delete,
 * bulkInsert and bulkUpdate. The replace and upsert variants copy their values and add the replace
 * marker before inserting. rawQuery and bulkUpdate need the provider object of this process, which
 * they fetch through provider(); without it they return null or 0. Model variants first turn each
 * IDBModel into ContentValues.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.lib.model.datamodel.IDBModel;

import java.util.List;

/**
 * Reads and writes the IM tables through the IM provider (WXProvider). Every table URI is
 * completed with the account id, which picks the account's database. "replace" and "upsert"
 * write a row over an existing one with the same unique key; "insert" keeps the existing row.
 */
public class ProviderHelper {

    private static final String TAG = "ProviderHelper";
    /**
     * Marker column added only to copies of the values. replaceValue and withReplace both copy
     * first, so the caller's ContentValues never gain it.
     */
    private static final String SQL_REPLACE = "_sqlReplace";

    private static Uri accountUri(Uri uri, String accountId) {
        // A null account id appends an empty segment instead of the text "null".
        return Uri.withAppendedPath(uri, accountId == null ? "" : accountId);
    }

    // ---- queries ----

    public static Cursor query(Context context, Uri uri, String accountId, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(accountUri(uri, accountId), projection, selection, selectionArgs,
                sortOrder);
    }

    /**
     * Runs the SQL on the account's database; this needs the IM provider of this process.
     */
    public static Cursor rawQuery(Context context, Uri uri, String accountId, String sql, String[] selectionArgs) {
        WXProvider provider = provider(context, uri);
        // Null when the provider for the URI is not a WXProvider in this process, so callers must
        // handle a null cursor.
        return provider == null ? null : provider.rawQuery(accountUri(uri, accountId), sql, selectionArgs);
    }

    // ---- single rows ----

    public static Uri insert(Context context, Uri uri, String accountId, ContentValues values) {
        return context.getContentResolver().insert(accountUri(uri, accountId), values);
    }

    public static Uri insertValues(Context context, Uri uri, String accountId, ContentValues values) {
        return insert(context, uri, accountId, values);
    }

    public static Uri insertModel(Context context, Uri uri, String accountId, IDBModel model) {
        return insert(context, uri, accountId, model.getContentValues());
    }

    public static Uri replaceValue(Context context, Uri uri, String accountId, ContentValues values) {
        // Copy first: a caller's {userId=a} is sent as {userId=a, _sqlReplace=true} and stays
        // unchanged in the caller's hands.
        ContentValues replace = new ContentValues(values);
        replace.put(SQL_REPLACE, true);
        return insert(context, uri, accountId, replace);
    }

    public static Uri upsert(Context context, Uri uri, String accountId, ContentValues values) {
        return replaceValue(context, uri, accountId, values);
    }

    public static Uri upsertContact(Context context, Uri uri, String accountId, ContentValues values) {
        return replaceValue(context, uri, accountId, values);
    }

    public static int update(Context context, Uri uri, String accountId, String selection, String[] selectionArgs,
                             ContentValues values) {
        return context.getContentResolver().update(accountUri(uri, accountId), values, selection, selectionArgs);
    }

    public static int updateValue(Context context, Uri uri, String accountId, String selection, String[] selectionArgs,
                                  ContentValues values) {
        return update(context, uri, accountId, selection, selectionArgs, values);
    }

    public static int updateContacts(Context context, Uri uri, String accountId, String selection,
                                     String[] selectionArgs, ContentValues values) {
        return update(context, uri, accountId, selection, selectionArgs, values);
    }

    public static int delete(Context context, Uri uri, String accountId, String selection, String[] selectionArgs) {
        return context.getContentResolver().delete(accountUri(uri, accountId), selection, selectionArgs);
    }

    public static int deleteValue(Context context, Uri uri, String accountId, String selection, String[] selectionArgs) {
        return delete(context, uri, accountId, selection, selectionArgs);
    }

    // ---- many rows ----

    public static int bulkInsert(Context context, Uri uri, String accountId, ContentValues[] values) {
        // Null or empty input returns 0 without touching the resolver.
        if (values == null || values.length == 0) {
            return 0;
        }
        return context.getContentResolver().bulkInsert(accountUri(uri, accountId), values);
    }

    public static int insertModels(Context context, Uri uri, String accountId, List<? extends IDBModel> models) {
        // false leaves out the replace marker, so rows that already exist under the same key are
        // kept.
        return bulkInsert(context, uri, accountId, toValues(models, false));
    }

    public static int replaceModels(Context context, Uri uri, String accountId, List<? extends IDBModel> models) {
        return bulkInsert(context, uri, accountId, toValues(models, true));
    }

    public static int replaceValues(Context context, Uri uri, String accountId, ContentValues[] values) {
        return bulkInsert(context, uri, accountId, withReplace(values));
    }

    public static int bulkReplace(Context context, Uri uri, String accountId, ContentValues[] values) {
        return replaceValues(context, uri, accountId, values);
    }

    public static int bulkUpsert(Context context, Uri uri, String accountId, ContentValues[] values) {
        return replaceValues(context, uri, accountId, values);
    }

    public static int upsertContacts(Context context, Uri uri, String accountId, ContentValues[] values) {
        return replaceValues(context, uri, accountId, values);
    }

    /**
     * Updates row i with values[i] where the selection matches argsList[i], in one transaction.
     */
    public static int bulkUpdate(Context context, Uri uri, String accountId, String selection, List<String[]> argsList,
                                 ContentValues[] values) {
        WXProvider provider = provider(context, uri);
        // Rows pair by index, so a length mismatch updates nothing and returns 0, for example 3
        // values against 2 argument arrays; a missing local provider also returns 0.
        if (provider == null || values == null || argsList == null || values.length != argsList.size()) {
            return 0;
        }
        return provider.batchUpdate(accountUri(uri, accountId), values, selection, argsList);
    }

    public static int batchUpdate(Context context, Uri uri, String accountId, String selection, List<String[]> argsList,
                                  ContentValues[] values) {
        return bulkUpdate(context, uri, accountId, selection, argsList, values);
    }

    public static int updateBatch(Context context, Uri uri, String accountId, String selection, List<String[]> argsList,
                                  ContentValues[] values) {
        return bulkUpdate(context, uri, accountId, selection, argsList, values);
    }

    private static ContentValues[] toValues(List<? extends IDBModel> models, boolean replace) {
        // A null list gives an empty array, which bulkInsert turns into 0 rows.
        ContentValues[] values = new ContentValues[models == null ? 0 : models.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = models.get(i).getContentValues();
        }
        return replace ? withReplace(values) : values;
    }

    private static ContentValues[] withReplace(ContentValues[] values) {
        // Null passes through, and bulkInsert then returns 0.
        if (values == null) {
            return null;
        }
        ContentValues[] result = new ContentValues[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = new ContentValues(values[i]);
            result[i].put(SQL_REPLACE, true);
        }
        return result;
    }

    /**
     * The IM provider object of this process, for the calls a content resolver does not offer.
     */
    private static WXProvider provider(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // Null when no provider is registered for the URI's authority; only the table URI is used
        // here, without the account segment.
        ContentProviderClient client = resolver.acquireContentProviderClient(uri);
        if (client == null) {
            WxLog.w(TAG, "no provider for " + uri);
            return null;
        }
        try {
            // getLocalContentProvider returns null when the provider runs in another process, and
            // that makes this method return null too.
            ContentProvider provider = client.getLocalContentProvider();
            return provider instanceof WXProvider ? (WXProvider) provider : null;
        } finally {
            // The client is released before returning; callers use the provider object directly,
            // not the client.
            client.release();
        }
    }
}
