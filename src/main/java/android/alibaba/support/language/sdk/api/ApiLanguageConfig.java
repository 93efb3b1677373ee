/*
 * Holds the endpoint address constant that ApiLanguage's translate request is bound to.
 */
package android.alibaba.support.language.sdk.api;

public class ApiLanguageConfig {

    public static final String _GET_TRANSLATE_MESSAGE = "https://gateway.marketplace.example/openapi/param2/10/ali.intl.mobile/getTranslateMessage/74147";

}
