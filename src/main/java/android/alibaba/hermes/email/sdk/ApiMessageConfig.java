/*
 * Holds the endpoint URLs of the gateway's mobile API calls as public static final String
 * constants, one per remote method named in the last word of each path. ApiMessage reads them
 * inside its _HTTP_URL annotations, and annotation values must be compile-time constant
 * expressions, so each value has to stay a literal or another constant; a value computed at run
 * time would not compile there.
 */
package android.alibaba.hermes.email.sdk;

public class ApiMessageConfig {

    /**
     * Backs getAccountCardInfo in ApiMessage, which refers to this constant by the name exactly as
     * spelled here, so renaming it means renaming that reference too.
     */
    public static final String _MESSAGE_RPIVACY_CARD =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/getAccountCardInfo/74147";

    public static final String _MESSAGE_SEND =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/sendMessageNew/74147";
    public static final String _CHECK_TAORDER_USER_AUTH =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/checkTAOrderUserAuth/74147";

    public static final String _MESSAGE_REPLY =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/replyFeedBackMessage/74147";

    public static final String _MESSAGE_SEND_NEW =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/sendFeedBackMessage/74147";

    /**
     * Shared by two ApiMessage methods, listOnePageSubject and mergeFeedbackMessages. They post to
     * this same path and differ only in which parameters they send.
     */
    public static final String _MESSAGE_FEEDBACK_LIST_WITH_LASTED_REPLY =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/listOnePageSubject/74147";

    public static final String _MESSAGE_FEEDBACK_LIST_By_SUBJECT =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/getOnePageSessionDetail/74147";

    public static final String _MESSAGE_FEEDBACK_ASSIGN =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/assignOnePageSubject/74147";
    public static final String _MESSAGE_FEEDBACK_ASSIGN_SUB_ACCOUNT =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/listOnePageForwardSubAccount/74147";

    public static final String FEEDBACK_MESSAGE_DELETE =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/deleteFeedbackMessageByFeedbackId/74147";

    public static final String FEEDBACK_MESSAGE_DELETE_FOREVER =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/deleteFeedbackMessageForever/74147";

    public static final String FEEDBACK_MESSAGE_CONVERT_TO_RFQ =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/fetchIsConvertToRfq/74147";

    public static final String FEEDBACK_MESSAGE_FOLDER_LIST =
            "https://gateway.example/openapi/param2/10/ali.intl.mobile/getFeedBackMessageFolderList/74147";
}
