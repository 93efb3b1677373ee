/*
 * Defines the SQLite table that keeps one row per conversation and exposes it to a content
 * provider. ConversationDao builds the create statement once, in a static block, from the
 * ConversationColumns names plus the _ID column inherited through WXBaseColumns, and runs it in
 * createTable. ConversationItemDao reuses that DAO for single-row access: it reports an item MIME
 * type and creates nothing. ConversationTable ties the table name to a content URI under
 * WXProvider.authorityUri.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;

public class ConversationsConstract implements ProviderConstract{


	public static class ConversationDao implements ConstractDao{
		/**
		 * Built once when the class loads; both DAOs return this same string from getDBSQL.
		 */
		private static final String createSql;
		static{
			StringBuilder sql = new StringBuilder(256);
			// conversationId is unique and not null, so inserting a second row with the same id
			// fails. unReadCount is not null and has no default, so every insert must supply it.
			// Only top has a default, which is 0.
			sql.append("create table if not exists ")
			.append(ConversationTable.TABLE_NAME).append(" (")
			.append(ConversationTable._ID)//重要!!!!!!!!!!!每个表都要增加此字段,并且是首列
			.append(" integer primary key autoincrement,")
			.append(ConversationTable.CONVERSATION_ID)// conversationid
			.append(" text not null unique,")
			.append(ConversationTable.CONVERSATION_CONTENT)// 会话最后一条显示内容
			.append(" text,")
			.append(ConversationTable.CONVERSATION_LATEST_AUTHOR_ID)// 会话最后一条内容的作者id
			.append(" text,")
			.append(ConversationTable.CONVERSATION_USERIDS)// 会话内的人
			.append(" text,")
			.append(ConversationTable.CONVERSATION_MESSAGETIME)// 会话排序用的时间戳（毫秒）
			.append(" long,")
			.append(ConversationTable.CONVERSATION_EXTEND_DATA)// 会话扩展字段，用json格式保存会话扩展信息
			.append(" text,")
			.append(ConversationTable.CONVERSATION_READ_TIMESTAMP)// 已读消息的时间戳
			.append(" long,")
			.append(ConversationTable.CONVERSATION_UNREAD)//未读消息数
			.append(" integer not null,")
			.append(ConversationTable.CONVERSATION_EXTEND_INTDATA1)//扩展int类型字段
			.append(" integer,")
			.append(ConversationTable.CONVERSATION_TYPE)//会话类型
			.append(" integer,")
			.append(ConversationTable.CONVERSATION_TOP)//会话置顶时间戳
			.append(" long default 0,")
			.append(ConversationTable.CONVERSATION_DRAFT)//草稿
			.append(" text,")
			.append(ConversationTable.CONVERSATION_DRAFT_TIME)//草稿时间
			.append(" long,")
			.append(ConversationTable.CONVERSATION_SUB_TYPE)
			.append(" integer,")
			.append(ConversationTable.CONVERSATION_EXTRA1)//预留字段
			.append(" text,")
			.append(ConversationTable.CONVERSATION_EXTRA2)//预留字段
			.append(" text,")
			.append(ConversationTable.CONVERSATION_MSG_RECEIVE_FLAG)//接收消息开关状态标记
			.append(" integer")
			.append(");");
			createSql = sql.toString();
		}
		@Override
		public String getDBSQL() {
			return createSql;
		}
		@Override
		public String getTableName() {
			return ConversationTable.TABLE_NAME;
		}
		@Override
		public Uri getContentUri() {
			return ConversationTable.CONTENT_URI;
		}
		@Override
		public boolean isIDDao() {
			// False marks this as the whole-table DAO; ConversationItemDao returns true for the
			// single-row form.
			return false;
		}
		@Override
		public String getType() {
			// Yields "vnd.android.cursor.dir/conversation", the Android MIME type for a set of
			// rows.
			return "vnd.android.cursor.dir/" + ConversationTable.TABLE_NAME;
		}
		@Override
		public void createTable(IYWSQLiteDatabase db) {
			// Because of "if not exists", repeated calls do nothing on an existing table, but they
			// also never add columns to a table created from an older statement.
			db.execSQL(createSql);
		}

	}

	/**
	 * Shares the table name, SQL and URI of ConversationDao but describes a single row.
	 */
	public static class ConversationItemDao extends ConversationDao{

		@Override
		public boolean isIDDao() {
			return true;
		}
		@Override
		public String getType() {
			return  "vnd.android.cursor.item/" + ConversationTable.TABLE_NAME;
		}
		/**
		 * Does nothing, so the table is created only when createTable is called on a plain
		 * ConversationDao.
		 */
		@Override
		public void createTable(IYWSQLiteDatabase db) {
		}
	}

	/**
	 * Holds no state; the private constructor blocks instances, and the two interfaces supply the
	 * column-name constants.
	 */
	public static final class ConversationTable implements ConversationColumns,WXBaseColumns{

		private ConversationTable(){}

		/**
		 * The table name
		 */
		public static final String TABLE_NAME = "conversation";

		/**
		 * Gets the content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(WXProvider.authorityUri, TABLE_NAME);

	}








	public  interface ConversationColumns{
		/**
		 * Type: TEXT
		 */
		public static final String CONVERSATION_ID = "conversationId";

		/**
		 * Type: TEXT
		 */
		public static final String CONVERSATION_CONTENT = "content";
		/**
		 * Type: TEXT
		 */
		public static final String CONVERSATION_LATEST_AUTHOR_ID = "latestAuthorId";
		/**
		 * Type: TEXT
		 */
		public static final String CONVERSATION_USERIDS = "userIds";
		/**
		 * Type: LONG
		 */
		public static final String CONVERSATION_MESSAGETIME = "messageTime";
		/**
		 * TYPE：TEXT
		 */
		public static final String CONVERSATION_EXTEND_DATA = "extendData";
		/**
		 * TYPE: LONG
		 */
		public static final String CONVERSATION_READ_TIMESTAMP = "readTimestamp";

		/**
		 * TYPE:INTEGER
		 */
		public static final String CONVERSATION_UNREAD = "unReadCount";

		/**
		 * TYPE:INTEGER
		 */
		public static final String CONVERSATION_EXTEND_INTDATA1 = "extendInt1";

		/**
		 * Declared long with default 0 in the create statement, so a row inserted without a value
		 * reads 0.
		 */
		public static final String CONVERSATION_TOP = "top";

		/**
		 * TYPE:INTEGER
		 */
		public static final String CONVERSATION_TYPE = "type";


		/**
		 * TYPE：TEXT
		 */
		public static final String CONVERSATION_DRAFT = "draft";
		/**
		 * TYPE：LONG
		 */
		public static final String CONVERSATION_DRAFT_TIME = "draft_time";
		/*
		* Type:INTEGER
		* */
		public static final String CONVERSATION_SUB_TYPE = "subType";

		/**
		 * Reserved text columns that are created in the schema but given no fixed meaning by this
		 * code.
		 */
		public static final String CONVERSATION_EXTRA1 = "extraData1";
		public static final String CONVERSATION_EXTRA2 = "extraData2";

		/**
		 * Integer flag column for the receive-message setting; it is the last column in the create
		 * statement and may be null.
		 */
		public static final String CONVERSATION_MSG_RECEIVE_FLAG = "msgReceiveFlag";


	}

}
