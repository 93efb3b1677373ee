/*
 * Defines the SQLite table that caches one self-service menu per shop conversation, stored as JSON
 * text with a last-update time. SelfHelpMenuDao assembles its create statement once at class load
 * and executes it. SelfHelpMenuItemDao keeps the same table and URI but marks single-row access
 * and skips table creation. SelfHelpMenuTable joins the column names to the table name and its
 * content URI.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;

/**
 * 自助服务账号入口数据库表结构
 *
 */
public class SelfHelpMenuConstant implements ProviderConstract {
	
	public static class SelfHelpMenuDao implements ConstractDao {

		private static final String createSql;

		static {
			// shopConversationId is unique and not null, so each conversation holds at most one
			// menu row.
			StringBuilder sql = new StringBuilder();
			sql.append("create table if not exists ")
					.append(SelfHelpMenuTable.TABLE_NAME)
					.append("(")
					.append(SelfHelpMenuTable._ID)
					.append(" integer primary key autoincrement,")
					.append(SelfHelpMenuTable.SHOP_CONVERSATION_ID)
					.append(" text not null unique,")
					.append(SelfHelpMenuTable.SELF_MENU_JSON)
					.append(" text,")
					.append(SelfHelpMenuTable.LAST_UPDATE_TIME)
					.append(" long")
					.append(");");
			createSql = sql.toString();
		}

		@Override
		public String getDBSQL() {
			return createSql;
		}

		@Override
		public String getTableName() {
			return SelfHelpMenuTable.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return SelfHelpMenuTable.CONTENT_URI;
		}

		@Override
		public boolean isIDDao() {
			// False marks the whole-table DAO; SelfHelpMenuItemDao returns true.
			return false;
		}

		@Override
		public String getType() {
			return "vnd.android.cursor.dir/"
					+ SelfHelpMenuTable.TABLE_NAME;
		}

		@Override
		public void createTable(IYWSQLiteDatabase db) {
			db.execSQL(createSql);
		}
	}

	public static class SelfHelpMenuItemDao extends SelfHelpMenuDao {
		@Override
		public boolean isIDDao() {
			return true;
		}

		/**
		 * Creates nothing; the table comes only from SelfHelpMenuDao.createTable.
		 */
		@Override
		public void createTable(IYWSQLiteDatabase db) {

		}
		
		@Override
		public String getType() {
			return "vnd.android.cursor.item/"
					+ SelfHelpMenuTable.TABLE_NAME;
		}
	}

	public interface SelfHelpMenuColumns {
		/**
		 * Type: TEXT
		 */
		public static final String SHOP_CONVERSATION_ID = "shopConversationId";

		/**
		 * Type: TEXT
		 */
		public static final String SELF_MENU_JSON = "selfMenuJson";
		/**
		 * Type: LONG
		 */
		public static final String LAST_UPDATE_TIME = "lastUpdateTime";
	}

	public static final class SelfHelpMenuTable implements WXBaseColumns, SelfHelpMenuColumns {

		public static final String TABLE_NAME = "selfHelpMenu";
		
		/**
		 * Resolves to the provider authority URI with "selfHelpMenu" appended as one path segment.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.authorityUri, TABLE_NAME);

		private SelfHelpMenuTable() {
		}
	}


}
