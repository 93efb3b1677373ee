/*
 * Defines the SQLite schema for chat messages, @-mention records and the per-mention user list,
 * along with the column-name constants used to refer to those tables. Each table has three parts:
 * a final holder class with the table name and its content Uri under the provider authority; a Dao
 * that builds the create statement once in a static block and then creates the table followed by
 * its indexes; and an Item subclass that only switches isIDDao to true and reports the single-row
 * MIME type. The create statements are built from the column constants, so each constant's value
 * is the column's real name. Every statement uses "if not exists", so running createTable again on
 * an existing database leaves its tables and indexes as they are.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.pnf.dex2jar3;

/**
 * Only the nested types carry behaviour; Constract itself declares no members of its own.
 */
public class Constract implements ProviderConstract
{
    //Message
    public interface MessageColumns{
        /**
         * Each value is the literal column name used in MessageDao's create statement. Changing a
         * value renames the column only for databases created afterwards, because the "if not
         * exists" statement never alters a table that already exists.
         */
        public final static String MESSAGE_ID = "messageId";
        public final static String MESSAGE_CONVERSATIONID = "conversationId";
        public final static String MESSAGE_SENDID = "sendId";
        public final static String MESSAGE_CONTENT = "content";
        /**
         * Despite its name, this constant maps to the mimeType column, which the table declares as
         * integer. The textual media type goes in the mediamimetype column below.
         */
        public final static String MESSAGE_TYPE = "mimeType";
        public final static String MESSAGE_MIMETYPE = "mediamimetype";
        public final static String MESSAGE_HASREAD = "hasRead";
        public final static String MESSAGE_HASSEND = "hasSend";
        public final static String MESSAGE_HASDOWNLOAD = "hasDownLoad";
        public final static String MESSAGE_TIME = "time";
        public final static String MESSAGE_REALLY_READED = "msgreallyreaded";
        public final static String MESSAGE_CHANGER_ID = "changerId";
        public final static String MESSAGE_DEGRADE_TEXT = "degradeText";
        public final static String MESSAGE_FROM = "msgFrom";
        public final static String MESSAGE_DELETED = "deleted";
        public final static String MESSAGE_BLOCK = "block";
        public final static String MESSAGE_ATFLAG = "atFlag";
        public final static String EXTRA_STRING_DATA1 = "stringData1"; // 扩展字段
        public final static String EXTRA_STRING_DATA2 = "stringData2"; // 扩展字段
        public final static String EXTRA_STRING_DATA3 = "stringData3"; // 扩展字段
        public final static String EXTRA_INT_DATA1 = "intData1"; // 扩展字段
        /**
         * Declared integer in the table, so this flag is stored as a number; SQLite has no
         * separate boolean type.
         */
        public static final String MESSAGE_IS_CLOUD_MSG = "isCloudMsg";
        public static final String MESSAGE_IS_SELFHELP_MENU_CARD = "isSelfHelpMenuH5Card";
        
        public static final String MESSAGE_CUSTOM_MSG_SUB_TYPE = "customMsgSubType";
        public static final String MESSAGE_CUSTOM_MSG_SUB_TYPE_1 = "customMsgSubType1";

        public final static String TRIBE_EXTRA_INFO = "tribeExtraInfo"; // 群扩展信息
        public final static String MESSAGE_TRIBE_SYS_MSG_TYPE = "tribeSysMsgType"; // 群系统消息类型
    }

    /**
     * Implements the media column interfaces so every message column can be named as
     * MessageTable.X, including mediaSize, which is inherited through three of them. Java treats a
     * constant reached through several interfaces as one field, so there is no ambiguity.
     */
    public static final class MessageTable implements WXBaseColumns, MessageColumns,
                                                      AudioMessageColumns, VideoMessageColumns,
                                                      GeoMessageColumns, ImageMessageColumns
    {
        public static final String tableName = "message";

        /**
         * Appends the table name to the authority Uri as one encoded path segment, giving the
         * authority followed by /message. Both MessageDao and MessageItem return this same
         * instance.
         */
        public static final Uri contentUri  = Uri.withAppendedPath(WXProvider.authorityUri, tableName);

        private MessageTable() {};
    }

