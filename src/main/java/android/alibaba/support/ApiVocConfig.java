/*
 * Holds the endpoint URL that VOC suggestion requests are posted to.
 */
package android.alibaba.support;

public class ApiVocConfig {
    public ApiVocConfig(){
    }

    public static final String _MESSAGE_POST_VOC_SUGGESTION = "https://gateway.example/openapi/param2/10/ali.intl.mobile/postVOCSuggestionInfo/YOUR_APP_KEY";


}
