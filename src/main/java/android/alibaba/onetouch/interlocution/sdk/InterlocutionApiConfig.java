/*
 * Holds the endpoint URLs that ApiInterlocution's annotations use for the answer-list and
 * question-list requests.
 */
package android.alibaba.onetouch.interlocution.sdk;

public class InterlocutionApiConfig {

    public static final String _MY_ANSWER = "https://gateway.example/openapi/param2/10/intl.mobile/motListMyAnswer/YOUR_APP_KEY";
    public static final String _MY_QUESTION = "https://gateway.example/openapi/param2/10/intl.mobile/motListMyAsk/YOUR_APP_KEY";

}
