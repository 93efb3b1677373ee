/*
 * App-wide constants: gateway host, open-API roots, mobile-site pages, QR redirect prefixes, app
 * keys and platform names, plus on-disk folder names and upload rules for the file server. Most
 * are compile-time constants. The two non-final statics at the end get their values when the class
 * is initialized, and the proxy app key depends on AppTypeHelper's seller check at that moment.
 */
package android.alibaba.support;

import android.alibaba.support.util.AppTypeHelper;

public class AppApiConfig {
	
	/**
	 * Plain and TLS variants of each address sit side by side; the caller picks one.
	 */
	public static final String  QR_URL_PREFIX = "http://activities.alibaba.com/alibaba/app-open-or-download.php?goto=";

	public static final String  QR_URL_PREFIX_SSL = "https://activities.alibaba.com/alibaba/app-open-or-download.php?goto=";
	
	private static final int 	_APP_KEY_OCEAN_BUYER 		= 74147;
	public static final int 	_APP_KEY_OCEAN_SELLER 		= 20905;
	public static final int 	_APP_KEY_OCEAN_ONE_TOUCH 	= 170336;
	/**
	 * Fixed to the buyer key at compile time, unlike _APP_KEY_PROXY_SET below, which picks seller
	 * or buyer when the class loads.
	 */
	public static final int 	_APP_KEY = _APP_KEY_OCEAN_BUYER;

	public static final String 	_APP_PLATFROM_BUYER			= "android";
	public static final String 	_APP_PLATFORM_SELLER		= "android_seller";
	public static final String 	_APP_PLATFORM_ONE_TOUCH		= "android_one_touch";
	
	public static final boolean isDebug = false;
	
	
	public static final String 	_OCEAN_APP_HOST =  "gateway.alibaba.com";
	
	public static final String 	_IMAGE_SERVER_ROOT			=  "http://is.alicdn.com/images/common/country/s/";
	
	/**
	 * The app key's decimal value is appended as the last path segment.
	 */
	public static final String _APP_LOCATED_COUNTRY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFullCountryNameByLongitudeAndLatitude/"
			+ _APP_KEY;

	public static final String _M_SITE_LOGIN_PREFIX = "http://m.alibaba.com/login.html";

	public static final String _M_SITE_LOGIN_PREFIX_SSL = "https://m.alibaba.com/login.html";

	public static final String _M_SITE__HOME_PAGE = "http://m.alibaba.com";

	public static final String _M_SITE__HOME_PAGE_SSL = "https://m.alibaba.com";
	
	public static final String _ALIBABA_HOST_END_STUFF = ".alibaba.com";
	
	/**
	 * Both API roots are built from _OCEAN_APP_HOST, so changing the host changes both.
	 */
	public static final String _OPEN_API_ROOT = "http://" + _OCEAN_APP_HOST
			+ "/openapi/";

	public static final String _OPEN_API_ROOT_SSL = "https://" + _OCEAN_APP_HOST
			+ "/openapi/";
	
	/**
	 * Folder names for temporary and downloaded files. Fields of an interface are implicitly
	 * public static final.
	 */
	public interface DiskConfig{
		static final String TEMP = "app_temp";

		static final String FILE_TYPE_FS2 = "attachment_temp";

		static final String FILE_PATCH_TYPE = "patch";

		static final String FILE_ATTACHMENT_DOWNLOAD_TYPE = "attachment_download_temp";
		
		static final String	FILE_ATM_TEMP = "atm_download_temp";
	}

	public static class FileServer2Constants{

		public static final int FILE_TYPE_UNKNOW = 0;

		public static final int FILE_TYPE_IMAGE = 1;

		public static final int FILE_TYPE_MEDIA = 2;

		/**
		 * Interface fields are implicitly static and final, so maxSize is a constant without the
		 * static keyword.
		 */
		static public interface IImageFileRule {

			/**
			 * 1024 * 1024 bytes, that is 1 MiB.
			 */
			public final long maxSize = 1024 * 1024;

			public static String contentType = "image";

			public static String ruleId = "rfqMediaImageRule";
			
			public static String ruleId2 = "onetouchSecurityImageUploadRule";

			/**
			 * Accepted image extensions, written in lower case and without the dot.
			 */
			public static String[] extensions = new String[] { "jpg", "jpeg",
					"png", "gif" };

		}

		static public interface IMediaFileRule {
			/**
			 * 视频最大20M
			 */
			public final long maxSize = 1024 * 1024 *20;

			public static String contentType = "default";

			public static String ruleId = "rfqMediaRule";

			public static String[] extensions = new String[] { "mp4", "amr" };

		}
	}
	
	public static final String _OPEN_FILE_SERVER_2 = "https://kfupload.alibaba.com/mupload";
	
	/**
	 * Evaluated once at class initialization, so a later change in app style doesn't update it.
	 */
	public static int _APP_KEY_PROXY_SET = AppTypeHelper.isSellerAppStyle() ? _APP_KEY_OCEAN_SELLER
			: _APP_KEY_OCEAN_BUYER;
	
	/**
	 * Starts as the buyer platform name and is not final, so it can be reassigned at run time.
	 */
	public static String _APP_PLATFORM = _APP_PLATFROM_BUYER;
}