    /**
     * Describes the message table as a whole. createTable must run before the table or its indexes
     * are used.
     */
    public static class MessageDao implements ConstractDao
    {
        /**
         * Set once in the static block when the class is initialised, and shared by every
         * MessageDao and MessageItem instance.
         */
        private final static String createSql;
        /**
         * This is an instance field, so each Dao object builds its own copy of these strings. In
         * SQLite, index names share one namespace across the whole database, and "if not exists"
         * silently skips a name that is already taken. Any new index here therefore needs a name
         * that no other table uses.
         */
        private final String[] indexSqls = new String[]{
                "create index if not exists index_cvsId on " + MessageTable.tableName + "(" + MessageColumns.MESSAGE_CONVERSATIONID + ")",
                "create index if not exists index_cloud_single on " + MessageTable.tableName + "(" + MessageColumns.MESSAGE_ID + "," + MessageColumns.MESSAGE_SENDID + "," + MessageColumns.MESSAGE_CONVERSATIONID + ")",
        };
        static
        {
            // 256 is only the starting capacity; the builder grows as the column clauses are
            // appended.
            StringBuilder sb = new StringBuilder(256);
            // The uq constraint at the end makes the triple messageId, sendId, conversationId
            // unique. Inserting messageId 5 from sender a in conversation c twice is rejected
            // under default conflict handling. Because SQLite treats NULLs as distinct, two rows
            // with messageId 5, conversation c and a null sendId are both kept. Under SQLite's
            // affinity rules, the declared type long gets NUMERIC affinity and double gets REAL,
            // so numbers are still stored numerically. AUTOINCREMENT on _id stops the ids of
            // deleted rows from being handed out again.
            sb.append("create table if not exists ").append(MessageTable.tableName).append(" (")
                    .append("_id").append(" integer primary key autoincrement,")
                    .append(MessageColumns.MESSAGE_ID).append(" long not null,")
                    .append(MessageColumns.MESSAGE_CONVERSATIONID).append(" text not null,")
                    .append(MessageColumns.MESSAGE_SENDID).append(" text,")
                    .append(MessageColumns.MESSAGE_CONTENT).append(" text,")
                    .append(AudioMessageColumns.MESSAGE_DURATION).append(" integer,")
                    .append(MessageColumns.MESSAGE_TYPE).append(" integer,")
                    .append(MessageColumns.MESSAGE_MIMETYPE).append(" text,")
                    .append(FileMessageColums.MESSAGE_MEDIASIZE).append(" integer,")
                    .append(ImageMessageColumns.MESSAGE_IMAGEPREURL).append(" text,")
                    .append(MessageColumns.MESSAGE_HASREAD).append(" integer,")
                    .append(MessageColumns.MESSAGE_HASSEND).append(" integer,")
                    .append(MessageColumns.MESSAGE_HASDOWNLOAD).append(" integer,")
                    .append(MessageColumns.MESSAGE_TIME).append(" long,")
                    .append(ImageMessageColumns.MESSAGE_IMAGEWIDTH).append(" integer,")
                    .append(ImageMessageColumns.MESSAGE_IMAGEHEIGHT).append(" integer,")

                    .append(MessageColumns.MESSAGE_TRIBE_SYS_MSG_TYPE).append(" text,")
                    .append(MessageColumns.MESSAGE_CHANGER_ID).append(" integer,")
                    .append(VideoMessageColumns.MESSAGE_SERVICE).append(" text,")
                    .append(MessageColumns.MESSAGE_DEGRADE_TEXT).append(" text,")
                    .append(MessageColumns.MESSAGE_REALLY_READED).append(" integer,")
                    .append(MessageColumns.EXTRA_STRING_DATA1).append(" text,")
                    .append(MessageColumns.EXTRA_STRING_DATA2).append(" text,")
                    .append(MessageColumns.EXTRA_STRING_DATA3).append(" text,")
                    .append(MessageColumns.EXTRA_INT_DATA1).append(" integer,")

                    .append(MessageColumns.TRIBE_EXTRA_INFO).append(" text,") // 群扩展信息字段

                    .append(MessageColumns.MESSAGE_IS_CLOUD_MSG).append(" integer,")
                    .append(GeoMessageColumns.MESSAGE_LONGITUDE).append(" double,")
                    .append(GeoMessageColumns.MESSAGE_LATITUDE).append(" double,")
                    .append(MessageColumns.MESSAGE_FROM).append(" text,")
                    .append(MessageColumns.MESSAGE_IS_SELFHELP_MENU_CARD).append(" integer default 0,")
                    .append(MessageColumns.MESSAGE_DELETED).append(" integer default 0,")
                    .append(MessageColumns.MESSAGE_BLOCK).append(" blob,")
                    .append(MessageColumns.MESSAGE_ATFLAG).append(",")
                    .append(MessageColumns.MESSAGE_CUSTOM_MSG_SUB_TYPE).append(" integer ,")
                    .append("CONSTRAINT uq UNIQUE (").append(MessageColumns.MESSAGE_ID).append(",").append(MessageColumns.MESSAGE_SENDID).append(",").append(MessageColumns.MESSAGE_CONVERSATIONID).append(")")
                    .append(");");

            createSql = sb.toString();
        };

