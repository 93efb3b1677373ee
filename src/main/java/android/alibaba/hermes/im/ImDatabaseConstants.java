/*
 * Holds the names of the IM cache tables and their columns. Tables lists each table name. Each
 * annotated column interface repeats one of those names together with a schema version.
 * ContactColumns and FastReplyColumns extend BaseColumns, so they also inherit _ID and _COUNT.
 */
package android.alibaba.hermes.im;

import android.nirvana.core.cache.annotation._DB_TABLE;
import android.provider.BaseColumns;

public interface ImDatabaseConstants {

	public interface Tables
	{
		String _TABLE_BUSINESS_CARD = "_tb_business_card";
		String _TABLE_CONTACT_INFO = "_tb_contact_info";
		String _TABLE_FAST_REPLY = "_tb_fast_reply";
		String _TABLE_TRANSLATION = "_tb_im_translation";
	}

	@_DB_TABLE(name = "_tb_business_card", version = 1)
	public interface BusinessCardColumns
	{
		String _MESSAGE_ID = "_message_id";
		String _BUSINESS_CARD_INFO = "_business_card_info";
	}

	/**
	 * The contact table carries version 2, while the other tables are at version 1. Its annotated
	 * name must stay equal to the matching Tables constant.
	 */
	@_DB_TABLE(name = "_tb_contact_info", version = 2)
	public interface ContactColumns extends BaseColumns
	{
		String _USER_ID = "_user_id";
		String _MEMBER_SEQ = "_member_seq";
		String _COMPANY_NAME = "_company_name";
		String _AVATAR_URL = "_avatar_url";
		String _FULL_NAME = "_full_name";
		String _FIRST_NAME = "_first_name";
		String _LAST_NAME = "_last_name";
		String _EXPIRE_TIME = "_expire_time";
	}

	@_DB_TABLE(name = "_tb_fast_reply", version = 1)
	public interface FastReplyColumns extends BaseColumns
	{
		String _USER_ID = "_user_id";
		String _CONTENT = "_content";
		String _TYPE= "_type";
	}
	
	@_DB_TABLE(name = "_tb_im_translation", version = 1)
	public interface TranslationColumns
	{
		String _MESSAGE_ID = "_message_id";
		String _TRANSLATED_CONTENT = "_translated_content";
		String _TRANSLATED_STATE = "_translated_state";
	}
}
