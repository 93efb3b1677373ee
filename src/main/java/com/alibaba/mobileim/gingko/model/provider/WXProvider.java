/*
 * Implements a content provider that maps URIs to SQLite tables kept in one database per user. At
 * creation it fills a list of table descriptors and registers each one with a URI matcher, using
 * the list index as the match code. Every query, insert, update and delete first opens or reuses
 * the database named by the URI's last path segment, then resolves the table through the matcher.
 * Public entry points wrap private workers that throw, and they turn failures into null, 0 or a
 * rethrow depending on a debug flag. Changes are announced to the content resolver only once the
 * provider has been created by the platform.
 */
package com.alibaba.mobileim.gingko.model.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabaseCreator;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;
import com.alibaba.mobileim.lib.model.provider.SelfHelpMenuConstant;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DatabaseCreatorManager;
import unnamed.DatabaseHook;
import unnamed.DefaultDatabaseCreator;
import unnamed.ChannelManager;
import unnamed.UriColumnHelper;
import unnamed.UriCursorWrapper;
import unnamed.PositionProviderContract;

public class WXProvider extends ContentProvider {
    private static final String TAG = "WXProvider";
    /**
     * Passed as the schema version to the database creator for every per-user database opened in
     * getDatabase.
     */
    private static final int DATABASE_VERSION = 27;
    /**
     * Shared by all instances and rebuilt by initDaos; it stays null until onCreate or initDaos
     * runs, and each CRUD method would fail on it before then.
     */
    private static UriMatcher uriMatcher = null;
    /**
     * The list index of each descriptor is the code registered for it in uriMatcher, so entries
     * must keep their order once URIs are matched against them.
     */
    private static List<ProviderConstract.ConstractDao> daos = null;
    /**
     * Set only by onCreate; while false the provider borrows the application context from
     * ChannelManager and skips all change notifications.
     */
    private static boolean initialized = false;
    /**
     * Open databases keyed by user id (the last URI path segment); the synchronized map lets
     * getDatabase read without locking and lock only to create.
     */
    private Map<String, IYWSQLiteDatabase> databases = Collections.synchronizedMap(new HashMap<String, IYWSQLiteDatabase>());
    public static Uri authorityUri = null;


    public WXProvider() {
    }

    public static UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static List<ProviderConstract.ConstractDao> getDaos() {
        return daos;
    }
    /**
     * Lets callers set the base content URI from a context before the provider itself is created;
     * a null context leaves it unchanged.
     */
    public static void initAuthority(Context context){
        if(context != null) {
            String authority = context.getPackageName() + ".aliwxprovider";
            authorityUri = Uri.parse("content://" + authority);
        }
    }

    @Override
    public boolean onCreate() {
        // The flag must be set before initDaos, because getAppContext checks it to choose this
        // provider's own context.
        initialized = true;
        initDaos();
        return true;
    }

    private Context getAppContext() {
        // Before onCreate, getContext has nothing to offer, so the application object from
        // ChannelManager stands in.
        return isInitialized() ? this.getContext() : ChannelManager.getApplication();
    }

    private ContentResolver getResolver() {
        // Returns null before onCreate; callers check isInitialized or null first so that nothing
        // is notified on a null resolver.
        return isInitialized() ? this.getAppContext().getContentResolver() : null;
    }