        /**
         * Returns only the table statement; the two index statements are run solely by
         * createTable.
         */
        @Override
        public String getDBSQL()
        {
            return createSql;
        }

        @Override
        public String getTableName()
        {
            return MessageTable.tableName;
        }

        @Override
        public Uri getContentUri()
        {
            return MessageTable.contentUri;
        }

        /**
         * Returns false alongside the dir MIME type; MessageItem pairs true with the item type.
         */
        @Override
        public boolean isIDDao()
        {
            return false;
        }

        /**
         * Yields vnd.android.cursor.dir/message, the Android prefix for a result of zero or more
         * rows.
         */
        @Override
        public String getType()
        {
            return "vnd.android.cursor.dir/" + MessageTable.tableName;
        }

        /**
         * The table has to exist before its indexes, because create index on a missing table
         * fails, so this order must stay. Both steps do nothing for objects that already exist.
         */
        @Override
        public void createTable(IYWSQLiteDatabase db)
        {
            db.execSQL(createSql);
            createIndexes(db);
        }

        /**
         * Runs the statements in array order and skips any null or empty entry, which
         * TextUtils.isEmpty reports as true.
         */
        private void createIndexes(IYWSQLiteDatabase db){
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            for(String indexSql : indexSqls){
                if(!TextUtils.isEmpty(indexSql)) {
                    db.execSQL(indexSql);
                }
            }
        }
    }

    /**
     * Keeps the inherited createTable, so calling it on an item object runs the same table and
     * index statements as MessageDao.
     */
    public static class MessageItem extends MessageDao
    {
        @Override
        public boolean isIDDao()
        {
            return true;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.item/" + MessageTable.tableName;
        }
    }

    // ////////////////////////////////////////////////@AtMsg///////////////////////////////////////////
    public interface AtMsgRelatedColumns{
        /**
         * These values are the column names of the mention table. conversationId is the same
         * string the message table uses for its conversation column.
         */
        public final static String AT_MSG_RELATED_MSGID = "msgId";
        public final static String AT_MSG_RELATED_CONVERSATIONID = "conversationId";

        //主消息的未读标识
        public final static int UNREAD = 0;
        public final static int READ = 1;

        //@记录的方向：接收(rec)或发送(send)
        public final static int REC_AT = 1;
        public final static int SEND_AT = 0;

        /**
         * senderId is part of the mention table's uniqueness key, together with msgId and
         * conversationId.
         */
        public final static String AT_MSG_RELATED_SENDER_ID = "senderId";
        public final static String AT_MSG_RELATED_SEND_TIME = "sendTime";
        public final static String AT_MSG_RELATED_READ_STATE = "readState";
        public final static String AT_MSG_RELATED_READ_COUNT = "readCount";
        public final static String AT_MSG_RELATED_UNREAD_COUNT = "unReadCount";
        public final static String AT_MSG_RELATED_DIRECTION = "direction";
    }

    /**
     * Column names for the per-user rows. READ_STATE is the same readState string, and UNREAD/READ
     * the same 0 and 1, as in the mention table, but here they are stored per uid row.
     */
    public interface AtUserListColumns{
        public final static String AT_MSG_ID = "atMsgId";
        public final static String USER_ID = "uid";
        //主消息的未读标识
        public final static int UNREAD = 0;
        public final static int READ = 1;
        public final static String READ_STATE = "readState";
    }

