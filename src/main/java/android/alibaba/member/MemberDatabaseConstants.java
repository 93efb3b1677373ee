/*
 * Declares the string names of two local tables, account info and contact info, and of their
 * columns. The _DB_TABLE annotation on each column interface ties it to a table name from Tables
 * and to a version number. The string values, not the Java constant names, are what get stored, so
 * editing a value changes which column is read or written.
 */
package android.alibaba.member;

import android.nirvana.core.cache.annotation._DB_TABLE;

public class MemberDatabaseConstants {
	
	
	/**
	 * Both annotations below take their table name from here, so changing a value here renames the
	 * table they describe.
	 */
	public interface Tables{
		public static final String _ACCOUNT_INFO = "_account_info";
		public static final String _CONTACT_INFO = "_contact_info";
	}
	
	/**
	 * Contact columns are tied to _contact_info at version 1. They reuse value strings from the
	 * account table, such as _login_id and _first_name, which works because the tables are
	 * separate.
	 */
	@_DB_TABLE(name = Tables._CONTACT_INFO, version = 1)
	public interface ContactInfoColumns{
		public static final String _MEMBER_SEQ = "_member_seq";
		public static final String _LOGIN_ID = "_login_id";
		public static final String _COMPANY_ID = "_company_id";
		public static final String _COMPANY_NAME = "_company_name";
		public static final String _FIRST_NAME = "_first_name";
		public static final String _LAST_NAME = "_last_name";
		public static final String _GENDER = "_gender";
		public static final String _COUNTRY_ABBR = "_country_abbr";
		public static final String _COUNTRY = "_country";
		public static final String _MOBILE_NO = "_mobile_no";
		public static final String _JOB_TITLE = "_job_title";
		public static final String _PHONE_COUNTRY = "_phone_country";
		public static final String _PHONE_AREA = "_phone_area";
		/**
		 * This column is _phone_number here but _phone_num in the account table, so the two tables
		 * do not share this name.
		 */
		public static final String _PHONE_NUMBER = "_phone_number";
		public static final String _COMPANY_ADDRESS = "_company_address";
		public static final String _COMPANY_ADDRESS_CITY = "_company_address_city";
		public static final String _COMPANY_ADDRESS_PROVINCE = "_company_address_province";
		public static final String _COMPANY_ADDRESS_COUNTRY = "_company_address_country";
		public static final String _PORTRAIT_PATH = "_portrait_path";
		public static final String _ORIGINAL_PORTRAIT_PATH = "_original_portrait_path";
	}
	
	/**
	 * Account columns are tied to _account_info at version 3, apart from the contact table's
	 * version 1.
	 */
	@_DB_TABLE(name = Tables._ACCOUNT_INFO, version = 3)
	public interface AccountInfoColumns{
		
		public static final String _LOGIN_ID = "_login_id";
		
		public static final String _ACCESS_TOKEN = "_access_token";
		
		public static final String _REFRESH_TOKEN = "_refresh_token";
		
		public static final String _ACCESS_TOKEN_TIMEOUT = "_access_token_timeout";
		
		public static final String _REFRESH_TOKEN_TIMEOUT = "_refresh_token_timeout";
		
		public static final String _AUTHORIZED_TIME_LOCAL = "_authorized_time_local";
		
		public static final String _IS_VM_ACCOUNT = "_is_vm_account";
		
		public static final String _SERVER_LOCATION = "_server_location";
		
		public static final String _COMPANY_ID = "_company_id";
		
		public static final String _COMPANY_NAME = "_company_name";
		
		public static final String _PERSON_STATUS = "_person_status";
		
		public static final String _FIRST_NAME = "_first_name";
		
		public static final String _LAST_NAME = "_last_name";
		
		public static final String _GENDER = "_gender";
		
		public static final String _JOB_TITLE = "_job_title";
		
		public static final String _COUNTRY = "_country";
		
		public static final String _MOBILE_NO = "_mobile_no";
		
		public static final String _PHONE_COUNTRY = "_phone_country";
		
		public static final String _PHONE_AREA = "_phone_area";
		
		public static final String _PHONE_NUM = "_phone_num";
		
		public static final String _FAX_COUNTRY = "_fax_country";
		
		public static final String _FAX_AREA = "_fax_area";
		
		public static final String _FAX_NUM = "_fax_num";
		
		public static final String _EMAIL = "_email";
		
		public static final String _ALT_EMAIL = "_alt_email";
		
		public static final String _ADDRESS = "_address";
		
		public static final String _DEPARTMENT = "_department";
		
		/**
		 * Unlike most columns, this value and the next two have no leading underscore, so the
		 * constant name and the stored name differ.
		 */
		public static final String _HAS_TA_SERVICE = "has_ta_service";
		
		public static final String _IS_GOLD_SUPPLIER = "is_gold_supplier";
		
		public static final String _HAVE_QUOTE_PRIVILEGE = "have_quote_privilege";
		
		public static final String _PORTRAIT_PATH = "_portrait_path";
		
		public static final String _ORIGINAL_PORTRAIT_PATH = "_original_portrait_path";
		
		public static final String _ZIP = "_zip";
		
		/**
		 * Stored as joining_Years, with no leading underscore and a capital Y, so lookups must use
		 * this constant rather than a retyped name.
		 */
		public static final String _JOINING_YEARS = "joining_Years";
		
		public static final String _SERVICE_TYPE = "_service_type";
		
		/**
		 * The stored name _member_Id keeps its capital I.
		 */
		public static final String _MEMBER_ID = "_member_Id";
		
		public static final String _VACCOUNT_ID = "_vaccount_id";
	}
}
