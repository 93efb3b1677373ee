/*
 * Declares two SQLite tables, one for groups (tribes) and one for group memberships, each with a
 * whole-table DAO and an item DAO for a content provider. TribeDao and TribeUserDao each build
 * their create statement once in a static block and run it in createTable. TribeItemDao and
 * TribeUserItemDao change only isIDDao and the MIME type and inherit createTable, so calling it on
 * them runs the same statement. TribeTable and TribeUserTable map the column constants to table
 * names and content URIs, and membership rows point to a group through the tribe_id column.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;

public class TribesConstract implements ProviderConstract {

	public static class TribeDao implements ConstractDao {
		/**
		 * Shared with TribeItemDao, which inherits both getDBSQL and createTable.
		 */
		private static final String createSql;

		static {
			StringBuilder sql = new StringBuilder(256);
			// tribeid is a unique, non-null long, so each group id maps to one row; every other
			// column accepts null. CACHE_TYPE writes a column named "type", which is separate from
			// tribeType.
			sql.append("create table if not exists ")
					.append(TribeTable.TABLE_NAME)
					.append(" (")
					.append(TribeTable._ID)
					.append(" integer primary key autoincrement,")
					.append(TribeTable.TRIBE_ID).append(" long not null unique, ")//重要！！！需要增加unique标记
					.append(TribeTable.TRIBE_NAME).append(" text, ")
					.append(TribeTable.TRIBE_BULLETIN).append(" text, ")
					.append(TribeTable.TRIBE_DESC).append(" text, ")
					.append(TribeTable.TRIBE_ICON).append(" text, ")
					.append(TribeTable.TRIBE_RECTYPE).append(" integer, ")
					.append(TribeTable.CACHE_TYPE).append(" integer, ")
					.append(TribeTable.TRIBE_TYPE).append(" integer, ")
					.append(TribeTable.TRIBE_CHECK_MODE).append(" integer, ")
					.append(TribeTable.TRIBE_MEMBER_COUNT).append(" integer, ")
					.append(TribeTable.TRIBE_MASTER).append(" text,")
					.append(TribeTable.TRIBE_ROLE).append(" text,")//增加TribeUser冗余字段，用于查询是否群管理员等
					.append(TribeTable.TRIBE_FULLNAME).append(" text, ")//跟群成员接口相关，增加字段 giantCache 对应 fullname
					.append(TribeTable.TRIBE_SHORTNAME).append(" text, ")//跟群成员接口相关，增加字段 giantCache 对应 shortname
					.append(TribeTable.TRIBE_VALIDATECODE).append(" text, ")//跟群成员接口相关，增加字段 giantCache 对应 validatecode
					.append(TribeTable.TRIBE_BULLETIN_LASTMODIFIED).append(" integer,")//群公告冗余字段，更新公告能减少查询
					.append(TribeTable.TRIBE_MEMBER_LASTMODIFIED).append(" integer,")//记录最后一次更新成员列表的时间
					.append(TribeTable.TRIBE_INFO_LASTMODIFIED).append(" integer,")
					.append(TribeTable.ENABLE_AT_ALL).append(" integer")//是否可以@所有人
					.append(");");
			createSql = sql.toString();
		}

		@Override
		public String getDBSQL() {
			return createSql;
		}

		@Override
		public String getTableName() {
			return TribeTable.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return TribeTable.CONTENT_URI;
		}

		@Override
		public boolean isIDDao() {
			return false;
		}

		@Override
		public String getType() {
			return "vnd.android.cursor.dir/" + TribeTable.TABLE_NAME;
		}

		@Override
		public void createTable(IYWSQLiteDatabase db) {
			db.execSQL(createSql);
		}
	}

    /**
     * Stores group membership as one row per pair of group id and user id.
     */
    public static class TribeUserDao implements ConstractDao {
		private static final String createSql;

		static {
			// 128 is only the starting capacity; the StringBuilder grows when the statement is
			// longer.
			StringBuilder sql = new StringBuilder(128);
			// The table constraint uq makes the pair (tribe_id, user_id) unique, so a user can be
			// in many groups but appear only once per group. Neither column is declared not null,
			// and SQLite treats pairs containing a null as distinct.
			sql.append("create table if not exists ")
					.append(TribeUserTable.TABLE_NAME)
					.append(" (")
					.append(TribeUserTable._ID)
					.append(" integer primary key autoincrement,")
					.append(TribeUserTable.TRIBE_USER_TRIBE_ID)
					.append(" long, ")
                    .append(TribeUserTable.TRIBE_USER_TRIBE_ROLE)
                    .append(" text, ")
                    .append(TribeUserTable.TRIBE_USER_TRIBE_NICK)
                    .append(" text, ")
					.append(TribeUserTable.TRIBE_USER_ID)
					.append(" text, ")
					.append("CONSTRAINT uq UNIQUE (").append(TribeUserTable.TRIBE_USER_TRIBE_ID).append(",").append(TribeUserTable.TRIBE_USER_ID).append(")")
	              .append(");");
			createSql = sql.toString();
		}

		@Override
		public String getDBSQL() {
			return createSql;
		}

		@Override
		public String getTableName() {
			return TribeUserTable.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return TribeUserTable.CONTENT_URI;
		}

		@Override
		public boolean isIDDao() {
			return false;
		}

		@Override
		public String getType() {
			return "vnd.android.cursor.dir/"
					+ TribeUserTable.TABLE_NAME;
		}

		@Override
		public void createTable(IYWSQLiteDatabase db) {
			db.execSQL(createSql);
		}
	}

	/**
	 * Unlike the item DAOs in the other tables, this one inherits createTable, so calling it runs
	 * the same create statement; "if not exists" keeps that from failing when the table already
	 * exists.
	 */
	public static class TribeItemDao extends TribeDao {
		@Override
		public boolean isIDDao() {
			return true;
		}
		@Override
		public String getType() {

			// Returns "vnd.android.cursor.item/wwTribe", the single-row MIME type.
			return "vnd.android.cursor.item/" + TribeTable.TABLE_NAME;
		}
	}

	/**
	 * Also inherits createTable from TribeUserDao, so calling it executes the membership create
	 * statement again with no effect on an existing table.
	 */
	public static class TribeUserItemDao extends TribeUserDao {
		@Override
		public boolean isIDDao() {
			return true;
		}
		@Override
		public String getType() {

			return "vnd.android.cursor.item/"
					+ TribeUserTable.TABLE_NAME;
		}
	}

	/**
	 * 群成员与群对应关系字段列举
	 */
	public interface TribeUserColumns {
		/**
		 * type:long 标识tribe用户属于哪个群
		 */
		public static final String TRIBE_USER_TRIBE_ID = "tribe_id";
		/**
		 * type:text 成员在群内角色
		 */
		public static final String TRIBE_USER_TRIBE_ROLE = "tribe_role";

		/**
		 * type:text 成员在群内昵称
		 */

		public static final String TRIBE_USER_TRIBE_NICK = "user_tribe_nick";
		
		/**
		 * type:text 成员的userId
		 */
		public static final String TRIBE_USER_ID = "user_id";
	}

	/**
	 * Tribe表字段列举
	 */
	public interface TribeColumns {
		/**
		 * type:long 群id
		 */
		public static final String TRIBE_ID = "tribeid";
		/**
		 * type:text 群名字
		 */
		public static final String TRIBE_NAME = "tribeName";
		/**
		 * type:text 群公告
		 */
		public static final String TRIBE_BULLETIN = "tribeBulletin";
		/**
		 * type:text 群描述
		 */
		public static final String TRIBE_DESC = "tribeDesc";
		/**
		 * type:text 群头像
		 */
		public static final String TRIBE_ICON = "tribeIcon";
		/**
		 * type:int 标志是否需要验证
		 */
		public static final String TRIBE_RECTYPE = "recType";
		/**
		 * type:int 缓存类型
		 */
		public static final String CACHE_TYPE = "type";
		/**
		 * type:int 群类型
		 */
		public static final String TRIBE_TYPE = "tribeType";
		/**
		 * type:int 加群模式
		 */
		public static final String TRIBE_CHECK_MODE = "checkMode";
		/**
		 * type:int 群成员人数
		 */
		public static final String TRIBE_MEMBER_COUNT = "tribeMemberCount";
		/**
		 * type:String, 群管理员
		 */
		public static final String TRIBE_MASTER = "master";
		/**
		 * type:String, 群中角色
		 */
		public static final String TRIBE_ROLE = "tribeRole";
		/**
		 * type:String, 群主相关信息（开放群接口相关字段） Giant 对应的 fullname
		 */
		public static final String TRIBE_FULLNAME = "fullname";
		/**
		 * type:String, 群主相关信息（开放群接口相关字段） Giant 对应的 shortname
		 */
		public static final String TRIBE_SHORTNAME = "shortname";
		/**
		 * type:String, 群主相关信息（开放群接口相关字段） Giant 对应的 validatecode
		 */
		public static final String TRIBE_VALIDATECODE = "validatecode";
		/**
		 * type:long 群公告最后修改时间
		 */
		public static final String TRIBE_BULLETIN_LASTMODIFIED = "bulletin_last_modified";
		/**
		 * type:long 群成员最后修改时间
		 */
		public static final String TRIBE_MEMBER_LASTMODIFIED = "member_last_modified";
		/**
		 * type:long 群信息最后修改时间
		 */
		public static final String TRIBE_INFO_LASTMODIFIED = "info_last_modified";
		/**
		 * type:int 是否可以@所有人
		 */
		public static final String ENABLE_AT_ALL = "enableAtAll";
	}

	/**
	 * Tribe表字段实体
	 */
	public static final class TribeTable implements WXBaseColumns,
			TribeColumns {
		private TribeTable() {

		}

		/**
		 * The table name
		 */
		public static final String TABLE_NAME = "wwTribe";

		/**
		 * Gets the content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.authorityUri, TABLE_NAME);
	}

	/**
	 * TribeUser 表字段实体
	 */
	public static final class TribeUserTable implements ContactsConstract.ContactColumns,
			WXBaseColumns, TribeUserColumns {
		/**
		 * The class also mixes in ContactsConstract.ContactColumns, so contact column names are
		 * reachable through it, although the create statement uses only _ID and the four
		 * membership columns.
		 */
		private TribeUserTable() {

		}

		/**
		 * The table name
		 */
		public static final String TABLE_NAME = "wwTribeUser";

		/**
		 * Gets the content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.authorityUri, TABLE_NAME);
	}
}