    /**
     * Holds the mention table's name and Uri. Implementing the column interface exposes its column
     * names as AtMessagesTable.X.
     */
    public static final class AtMessagesTable implements WXBaseColumns, AtMsgRelatedColumns{
        public static final String tableName = "atMessages";
        public static final Uri contentUri  = Uri.withAppendedPath(WXProvider.authorityUri, tableName);
        private AtMessagesTable() {}
    }

    public static class AtMessagesDao implements ConstractDao
    {
        private final static String createSql;
        /**
         * index_single covers msgId, conversationId and senderId. Like index_atMsg_msgId, its name
         * must stay unique among all indexes in the database.
         */
        private final String[] indexSqls = new String[]{
                "create index if not exists index_atMsg_msgId on " + AtMessagesTable.tableName + "(" + AtMsgRelatedColumns.AT_MSG_RELATED_MSGID + ")",
                "create index if not exists index_single on " + AtMessagesTable.tableName + "(" + AtMsgRelatedColumns.AT_MSG_RELATED_MSGID + "," + AtMsgRelatedColumns.AT_MSG_RELATED_CONVERSATIONID + "," + AtMsgRelatedColumns.AT_MSG_RELATED_SENDER_ID + ")",
        };

        static
        {
            StringBuilder sb = new StringBuilder(256);
            // The uq constraint lists msgId, senderId, conversationId, a different order from
            // index_single, but uniqueness does not depend on order. A second row for msgId 7,
            // sender s, conversation g is rejected, while rows whose senderId is null never
            // collide. senderId is the last column, so its clause has no trailing comma and the
            // constraint is prefixed with one.
            sb.append("create table if not exists ").append(AtMessagesTable.tableName).append(" (")
                    .append("_id").append(" integer primary key autoincrement,")
                    .append(AtMsgRelatedColumns.AT_MSG_RELATED_MSGID).append(" long not null,")//消息ID
                    .append(AtMsgRelatedColumns.AT_MSG_RELATED_CONVERSATIONID).append(" text not null,")//群会话ID
                    .append(AtMsgRelatedColumns.AT_MSG_RELATED_READ_COUNT).append(" integer,")//被@到的阅读数
                    .append(AtMsgRelatedColumns.AT_MSG_RELATED_UNREAD_COUNT).append(" integer,")//被@到的未读数
                    .append(AtMsgRelatedColumns.AT_MSG_RELATED_READ_STATE).append(" integer,")//主消息的未读标识:read=1;unread=0
                    .append(AtMsgRelatedColumns.AT_MSG_RELATED_DIRECTION).append(" integer,")//0:send_at; 1:rec_at
                    .append(AtMsgRelatedColumns.AT_MSG_RELATED_SEND_TIME).append(" integer,")
                    .append(AtMsgRelatedColumns.AT_MSG_RELATED_SENDER_ID).append(" text ")
                    .append(",").append("CONSTRAINT uq UNIQUE (").append(AtMsgRelatedColumns.AT_MSG_RELATED_MSGID)
                    .append(",").append(AtMsgRelatedColumns.AT_MSG_RELATED_SENDER_ID).append(",").append(AtMsgRelatedColumns.AT_MSG_RELATED_CONVERSATIONID).append(")").append(");");

            createSql = sb.toString();
        };

        @Override
        public String getDBSQL()
        {
            return createSql;
        }

        @Override
        public String getTableName()
        {
            return AtMessagesTable.tableName;
        }

        @Override
        public Uri getContentUri()
        {
            return AtMessagesTable.contentUri;
        }

        @Override
        public boolean isIDDao()
        {
            return false;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.dir/" + AtMessagesTable.tableName;
        }

        /**
         * Same order as the message Dao: the table first, then the indexes, each skipped if
         * already present.
         */
        @Override
        public void createTable(IYWSQLiteDatabase db)
        {
            db.execSQL(createSql);
            createIndexes(db);
        }

        /**
         * Skips null or empty entries before executing each index statement.
         */
        private void createIndexes(IYWSQLiteDatabase db){
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            for(String indexSql : indexSqls){
                if(!TextUtils.isEmpty(indexSql)) {
                    db.execSQL(indexSql);
                }
            }
        }
    }

