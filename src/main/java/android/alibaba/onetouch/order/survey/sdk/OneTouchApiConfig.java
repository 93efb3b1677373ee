/*
 * Holds the two endpoint URLs the survey API interface binds to its POST methods: one for liking
 * an entry and one for listing entries.
 */
package android.alibaba.onetouch.order.survey.sdk;

public interface OneTouchApiConfig {

    public final static String _LIKE_ONE_TOUCH_FUTURE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/likeOneTouchFuture/" + "74147";

    public final static String _LIST_ONE_TOUCH_FUTURE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOneTouchFuture/" + "74147";
}
