/*
 * Holds the endpoint URLs for the gateway calls. Each constant joins a fixed gateway path with
 * appkey, and each one is named by exactly one ApiTasks method through its _HTTP_URL annotation.
 * Interface fields are implicitly public static final, and these are built only from literals and
 * appkey. That makes them compile-time constants, which an annotation element requires.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk;

public interface OneTouchApiConfig {
    /**
     * Every URL below ends with this value, so changing it changes all endpoints at once. The
     * constants are inlined at compile time, so classes that use them must be recompiled to see
     * the change.
     */
    String appkey = "YOUR_APP_KEY";

    // timestamp
    String _GET_SERVER_TIMESTAMP = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getServerTimeStamp/" + appkey;

    // phone check
    String _GET_PHONE_USER_INFO = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/forwardedPhoneCheck/" + appkey;

    // one touch api
    String _GET_TASK_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOneTouchTaskNew/" + appkey;
    /**
     * Each of these shipment-task endpoints backs the ApiTasks method whose name matches its
     * action, for example getTaskDetail and postForwardTaskFeedback.
     */
    String _GET_TASK_DETAIL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOneTouchTaskDetailNew/" + appkey;
    String _GET_TASK_TEMPLATE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFeedbackTemplate/" + appkey;
    String _POST_FORWARD_TASK = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/forwardTaskNew/" + appkey;
    String _POST_REJECT_TASK_FEEDBACK = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/feedbackOneTouchFailTaskNew/" + appkey;
    String _POST_FEEDBACK_SUCCESS_TASK = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/feedbackOneTouchSuccessTaskNew/" + appkey;
    String _CREATE_NEW_TASK = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/createOneTouchNewTask/" + appkey;
    /**
     * Used by hasNewTaskAuth, while _CREATE_NEW_TASK backs postNoOrderOrderTemplate.
     */
    String _FETCH_NEW_TASK_AUTH = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkOneTouchNewTaskAuth/" + appkey;

    // reason
    String _LIST_TASK_UNDO_REASONS = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listMobileOneTouchUndoReason/" + appkey;

    // task for factories
    String _LIST_TASK_FACTORY_UNDO_REASONS = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listDrawerCheckUndoReason/" + appkey;
    /**
     * Drawer-check endpoints. The save and submit template URLs differ only in their action
     * segment, which maps to saveTaskFactoryTemplate and submitTaskFactoryTemplate respectively.
     */
    String _GET_TASK_FACTORY_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listDrawerCheckTask/" + appkey;
    String _GET_TASK_FACTORY_DETAIL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getDrawerCheckDetail/" + appkey;
    String _POST_TASK_FACTORY_FAILED = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/unableHandleDrawerCheck/" + appkey;
    String _SAVE_TASK_FACTORY_TEMPLATE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/updateDrawerCheckInfo/" + appkey;
    String _SUBMIT_TASK_FACTORY_TEMPLATE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitDrawerCheckInfo/" + appkey;
    String _POST_TASK_FACTORY_FORWARD = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/forwardedDrawerCheckTask/" + appkey;
    /**
     * Backs postTaskFactoryOrderTime, the drawer-check call that sends an appointment time.
     */
    String _POST_TASK_FACTORY_ORDER_TIME = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitDrawerCheckAppointment/" + appkey;

}