    public void initDaos() {
        // The authority is the package name plus a fixed suffix, and it must match the authority
        // under which the provider is declared, or no URI will match.
        String authority = this.getAppContext().getPackageName() + ".aliwxprovider";
        // Keeps any authorityUri already set by initAuthority and only fills it in when missing.
        if(authorityUri == null) {
            authorityUri = Uri.parse("content://" + authority);
        }
        // A fresh list replaces the shared one on each call, so match codes always line up with
        // the newest list.
        this.daos = new ArrayList();
        //以下的顺序一定不能乱，下标即uriMatcher的匹配码      vv
        this.daos.add(new ConversationsConstract.ConversationDao());
        this.daos.add(new ConversationsConstract.ConversationItemDao());
        this.daos.add(new Constract.MessageDao());
        this.daos.add(new Constract.MessageItem());
        this.daos.add(new PositionProviderContract.PositionDao());
        this.daos.add(new PositionProviderContract.PositionItemDao());
        this.daos.add(new ContactsConstract.CloudMsgTimeLineDao());
        this.daos.add(new ContactsConstract.CloudMsgTimeLineItem());
        this.daos.add(new ContactsConstract.ContactStoreDao());
        this.daos.add(new ContactsConstract.ContactStoreItem());
        this.daos.add(new ContactsConstract.GroupDao());
        this.daos.add(new ContactsConstract.GroupItem());
        this.daos.add(new ContactsConstract.PhoneContactsDao());
        this.daos.add(new ContactsConstract.PhoneContactsItem());
        this.daos.add(new ContactsConstract.UserDao());
        this.daos.add(new ContactsConstract.UserItem());
        this.daos.add(new Constract.AtMessagesDao());
        this.daos.add(new Constract.AtMessagesItem());
        this.daos.add(new Constract.AtUserListDao());
        this.daos.add(new Constract.AtUserListItem());
        daos.add( new TribesConstract.TribeDao());
        daos.add( new TribesConstract.TribeItemDao());
        daos.add( new TribesConstract.TribeUserDao());
        daos.add( new TribesConstract.TribeUserItemDao());
        daos.add(new SelfHelpMenuConstant.SelfHelpMenuDao());
        daos.add(new SelfHelpMenuConstant.SelfHelpMenuItemDao());

        //以上的顺序一定不能乱      ^^
        this.uriMatcher = new UriMatcher(-1);
        // UriMatcher was built with -1 as its no-match code, which the CRUD methods reject along
        // with any code past the list end.
        int size = daos.size();

        for(int i = 0; i < size; ++i) {
            ProviderConstract.ConstractDao dao = (ProviderConstract.ConstractDao)daos.get(i);
            if(dao.isIDDao()) {
                this.uriMatcher.addURI(authority, dao.getTableName() + "/#/*", i);
            } else {
                this.uriMatcher.addURI(authority, dao.getTableName() + "/*", i);
            }
        }
    }

    /**
     * Runs caller-supplied SQL against the user's database picked from the URI; returns null for a
     * null URI or when the query failed in a non-debug build.
     */
    public Cursor rawQuery(Uri uri, String sql, String[] selectionArgs) {
        Cursor cursor = null;
        if(uri != null) {
            IYWSQLiteDatabase cur = this.getDatabase(uri);
            Cursor cursor1 = null;
            try {
                cursor1 = cur.rawQuery(sql, selectionArgs);
                if(this.getResolver() != null) {
                    cursor1.setNotificationUri(this.getResolver(), uri);
                }
            } catch (NullPointerException e) {
                if (IMChannel.DEBUG) {
                    throw e;
                }
                WxLog.e(TAG, "", e);
            } catch (ArrayStoreException e) {
                if (IMChannel.DEBUG) {
                    throw e;
                }
                WxLog.e(TAG, "", e);
            }
            // Only a real cursor is wrapped together with its URI.
            if(cursor1 != null) {
                cursor = new UriCursorWrapper(cursor1, uri);
            }
        }

        return cursor;
    }

