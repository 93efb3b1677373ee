/*
 * Holds the SharedPreferences keys under which LanguageSettingUtil stores the chosen app language
 * code, its display name and the last seen system language.
 */
package android.alibaba.support.language;

public class LanguageSettingConstants {
    static final String _SP_KEY_APP_LANGUAGE_SETTING = "_sp_key_app_language_setting";
    static final String _SP_KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING = "_sp_key_app_language_display_name_setting";
    static final String _SP_KEY_SYS_LANGUAGE_SETTING = "_sp_key_sys_language_setting";

}
