/*
 * Holds one endpoint URL constant for push message tracing.
 */
package android.alibaba.member.sdk;

public class SupportApiConfig {
    public static final String _READ_PUSHED_MESSAGE_TRACE = "https://gateway.example/openapi/param2/10/ali.intl.mobile/readPushedMessageTrace/YOUR_APP_KEY";
}
