package android.alibaba.support.analytics;

/**
 * Define a interface, used to get app's preference language setting.
 * 
 **/
public interface IGetAppLangSettingCallback {

	/**
	 * Get app's preference language.
	 * 
	 * @return The language setting of app.
	 */
	String getAppSetLangeuage();

}