    /**
     * Inherits createTable, so an item object also creates the table and its indexes.
     */
    public static class AtMessagesItem extends AtMessagesDao
    {
        @Override
        public boolean isIDDao()
        {
            return true;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.item/" + AtMessagesTable.tableName;
        }
    }

    /**
     * Holds the per-user list table's name and Uri.
     */
    public static final class AtUserListTable implements WXBaseColumns, AtUserListColumns{
        public static final String tableName = "atUserListTable";
        public static final Uri contentUri  = Uri.withAppendedPath(WXProvider.authorityUri, tableName);
        private AtUserListTable() {}
    }

    /**
     * Creates one table keyed by the pair atMsgId and uid, plus a single index on that same pair.
     */
    public static class AtUserListDao implements ConstractDao
    {
        private final static String createSql;
        private final String[] indexSqls = new String[]{
                "create index if not exists index_atUser_msgId_uid on " + AtUserListTable.tableName + "(" + AtUserListColumns.AT_MSG_ID + "," + AtUserListColumns.USER_ID + ")",
        };
        static
        {
            StringBuilder sb = new StringBuilder(256);
            // The unique pair (atMsgId, uid) allows one row per uid for each atMsgId. Because uid
            // is nullable and SQLite treats NULLs as distinct, several rows with the same atMsgId
            // and no uid can coexist.
            sb.append("create table if not exists ").append(AtUserListTable.tableName).append(" (")
                    .append("_id").append(" integer primary key autoincrement,")
                    .append(AtUserListColumns.AT_MSG_ID).append(" long not null,")
                    .append(AtUserListColumns.USER_ID).append(" text,")//@人的userId
                    .append(AtUserListColumns.READ_STATE).append(" integer")//主消息的未读标识:read=1;unread=0
                    .append(",").append("CONSTRAINT uq UNIQUE (").append(AtUserListColumns.AT_MSG_ID)
                    .append(",").append(AtUserListColumns.USER_ID).append(")").append(");");
            createSql = sb.toString();
        }

        @Override
        public String getDBSQL()
        {
            return createSql;
        }

        @Override
        public String getTableName()
        {
            return AtUserListTable.tableName;
        }

        @Override
        public void createTable(IYWSQLiteDatabase db)
        {
            db.execSQL(createSql);
            createIndexes(db);
        }

        /**
         * This loop has no empty check, so every entry in indexSqls must be a complete, non-empty
         * statement.
         */
        private void createIndexes(IYWSQLiteDatabase db){
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            for(String indexSql : indexSqls){
                db.execSQL(indexSql);
            }
        }

        @Override
        public Uri getContentUri()
        {
            return AtUserListTable.contentUri;
        }

        @Override
        public boolean isIDDao()
        {
            return false;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.dir/" + AtUserListTable.tableName;
        }
    }

    /**
     * Declared final, so no further subclass can change this item behaviour; it inherits
     * createTable as is.
     */
    public static final class AtUserListItem extends AtUserListDao
    {
        @Override
        public boolean isIDDao()
        {
            return true;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.item/" + AtUserListTable.tableName;
        }
    }

    /**
     * Extends FileMessageColums, so mediaSize is also reachable through this interface. In the
     * message table, width and height are integer columns and imagePreUrl is text.
     */
    public interface ImageMessageColumns extends FileMessageColums{
        public final static String MESSAGE_IMAGEWIDTH = "imageWidth";
        public final static String MESSAGE_IMAGEHEIGHT = "imageHeight";
        public final static String MESSAGE_IMAGEPREURL = "imagePreUrl";
    }

    /**
     * Both coordinates are declared double in the message table, which gives them REAL affinity.
     */
    public interface GeoMessageColumns{
        public final static String MESSAGE_LONGITUDE = "longitude";
        public final static String MESSAGE_LATITUDE = "latitude";
    }

    public interface VideoMessageColumns extends FileMessageColums{
        public final static String MESSAGE_SERVICE = "mediaService";
    }

    public interface AudioMessageColumns extends FileMessageColums{
        public final static String MESSAGE_DURATION = "duration";
    }

    /**
     * Base for the image, video and audio column interfaces. Its single column is declared integer
     * in the message table.
     */
    public interface FileMessageColums{
        public final static String MESSAGE_MEDIASIZE = "mediaSize";
    }
}