    /**
     * Any failure in queryInternal yields null in release builds; in debug builds it is rethrown
     * with the URI, projection and selection arguments appended to the message to help trace the
     * failing call.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        try {
            cursor = this.queryInternal(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            cursor = null;
            if(IMChannel.DEBUG) {
                String message = " uri:" + (uri == null?"null":uri.toString());
                message += " projection:";
                if(projection != null) {
                    String[] projectionArr = projection;
                    int projectionCount = projection.length;

                    for(int index = 0; index < projectionCount; ++index) {
                        String pro = projectionArr[index];
                        message = message + ' ' + pro;
                    }
                }

                message = message + "selectionArgs:";
                if(selectionArgs != null) {
                    String[] argsArr = selectionArgs;
                    int argsCount = selectionArgs.length;
                    for(int index = 0; index < argsCount; ++index) {
                        String arg = argsArr[index];
                        message = message + ' ' + arg;
                    }
                }

                throw new RuntimeException(e.getMessage() + message, e);
            }
        }

        return cursor;
    }

    /**
     * The database is looked up before the URI is matched, so a URI with no path segments fails
     * with the user-id error rather than the unknown-URI error.
     */
    private Cursor queryInternal(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        Cursor cursor1 = null;
        if(uri != null) {
            IYWSQLiteDatabase cur = this.getDatabase(uri);
            int match = uriMatcher.match(uri);
            // Guards against both the -1 no-match code and any index past the list end.
            if(match < 0 || match >= daos.size()) {
                throw new IllegalArgumentException("Unknown URI " + uri + "  \u8bf7\u786e\u8ba4androidmanifest\u4e2d\u914d\u7f6e\u7684provider\u662f\u5426\u662f  \u5e94\u7528\u5305\u540d+.aliwxprovider");
            } else {
                ProviderConstract.ConstractDao dao = (ProviderConstract.ConstractDao)daos.get(match);
                // Unlike delete and update, no _id clause is added here for ID descriptors; the
                // selection goes to the table unchanged, with its arguments rebuilt by the helper.
                String[] newSelectionArgs = UriColumnHelper.buildSelectionArgs(uri, selection, selectionArgs);
                try {
                    cursor1 = cur.query(dao.getTableName(), projection, selection, newSelectionArgs, sortOrder);
                    // Binding the cursor to the request URI lets a later notifyChange on that URI
                    // reach cursor observers.
                    if(this.getResolver() != null) {
                        cursor1.setNotificationUri(this.getResolver(), uri);
                    }
                } catch (NullPointerException e) {
                    if (IMChannel.DEBUG) {
                        throw e;
                    }
                    WxLog.e(TAG, "", e);
                } catch (ArrayStoreException e) {
                    if (IMChannel.DEBUG) {
                        throw e;
                    }
                    WxLog.e(TAG, "", e);
                }
                if(cursor1 != null) {
                    cursor = new UriCursorWrapper(cursor1, uri);
                }
            }
        }

        return cursor;
    }

