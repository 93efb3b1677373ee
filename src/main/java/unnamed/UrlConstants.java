/*
 * Fixed string constants: a placeholder for unknown values, a channel name, and the login and
 * payment base URLs, each in plain HTTP and HTTPS form. None of the URLs ends with a slash or
 * carries a path.
 */
package unnamed;

/**
 * 域名常量
 */
public class UrlConstants {

    /**
     * Shared placeholder text for values that could not be determined.
     */
    public static final String UNKNOWN = "unknown";

    //--------------------------------------------------------
    // 渠道号
    //--------------------------------------

    /** 渠道号 */
    public static final String ALIBABA_CHANNEL = "enalibaba";

    //--------------------------------------------------------
    // Logins  登录的url
    //--------------------------------------

    /** 登录的url  http */
    public static final String LOGIN_URL_HTTP = "http://login.alibaba.com";
    /** 登录的url  https */
    public static final String LOGIN_URL_HTTPS = "https://login.alibaba.com";

    //--------------------------------------------------------
    // Pays  支付的url
    //--------------------------------------

    /** 支付url  http */
    public static final String PAY_URL_HTTP = "http://imobilegw.alipay.com";
    /** 支付url  https */
    public static final String PAY_URL_HTTPS = "https://imobilegw.alipay.com";
}
