package unnamed;

/**
 * SharedPreferences中的键对
 */
public class PrefKeys {

    //--------------------------------------------------------
    // 渠道号
    //--------------------------------------

    /** 渠道名字 */
    public static final String CHANNEL_KEY = "_sp_key_channel";

    //--------------------------------------------------------
    // Login  key
    //--------------------------------------

    /** 最后登录的账户邮箱地址 */
    public static final String LAST_LOGIN_EMAIL_KEY = "_sp_last_login_account_email_key";

    //--------------------------------------------------------
    // Home  key
    //--------------------------------------

    /** 首页的界面数据缓存 */
    public static final String HOME_DATA_KEY = "_sp_home_data";

    //--------------------------------------------------------
    // Intro  key
    //--------------------------------------

    /** 功能导航页已经显示的 */
    public static final String INTRO_SHOWN_KEY = "_if_has_show_intro_after_version_130";
}