    /**
     * Resolves the MIME type from the matched descriptor; it does not touch any database.
     */
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        if(match < 0 || match >= daos.size()) {
            throw new IllegalArgumentException("Unknown URI " + uri + " \u8bf7\u786e\u8ba4androidmanifest\u4e2d\u914d\u7f6e\u7684provider\u662f\u5426\u662f  \u5e94\u7528\u5305\u540d+.aliwxprovider");
        } else {
            ProviderConstract.ConstractDao dao = (ProviderConstract.ConstractDao)daos.get(match);
            return dao.getType();
        }
    }

    /**
     * Any failure yields null in release builds; in debug builds it is rethrown wrapped in a
     * RuntimeException.
     */
    public Uri insert(Uri uri, ContentValues values) {
        Uri uri1 = null;
        try {
            uri1 = this.insertInternal(uri, values);
        } catch (Exception e) {
            if(IMChannel.DEBUG) {
                throw new RuntimeException(e);
            }
        }

        return uri1;
    }

    private Uri insertInternal(Uri uri, ContentValues values) {
        Uri uri1 = null;
        // Null values are rejected before any database is opened.
        if(values == null) {
            throw new IllegalArgumentException("invalid contentvalues");
        } else {
            IYWSQLiteDatabase cur = this.getDatabase(uri);
            int match = uriMatcher.match(uri);
            if(match < 0 || match >= daos.size()) {
                throw new IllegalArgumentException("Unknown URI " + uri + "  \u8bf7\u786e\u8ba4androidmanifest\u4e2d\u914d\u7f6e\u7684provider\u662f\u5426\u662f  \u5e94\u7528\u5305\u540d+.aliwxprovider");
            } else {
                // The helper inspects the values against the URI before the write; any exception
                // it raises surfaces through insert's handling.
                UriColumnHelper.checkValues(uri, values);
                ProviderConstract.ConstractDao dao = (ProviderConstract.ConstractDao)daos.get(match);
                String astrtableName = dao.getTableName();
                Uri contentUri = dao.getContentUri();
                long rawId = -1L;
                boolean isReplace = false;
                // _sqlReplace is a control flag, not a column, so it is read and then removed
                // before the values reach SQLite.
                if(values.containsKey("_sqlReplace")) {
                    isReplace = values.getAsBoolean("_sqlReplace").booleanValue();
                    values.remove("_sqlReplace");
                }

                // Replace mode overwrites a conflicting row; otherwise a constraint violation is
                // caught and rawId stays -1, so null is returned.
                if(isReplace) {
                    rawId = cur.replace(astrtableName, (String)null, values);
                } else {
                    try {
                        rawId = cur.insertOrThrow(astrtableName, (String)null, values);
                    } catch (SQLiteConstraintException e) {
                        if (IMChannel.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }

                // Only a positive row id builds a result, for example id 42 gives the descriptor's
                // content URI with /42 appended, and that row URI is what gets notified.
                if(rawId > 0L) {
                    uri1 = ContentUris.withAppendedId(contentUri, rawId);
                    if(this.isInitialized()) {
                        this.getResolver().notifyChange(uri1, null);
                    }
                }

                return uri1;
            }
        }
    }

    /**
     * Returns 0 on any failure; this path uses SysUtil.isDebug for its rethrow, and the new
     * exception carries only the original message, not its cause.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        byte rows = 0;
        int rows1;
        try {
            rows1 = this.deleteInternal(uri, selection, selectionArgs);
        } catch (Exception e) {
            if(SysUtil.isDebug()) {
                throw new RuntimeException(e.getMessage());
            }

            rows1 = rows;
        }

        return rows1;
    }

    private int deleteInternal(Uri uri, String selection, String[] selectionArgs) {
        IYWSQLiteDatabase cur = this.getDatabase(uri);
        int match = uriMatcher.match(uri);
        if(match < 0 || match >= daos.size()) {
            throw new IllegalArgumentException("Unknown URI " + uri + " \u8bf7\u786e\u8ba4androidmanifest\u4e2d\u914d\u7f6e\u7684provider\u662f\u5426\u662f  \u5e94\u7528\u5305\u540d+.aliwxprovider");
        } else {
            String[] newSelectionArgs = UriColumnHelper.buildSelectionArgs(uri, selection, selectionArgs);
            ProviderConstract.ConstractDao dao = (ProviderConstract.ConstractDao)daos.get(match);
            String tableName = dao.getTableName();
            // For ID descriptors the row id from path segment 1 is prepended, so URI T/7/u1 with
            // selection read=1 becomes _id=7 AND (read=1). The arguments were built from the
            // selection before this rewrite.
            if(dao.isIDDao()) {
                String id = (String)uri.getPathSegments().get(1);
                String rows = "_id=" + id + (TextUtils.isEmpty(selection)?"":" AND (" + selection + ")");

                selection = rows;
            }

            int rows1 = cur.delete(tableName, selection, newSelectionArgs);
            // Observers are notified on the request URI, not per deleted row, and even when no row
            // was deleted.
            if(this.isInitialized()) {
                this.getResolver().notifyChange(uri, null);
            }

            return rows1;
        }
    }

    /**
     * SQLiteException is a subclass of SQLException and is caught first, so SQLite errors are
     * always printed and give 0. Argument errors and other SQLExceptions are rethrown only in
     * debug builds, and anything else propagates.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        byte rows = 0;

        int rows1;
        try {
            rows1 = this.updateInternal(uri, values, selection, selectionArgs);
            return rows1;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            if(IMChannel.DEBUG) {
                throw e;
            }
        } catch (SQLException e) {
            if(IMChannel.DEBUG) {
                throw e;
            }
        }

        return rows;
    }

    private int updateInternal(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        IYWSQLiteDatabase cur = this.getDatabase(uri);
        int match = uriMatcher.match(uri);
        if(match < 0 || match >= daos.size()) {
            throw new IllegalArgumentException("Unknown URI " + uri + "  \u8bf7\u786e\u8ba4androidmanifest\u4e2d\u914d\u7f6e\u7684provider\u662f\u5426\u662f  \u5e94\u7528\u5305\u540d+.aliwxprovider");
        } else {
            String[] newSelectionArgs = UriColumnHelper.buildSelectionArgs(uri, selection, selectionArgs);
            UriColumnHelper.checkValues(uri, values);
            ProviderConstract.ConstractDao dao = (ProviderConstract.ConstractDao)daos.get(match);
            String tableName = dao.getTableName();
            // Same _id rewrite as in deleteInternal, so an ID URI updates at most the addressed
            // row within the given selection.
            if(dao.isIDDao()) {
                String id = (String)uri.getPathSegments().get(1);
                String rows = "_id=" + id + (TextUtils.isEmpty(selection)?"":" AND (" + selection + ")");

                selection = rows;
            }

            int rows1 = cur.update(tableName, values, selection, newSelectionArgs);
            if(this.isInitialized()) {
                this.getResolver().notifyChange(uri, null);
            }
            return rows1;
        }
    }

    /**
     * Same exception handling as update; the result is the summed row count, or 0 after a caught
     * failure.
     */
    public int batchUpdate(Uri uri, ContentValues[] allvalues, String whereClause, List<String[]> argsArray) {
        int rows = 0;
        try {
            rows = this.batchUpdateInTransaction(uri, allvalues, whereClause, argsArray);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            if(IMChannel.DEBUG) {
                throw e;
            }
        } catch (SQLException e) {
            if(IMChannel.DEBUG) {
                throw e;
            }
        }
        return rows;
    }

    /**
     * An empty array returns -1 without opening a database. argsArray is indexed in step with
     * allvalues, so it needs at least as many entries, and every row shares the same where clause.
     */
    private int batchUpdateInTransaction(Uri uri, ContentValues[] allvalues, String whereClause, List<String[]> argsArray) {
        int rows = 0;
        if(allvalues == null) {
            throw new IllegalArgumentException("invalid values");
        } else if(allvalues.length == 0) {
            return -1;
        } else {
            IYWSQLiteDatabase cur = this.getDatabase(uri);
            int match = uriMatcher.match(uri);
            if(match < 0 || match >= daos.size()) {
                throw new IllegalArgumentException("Unknown URI " + uri + "  \u8bf7\u786e\u8ba4androidmanifest\u4e2d\u914d\u7f6e\u7684provider\u662f\u5426\u662f  \u5e94\u7528\u5305\u540d+.aliwxprovider");
            } else {
                ProviderConstract.ConstractDao dao = (ProviderConstract.ConstractDao)daos.get(match);
                String tableName = dao.getTableName();
                if(dao.isIDDao()) {
                    String id = (String)uri.getPathSegments().get(1);
                    String valuesArr = "_id=" + id + (TextUtils.isEmpty(whereClause)?"":" AND (" + whereClause + ")");

                    whereClause = valuesArr;
                }

                // i follows index and selects the argument set for each value.
                int i = 0;

                // The transaction is marked successful only when all updates finish; if one
                // throws, endTransaction in finally runs without that mark and the whole batch is
                // rolled back.
                try {
                    cur.beginTransaction();
                    ContentValues[] valuesList = allvalues;
                    int count = allvalues.length;
                    for(int index = 0; index < count; ++index) {
                        ContentValues value = valuesList[index];
                        String[] newSelectionArgs = UriColumnHelper.buildSelectionArgs(uri, whereClause, argsArray.get(i));
                        UriColumnHelper.checkValues(uri, value);
                        rows += cur.update(tableName, value, whereClause, newSelectionArgs);
                        ++i;
                    }
                    cur.setTransactionSuccessful();
                } finally {
                    cur.endTransaction();
                }
                // One notification for the whole batch, sent after the transaction ends.
                if(this.isInitialized()) {
                    this.getResolver().notifyChange(uri, null);
                }
                return rows;
            }
        }
    }

    /**
     * The user id is always the last path segment, so T/7/u1 and T/u1 both use the database of u1.
     */
    private IYWSQLiteDatabase getDatabase(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if(segments.size() <= 0) {
            throw new IllegalArgumentException("userid invalid");
        } else {
            String userId = segments.get(segments.size() - 1);

            // Double-checked lookup: a quick read without locking, then a second read under the
            // map's lock so only one database is created per user.
            IYWSQLiteDatabase cur = (IYWSQLiteDatabase)this.databases.get(userId);
            if(cur == null) {
                synchronized(this.databases) {
                    cur = (IYWSQLiteDatabase)this.databases.get(userId);
                    if (cur == null) {
                        // The database name is the MD5 of the user id, with suffixes added when
                        // the app id is 2 and when multi-user mode is off, so each combination
                        // gets its own database.
                        String md5UserId = WXUtil.getMD5Value(userId);
                        if (IMChannel.getAppId() == 2)
                            md5UserId = md5UserId.concat("wx2");
                        int version=DATABASE_VERSION;
                        if (!UriColumnHelper.isMultiUser())
                            md5UserId = md5UserId.concat("0");

                        // When no creator is registered, a default one is installed and used; a
                        // creator of another type is kept, and the helper is reset instead.
                        IYWSQLiteDatabaseCreator dbCreator = DatabaseCreatorManager.getInstance().getCreator();
                        if (dbCreator == null) {
                            DatabaseCreatorManager.getInstance().setCreator(new DefaultDatabaseCreator());
                            dbCreator = DatabaseCreatorManager.getInstance().getCreator();
                        } else if (!(dbCreator instanceof DefaultDatabaseCreator)) {
                            //使用了新的dbCreator
                            UriColumnHelper.resetDatabaseCreator();
                        }

                        // The new database is cached for the user, and no entry is removed from
                        // the cache here.
                        cur = dbCreator.createYWSQLiteDatabase(getAppContext(), md5UserId, version, new DatabaseHook());
                        this.databases.put(userId, cur);

                    }
                }
            }

            return cur;
        }
    }

    /**
     * Every failure is logged and 0 is returned; unlike the other entry points, nothing is
     * rethrown in debug builds.
     */
    public int bulkInsert(Uri uri, ContentValues[] allvalues) {
        int rows = 0;

        try {
            rows = this.bulkInsertInternal(uri, allvalues);
        } catch (Exception e) {
            WxLog.e(TAG, "bulkInsert exception", e);
        }

        return rows;
    }

    /**
     * A null array throws and an empty one returns -1, before any database is opened.
     */
    private int bulkInsertInternal(Uri uri, ContentValues[] allvalues) {
        int rows = 0;
        if(allvalues == null) {
            throw new IllegalArgumentException("invalid values");
        } else if(allvalues.length == 0) {
            return -1;
        } else {
            boolean rows1 = false;
            ContentValues[] isReplace = allvalues;
            int len = allvalues.length;

            // The replace flag is removed from every value, and the last value that carries it
            // sets the mode for the whole batch. This happens before the URI is checked, so the
            // values are changed even if the URI is unknown.
            for(int rawId = 0; rawId < len; ++rawId) {
                ContentValues resolver = isReplace[rawId];
                if(resolver.containsKey("_sqlReplace")) {
                    rows1 = resolver.getAsBoolean("_sqlReplace").booleanValue();
                    resolver.remove("_sqlReplace");
                }
            }

            IYWSQLiteDatabase database = this.getDatabase(uri);
            int match = uriMatcher.match(uri);
            if(match < 0 || match >= daos.size()) {
                throw new IllegalArgumentException("Unknown URI " + uri + " \u8bf7\u786e\u8ba4androidmanifest\u4e2d\u914d\u7f6e\u7684provider\u662f\u5426\u662f  \u5e94\u7528\u5305\u540d+.aliwxprovider");
            } else {
                ProviderConstract.ConstractDao dao = (ProviderConstract.ConstractDao)daos.get(match);
                String astrtableName = dao.getTableName();
                Uri contentUri = dao.getContentUri();
                // The resolver is fetched once; it stays null before onCreate, and then no per-row
                // notifications are sent.
                ContentResolver resolver = null;
                if(this.isInitialized()) {
                    resolver = this.getResolver();
                }
                try {
                    database.beginTransaction();
                    int rawId1 = 0;
                    ContentValues[] valuesList = allvalues;
                    int count = allvalues.length;

                    // A constraint failure is logged and skipped without ending the transaction,
                    // so three values with one duplicate return 2. Each inserted row is notified
                    // by its own row URI.
                    for(int index = 0; index < count; ++index) {
                        ContentValues value = valuesList[index];
                        UriColumnHelper.checkValues(uri, value);
                        long rawId2 = -1L;
                        if(rows1) {
                            rawId2 = database.replace(astrtableName, (String) null, value);
                        } else {
                            try {
                                rawId2 = database.insertOrThrow(astrtableName, (String) null, value);
                            } catch (SQLiteConstraintException e) {
                                WxLog.e(TAG, "insertOrThrow", e);
                            }
                        }

                        if(rawId2 > 0L) {
                            if(resolver != null) {
                                resolver.notifyChange(ContentUris.withAppendedId(contentUri, rawId2), null);
                            }
                            ++rawId1;
                        }
                    }
                    // Reached only when no exception escaped the loop; otherwise endTransaction
                    // rolls back every row, even those already notified.
                    database.setTransactionSuccessful();
                    rows = rawId1;
                } finally {
                    database.endTransaction();
                }
                return rows;
            }
        }
    }
}
