/*
 * Holds the gateway endpoint URL used to request the home page data.
 */
package android.alibaba.onetouch.biz.home.sdk;

public class BizHomeApiConfig {

    //Biz Home
    public static final String _BIZ_HOME =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/getSellerMotHomePage/74147";
}
