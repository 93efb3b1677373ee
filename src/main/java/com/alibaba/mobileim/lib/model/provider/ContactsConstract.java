/*
 * Declares the SQLite schema for contacts and related local data: users, contact groups,
 * per-conversation cloud message timelines, phone-book contacts and saved stores, each with its
 * column-name constants. Every table follows one pattern. A final holder class gives the table
 * name and its content Uri under the provider authority. A Dao builds the create statement once in
 * a static block and runs it in createTable. An Item subclass switches isIDDao to true and reports
 * the single-row MIME type. Every Item except CloudMsgTimeLineItem overrides createTable with an
 * empty body, so those tables are created only through their Dao. No indexes are created here;
 * uniqueness comes only from unique column clauses.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;

public class ContactsConstract implements ProviderConstract{

	/**
	 * CONTACTS_GROUP_ID has the same "groupId" value as GroupColumns.GROUP_ID. Both constants
	 * therefore refer to the single groupId column, which the user table declares through
	 * GroupColumns.
	 */
	public interface ContactColumns{
        public final static String CONTACTS_USERID = "userId";
        public final static String CONTACTS_GROUP_ID = "groupId";
        public final static String CONTACTS_NICKNAME = "nickName";
        public final static String CONTACTS_HEADPATH = "headPath";
        public final static String CONTACTS_SELFDESC = "selfDesc";
        public final static String CONTACTS_MD5PHONE = "md5Phone";
        public final static String CONTACTS_TYPE = "type";
        public final static String CONTACTS_USER_IDENTITY = "userIdentity";
        public final static String CONTACTS_WX_FLAG = "wxflag";
		/**
		 * Declared as text in the user table, not as integer like the other flags.
		 */
		public final static String CONTACTS_IS_ALI_EMPLOYEE = "isAliEmployee";
    }

    /**
     * Implements every contact-related column interface, so each user-table column, including
     * groupId and appkey, can be named as UserTable.X.
     */
    public static final class UserTable implements WXBaseColumns, ContactColumns,
                                                   ContactDetailColumns, ContactSellerColumns,
                                                   GroupColumns, YWContactColumns
    {
        public static final String tableName = "user";
        /**
         * Appends the table name as one path segment to the authority Uri; UserDao and UserItem
         * both return this same instance.
         */
        public static final Uri contentUri  = Uri.withAppendedPath(WXProvider.authorityUri, tableName);

        private UserTable() {};
    }

    /**
     * Dao for the user table. It has no index statements, so createTable runs only the create
     * statement.
     */
    public static class UserDao implements ConstractDao
    {
        private final static String createSql;
        static
        {
            StringBuilder sb = new StringBuilder(256);
            // userId is text not null unique, so each user appears once. A second insert with the
            // same userId is rejected under default conflict handling, and a row with no userId
            // fails outright. wxflag and lastUpdateProfile default to 0, and receiveFlag to 2,
            // when an insert omits them. appkey is the last column and has no trailing comma, so a
            // column appended after it must add one.
            sb.append("create table if not exists ").append(UserTable.tableName).append(" (")
                    .append("_id").append(" integer primary key autoincrement,")
                    .append(ContactColumns.CONTACTS_USERID).append(" text not null unique,")
                    .append(ContactColumns.CONTACTS_NICKNAME).append(" text,")
                    .append(ContactColumns.CONTACTS_HEADPATH).append(" text,")
                    .append(ContactColumns.CONTACTS_SELFDESC).append(" text,")
                    .append(ContactDetailColumns.CONTACTS_FULLNAME).append(" text,")
                    .append(ContactDetailColumns.CONTACTS_SHORTNAME).append(" text,")
                    .append(ContactDetailColumns.CONTACTS_HADHEAD).append(" integer,")
                    .append(ContactDetailColumns.CONTACTS_SEX).append(" integer,")
                    .append(ContactDetailColumns.CONTACTS_CONTACT_NAME).append(" text,")
                    .append(ContactColumns.CONTACTS_MD5PHONE).append(" text,")
                    .append(ContactDetailColumns.CONTACTS_REGION).append(" text,")
                    .append(ContactColumns.CONTACTS_TYPE).append(" integer,")
                    .append(ContactColumns.CONTACTS_USER_IDENTITY).append(" integer,")
                    .append(ContactDetailColumns.CONTACTS_EXT).append(" text,")
                    .append(ContactSellerColumns.CONTACTS_SHOP_NAME).append(" text,")
                    .append(GroupColumns.GROUP_ID).append(" long,")
                    .append(ContactColumns.CONTACTS_WX_FLAG).append(" integer default 0,")
                    .append(ContactDetailColumns.CONTACTS_LAST_UPDATE_PROFILE).append(" long default 0,")
                    .append(ContactDetailColumns.CONTACTS_PCWW_PROFILENAME).append(" text,")
                    .append(ContactDetailColumns.CONTACTS_EXTRA_USER_INFO).append(" text,")
                    .append(ContactDetailColumns.CONTACTS_PROFILE_CARD_BG).append(" text,")
                    .append(ContactDetailColumns.CONTACTS_RECEIVE_FLAG).append(" integer default 2,")
                    .append(ContactColumns.CONTACTS_IS_ALI_EMPLOYEE).append(" text,")
					.append(YWContactColumns.CONTACTS_APPKEY).append(" text")
                    .append(");");
            createSql = sb.toString();
        };

        @Override
		public String getType() {
			return "vnd.android.cursor.dir/" + UserTable.tableName;
		}

		@Override
		public String getTableName() {
			return UserTable.tableName;
		}

		@Override
		public Uri getContentUri() {
			return UserTable.contentUri;
		}

		/**
		 * Returns false together with the dir type; UserItem returns true with the item type.
		 */
		@Override
		public boolean isIDDao() {
			return false;
		}

		@Override
		public String getDBSQL() {
			return createSql;
		}

		@Override
		public void createTable(IYWSQLiteDatabase db) {
			db.execSQL(createSql);
		}
    }

    /**
     * Changes only the row flag and the MIME type, and empties createTable.
     */
    public static class UserItem extends UserDao
    {
        @Override
        public boolean isIDDao()
        {
            return true;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.item/" + UserTable.tableName;
        }

        /**
         * Does nothing, so an item object never creates the user table. On a fresh database, the
         * table exists only after UserDao.createTable has run.
         */
        @Override
        public void createTable(IYWSQLiteDatabase db)
        {
        }
    }

    /**
     * Profile detail columns stored in the user table. sex and hadHead are integers,
     * lastUpdateProfile is a long defaulting to 0, receiveFlag is an integer defaulting to 2, and
     * the rest are text.
     */
    public interface ContactDetailColumns {
        public static final String CONTACTS_FULLNAME = "fullName";
        public static final String CONTACTS_SHORTNAME = "shortName";
        public static final String CONTACTS_HADHEAD = "hadHead";
        public static final String CONTACTS_SEX = "sex";
        public static final String CONTACTS_CONTACT_NAME = "contactName";
        public static final String CONTACTS_REGION = "region";
        public static final String CONTACTS_EXT = "ext";
        public final static String CONTACTS_LAST_UPDATE_PROFILE = "lastUpdateProfile";
        public final static String CONTACTS_PCWW_PROFILENAME = "pcwwProfileName";
        public final static String CONTACTS_EXTRA_USER_INFO = "extraUserInfo";
        public final static String CONTACTS_PROFILE_CARD_BG = "profileCardBg";
        public final static String CONTACTS_RECEIVE_FLAG = "receiveFlag";
    }

    /**
     * Its single column, shopName, is text in the user table.
     */
    public interface ContactSellerColumns {
        public static final String CONTACTS_SHOP_NAME = "shopName";
    }

    /**
     * GROUP_ID, GROUP_NAME and GROUP_PARENT_Id are the columns of wwGroup. GROUP_ID also adds a
     * groupId column, declared long, to the user table.
     */
    public interface GroupColumns
    {
        public final static String GROUP_ID = "groupId";
        public final static String GROUP_NAME = "groupName";
        public final static String GROUP_PARENT_Id = "parentId";
    }

    /**
     * Holder for the group table. Unlike the other holders, it also carries its two MIME strings.
     */
    public static final class GroupTable implements WXBaseColumns, GroupColumns
    {
        public static final String tableName = "wwGroup";
        /**
         * Equal to the string GroupDao.getType builds, vnd.android.cursor.dir/wwGroup; itemType
         * likewise equals what GroupItem.getType returns.
         */
        public static final String dirType = "vnd.android.cursor.dir/" + tableName;
        public static final String itemType = "vnd.android.cursor.item/" + tableName;
        public static final Uri contentUri  = Uri.withAppendedPath(WXProvider.authorityUri, tableName);

        private GroupTable() {};
    }

    /**
     * Dao for wwGroup; it has no index statements and no uniqueness rule.
     */
    public static class GroupDao implements ConstractDao
    {
        private final static String createSql;
        static
        {
            // 128 is only a starting capacity; the builder grows if the statement gets longer.
            StringBuilder sb = new StringBuilder(128);
            // There is no unique clause, so the schema itself does not stop the same groupId from
            // being stored in several rows.
            sb.append("create table if not exists ").append(GroupTable.tableName).append(" (")
                    .append("_id").append(" integer primary key autoincrement,")
                    .append(GroupColumns.GROUP_ID).append(" long, ")
                    .append(GroupColumns.GROUP_NAME).append(" text, ")
                    .append(GroupColumns.GROUP_PARENT_Id).append(" long ")
                    .append(");");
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
            return GroupTable.tableName;
        }

        @Override
        public Uri getContentUri()
        {
            return GroupTable.contentUri;
        }

        @Override
        public boolean isIDDao()
        {
            return false;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.dir/" + GroupTable.tableName;
        }

        @Override
        public void createTable(IYWSQLiteDatabase db)
        {
            db.execSQL(createSql);
        }
    }

    public static class GroupItem extends GroupDao
    {
        @Override
        public boolean isIDDao()
        {
            return true;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.item/" + GroupTable.tableName;
        }

        /**
         * Does nothing, so the group table is created only through a GroupDao instance.
         */
        @Override
        public void createTable(IYWSQLiteDatabase db)
        {
        }
    }

    /**
     * conversationid here is all lowercase, unlike the message table's conversationId. SQLite
     * matches column names regardless of case, so either spelling addresses this column.
     */
    public interface CloudMsgTimeLineColumns{
        public final static String CONVERSATION_ID = "conversationid";
    	public final static String MESSAGE_TIME_LINE = "messageTimeLine";

    }

  //每个会话的云端消息时间线
    public static final class CloudMsgTimeLineTable implements WXBaseColumns, CloudMsgTimeLineColumns{
        public static final String tableName = "cloudMsgTimeLine";
        public static final Uri contentUri  = Uri.withAppendedPath(WXProvider.authorityUri, tableName);
        private CloudMsgTimeLineTable() {}
    }



    /**
     * Dao for the timeline table. It has no indexes, so createTable runs only the create
     * statement.
     */
    public static class CloudMsgTimeLineDao implements ConstractDao
    {
        private final static String createSql;
        static
        {
            StringBuilder sb = new StringBuilder(128);
            // conversationid is text not null unique, so inserting a second timeline for a
            // conversation that already has one is rejected under default conflict handling. The
            // timeline itself is stored as a single text value.
            sb.append("create table if not exists ").append(CloudMsgTimeLineTable.tableName).append(" (")
                    .append("_id").append(" integer primary key autoincrement,")
                    .append(CloudMsgTimeLineColumns.CONVERSATION_ID).append("  text not null unique, ")
                    .append(CloudMsgTimeLineColumns.MESSAGE_TIME_LINE).append(" text")
                    .append(");");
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
            return CloudMsgTimeLineTable.tableName;
        }

        @Override
        public Uri getContentUri()
        {
            return CloudMsgTimeLineTable.contentUri;
        }

        @Override
        public boolean isIDDao()
        {
            return false;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.dir/" + CloudMsgTimeLineTable.tableName;
        }

        @Override
        public void createTable(IYWSQLiteDatabase db)
        {
            db.execSQL(createSql);
        }
    }

    /**
     * Unlike the other Item classes in this file, it keeps the inherited createTable, so an item
     * object also runs the create statement. "if not exists" leaves an existing table untouched.
     */
    public static class CloudMsgTimeLineItem extends CloudMsgTimeLineDao
    {
        @Override
        public boolean isIDDao()
        {
            return true;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.item/" + CloudMsgTimeLineTable.tableName;
        }
    }

    //通讯录表的相关数据
    public interface PhoneContactsColumns{
        /**
         * 账号ID
         */
        public static final String CONTACTS_ID = "contactId";
        public static final String PHONE_CONTACTS_SHORTNAME = "phoneContactsShortName";//拼音首字符
        public static final String PHONE_CONTACTS_FULLNAME = "phoneContactsFullName";//全部拼音
        public static final String PHONE_CONTACTS_AVATAR = "phoneContactsAvatar";//头像
        public static final String PHONE_CONTACTS_MD5 = "phoneContactsMd5";//MD5
        public static final String PHONE_CONTACTS_TYPE = "phoneContactsType";//类型
        public static final String PHONE_CONTACTS_NUMBER = "phoneContactsNumber";//电话
        public static final String PHONE_CONTACTS_NAME = "phoneContactsName";//姓名
    }

    public static final class PhoneContactsTable implements WXBaseColumns, PhoneContactsColumns {
        public static final String tableName = "phoneContacts";
        public static final Uri contentUri = Uri.withAppendedPath(WXProvider.authorityUri, tableName);
        private PhoneContactsTable() {}
    }

    //通讯录dao数据
    public static class PhoneContactsDao implements ConstractDao{
        /**
         * Built once in the static block below and shared by PhoneContactsDao and
         * PhoneContactsItem.
         */
        private final static String createSql;
        static{
            StringBuilder sb = new StringBuilder(256);
            // phoneContactsNumber is text not null unique, so each phone number gets one row and a
            // second insert of the same number is rejected under default conflict handling.
            // phoneContactsName must be present, contactId may be null, and phoneContactsType
            // becomes 2 when an insert leaves it out.
            sb.append("create table if not exists ").append(PhoneContactsTable.tableName).append(" (")
                    .append("_id").append(" integer primary key autoincrement,")
                    .append(PhoneContactsColumns.CONTACTS_ID).append(" text, ")
                    .append(PhoneContactsColumns.PHONE_CONTACTS_SHORTNAME).append(" text,")
                    .append(PhoneContactsColumns.PHONE_CONTACTS_FULLNAME).append(" text,")
                    .append(PhoneContactsColumns.PHONE_CONTACTS_AVATAR).append(" text,")
                    .append(PhoneContactsColumns.PHONE_CONTACTS_MD5).append(" text,")
                    .append(PhoneContactsColumns.PHONE_CONTACTS_TYPE).append(" integer default 2,")
                    .append(PhoneContactsColumns.PHONE_CONTACTS_NUMBER).append(" text not null unique,")
                    .append(PhoneContactsColumns.PHONE_CONTACTS_NAME).append(" text not null ")
                    .append(");");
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
            return PhoneContactsTable.tableName;
        }

        @Override
        public Uri getContentUri()
        {
            return PhoneContactsTable.contentUri;
        }

        @Override
        public boolean isIDDao()
        {
            return false;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.dir/" + PhoneContactsTable.tableName;
        }

        @Override
        public void createTable(IYWSQLiteDatabase db)
        {
            db.execSQL(createSql);
        }
    }

    /**
     * Changes only the row flag and the MIME type, and empties createTable.
     */
    public static class PhoneContactsItem extends PhoneContactsDao
    {
        @Override
        public boolean isIDDao()
        {
            return true;
        }

        @Override
        public String getType()
        {
            return "vnd.android.cursor.item/" + PhoneContactsTable.tableName;
        }

        /**
         * Does nothing, so the phone contacts table is created only through a PhoneContactsDao
         * instance.
         */
        @Override
        public void createTable(IYWSQLiteDatabase db)
        {
        }
    }

    public interface ContactStoreColumns {
		public final static String NUM_ID = "numId";	//商品账号ID
		public final static String OWNER_ID = "ownerId";	//旺旺账户ID
		public final static String OWNER_NICK = "ownernick";	//旺旺账户名称 
		public final static String TITLE = "title";	//商品标题
		public final static String NEW_GOODS_COUNT = "newGoodsCount";	//最新商品数量
		public final static String NEW_GOODS = "newGoods";	//最新商品
		public final static String SHORTNAME = "shortname";	//拼音简称 
		public final static String FULLNAME = "fullname";	//拼音全称
		public final static String PHONE = "phone";	//电话号码
		public final static String CITY = "city";	//省份,城市
		public final static String DESC = "desc";	//个性签名
		public final static String Seller_Good_Percent = "sellerGoodPercent";	//卖家好评率
		public final static String COLLECT_TIME = "collecttime";	//收藏时间
		public final static String NEW_Product_URL = "newProductURL";	//新品URL
		public final static String IMG = "img";	//图片
		public final static String RELATION = "relation";	//关系
		/**
		 * relation_weight uses an underscore, unlike the camel-case names around it; the value as
		 * written is the real column name.
		 */
		public final static String RELATION_WEIGHT = "relation_weight";	//关系权重
		public final static String TYPE = "type";	//类型
    }
	
    public static final class ContactStoreTable implements WXBaseColumns, ContactStoreColumns {

        public static final String tableName = "contactStore";
        public static final Uri contentUri = Uri.withAppendedPath(WXProvider.authorityUri, tableName);

        private ContactStoreTable() {}
    }
	
    /**
     * Dao for the saved store table; it has no indexes, and its uniqueness rests on numId alone.
     */
    public static class ContactStoreDao implements ConstractDao{
        private final static String createSql;
        static{
            StringBuilder sb = new StringBuilder(128);
            // numId is long not null unique, so each numId maps to one row. ownerId, newGoodsCount
            // and collecttime are declared long, which SQLite gives NUMERIC affinity, while
            // relation, relation_weight and type are integer. type is the last column and has no
            // trailing comma.
            sb.append("create table if not exists ").append(ContactStoreTable.tableName).append(" (")
                    .append("_id").append(" integer primary key autoincrement,")
                    .append(ContactStoreColumns.NUM_ID).append(" long not null unique,")
                    .append(ContactStoreColumns.IMG).append(" text,")
                    .append(ContactStoreColumns.NEW_GOODS_COUNT).append(" long,")
                    .append(ContactStoreColumns.OWNER_ID).append(" long,")
                    .append(ContactStoreColumns.COLLECT_TIME).append(" long,")
                    .append(ContactStoreColumns.OWNER_NICK).append(" text,")
                    .append(ContactStoreColumns.TITLE).append(" text,")
                    .append(ContactStoreColumns.NEW_GOODS).append(" text,")
                    .append(ContactStoreColumns.SHORTNAME).append(" text,")
                    .append(ContactStoreColumns.FULLNAME).append(" text,")
                    .append(ContactStoreColumns.PHONE).append(" text,")
                    .append(ContactStoreColumns.DESC).append(" text,")
                    .append(ContactStoreColumns.CITY).append(" text,")
                    .append(ContactStoreColumns.NEW_Product_URL).append(" text,")
                    .append(ContactStoreColumns.Seller_Good_Percent).append(" text,")
                    .append(ContactStoreColumns.RELATION).append(" integer,")
                    .append(ContactStoreColumns.RELATION_WEIGHT).append(" integer,")
                    .append(ContactStoreColumns.TYPE).append(" integer")
                    .append(");");
            createSql = sb.toString();
        };

        @Override
        public String getDBSQL(){
            return createSql;
        }

        @Override
        public String getTableName(){
            return ContactStoreTable.tableName;
        }

        @Override
        public Uri getContentUri(){
            return ContactStoreTable.contentUri;
        }

        @Override
        public boolean isIDDao(){
            return false;
        }

        @Override
        public String getType(){
            return "vnd.android.cursor.dir/" + ContactStoreTable.tableName;
        }

        @Override
        public void createTable(IYWSQLiteDatabase db){
            db.execSQL(createSql);
        }
    }

    /**
     * Changes only the row flag and the MIME type, and empties createTable.
     */
    public static class ContactStoreItem extends ContactStoreDao{
        @Override
        public boolean isIDDao(){
            return true;
        }

        @Override
        public String getType(){
            return "vnd.android.cursor.item/" + ContactStoreTable.tableName;
        }

        /**
         * Does nothing, so this table is created only through a ContactStoreDao instance.
         */
        @Override
        public void createTable(IYWSQLiteDatabase db){
        }
    }


    
	/**
	 * Its single column, appkey, is the last column of the user table and is declared text;
	 * UserTable exposes it by implementing this interface.
	 */
	public interface YWContactColumns {
		public final static String CONTACTS_APPKEY = "appkey";
	}

}
