/*
 * Constants grouped into nested interfaces by use: a config name, analytics page names, an intent
 * extra name, shared-preference keys, activity request codes and MTOP app keys. Every field is
 * implicitly public static final, so callers read them by qualified name or by implementing the
 * interface.
 */
package android.alibaba.support;

public interface AppSourcingSupportConstants {
	public static final String CONFIG_PROTOCOL 							= "protocol_config";

	public interface AppSourcingSupportAnalyticsPageInfoConstants {
		public static final String _PAGE_SCAN = "Scan";

		public static final String SCREEN_TYPE_NAME = "screenTypeName";
	}

	public interface IntentExtrasNamesConstants {
		public static final String _IS_FROM_NOTIFICATION_WIDGET = "_notification_widget_from_page";
	}

	public interface SharedPreferenceKeyContants {
		/**
		 * Keys under which feature switches and related settings are saved in shared preferences;
		 * renaming a key leaves values saved under the old one unread.
		 */
		public static final String _SP_AB_ACCS_OPEN_STATUS 				= "_sp_ab_accs";
		public static final String _SP_AB_PO_STATUS 					= "_sp_ab_po_status";
		
		public static final String _SP_AB_HTTPS_OPEN_STATUS 			= "_sp_ab_https_open_status";
		public static final String _SP_AB_OCEAN_HTTPS_OPEN_STATUS 		= "_sp_ab_ocean_https_open_status";
		public static final String _SP_AB_SLIGHT_SSL_OPEN_STATUS 		= "_sp_ab_slight_ssl_open_status";

		public static final String _SP_AB_SSL_CERTIFICATE_PIN 			= "_sp_ab_ssl_certificate_pin";
		public static final String _SP_AB_SPDY_OPEN_STATUS 				= "_sp_ab_spdy_open_status_default_open";
		public static final String _SP_AB_PIC_SPDY_OPEN_STATUS 			= "_sp_ab_pic_spdy_open_status";
		public static final String _SP_AB_HTTP_DNS_OPEN_STATUS 			= "_sp_ab_http_dns";
		/**
		 * The suffix is part of the key, so changing it makes values saved under the previous key
		 * unreachable.
		 */
		public static final String _SP_SERVER_RETURN_SUPPORT_LANGUAGES 	= "_sp_server_return_support_languages_v440";
		public static final String _SP_LANGUAGE_PATCH_INFO 				= "_sp_language_patch_info";
	}

	public interface RequestCodeConstants {
		/**
		 * take library images
		 */
		public static final int _REQUEST_TAKE_LIBRARY = 9202;

		/**
		 * image browsing.
		 */
		public static final int _REQUEST_IMAGE_BROWSE 						= 9203;
		/**
		 * A String among the int request codes, so it cannot be passed where a request code is
		 * expected.
		 */
		public static final String _REQUEST_FROM_CHATTING_PAGE 				= "_chatting_page";

	}
	
	public interface MTopAppKey {
		/**
		 * Kept as strings, unlike the int app keys in AppApiConfig.
		 */
		public static final String MTOP_APP_KEY_SELLER 	= "21523971"; 
		public static final String MTOP_APP_KEY_BUYER	= "21574050";
	}
}
