/*
 * Holds the gateway endpoint URLs for the message box calls as string constants. Each URL shares
 * one path prefix and one final segment, differing only in the method-name segment before it.
 * Callers pick one constant per request and keep no other state from this class.
 */
package android.alibaba.hermes.msgbox.sdk;

/**
 * Every field is a public static final String with a literal value, so Java inlines it into
 * callers at compile time; editing a URL here needs those callers recompiled too.
 */
public class ApiMsgBoxConfig {

    /**
     * Lists message types, unlike the per-kind list endpoints that follow.
     */
    public static final String _MESSAGE_BOX_ALL = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getMessageTypesList/YOUR_APP_KEY";

    public static final String _MESSAGE_BOX_NOTI_LIST = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getPromotionMessagesList/YOUR_APP_KEY";

    public static final String _MESSAGE_BOX_TRADE_ASSURANCE_LIST = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getTradeAssuranceMessagesList/YOUR_APP_KEY";

    public static final String _MESSAGE_BOX_TRADE_ASSURANCE_READ = "https://gateway.example/openapi/param2/10/ali.intl.mobile/readTradeAssuranceMessage/YOUR_APP_KEY";

    public static final String _MESSAGE_BOX_PROMOTION_READ = "https://gateway.example/openapi/param2/10/ali.intl.mobile/readPromotionMessage/YOUR_APP_KEY";

    public static final String _MESSAGE_BOX_UNREAD_TOTAL = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getTotalUnreadMessageCount/YOUR_APP_KEY";

    public static final String _MESSAGE_TYPE_GROUP = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getMessageTypeGroup/YOUR_APP_KEY";

    /**
     * The entrance and list calls for pushed message traces sit together; the delete call for the
     * same traces comes further down.
     */
    public static final String _PUSHED_MESSAGE_TRACE_ENTRANCE = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getPushedMessageTraceEntrance/YOUR_APP_KEY";
    public static final String _PUSHED_MESSAGE_TRACE_LIST = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getPushedMessageTraceList/YOUR_APP_KEY";

    /**
     * Settings come as get and set pairs; the user-settings setter path uses the singular segment
     * setUserSetting.
     */
    public static final String _GET_USER_SETTINGS = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getUserSettings/YOUR_APP_KEY";
    public static final String _SET_USER_SETTINGS = "https://gateway.example/openapi/param2/10/ali.intl.mobile/setUserSetting/YOUR_APP_KEY";

    public static final String _GET_DISTURB_SETTINGS = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getDoNotDisturbSetting/YOUR_APP_KEY";
    public static final String _SET_DISTURB_SETTINGS = "https://gateway.example/openapi/param2/10/ali.intl.mobile/setDoNotDisturbSetting/YOUR_APP_KEY";

    public static final String _DELETE_PUSH_MESSAGE_TRACE = "https://gateway.example/openapi/param2/10/ali.intl.mobile/deletePushMessageTrace/YOUR_APP_KEY";

    /**
     * The knock calls end the list, with path segments getKnockDetail and replyKnock.
     */
    public static final String _GET_KNOCK_DETAIL = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getKnockDetail/YOUR_APP_KEY";
    public static final String _REPLY_KNOCK_MESSAGE = "https://gateway.example/openapi/param2/10/ali.intl.mobile/replyKnock/YOUR_APP_KEY";

}
