package android.alibaba.onetouch.riskmanager.shipmentmonitoring.analystic;

/**
 * String constants for the task good forward page: the page name, status strings including a
 * forward-to-self status, and action names for back, selecting an email, and submitting the
 * forward.
 */
public interface PageTaskGoodForward {
    String PAGE_NAME = "task_good_forward";

    interface PARAM{
        String PARAM_START = "status=start";
        String PARAM_SUCCESS = "status=success";
        String PARAM_FAILED = "status=failed";
        String PARAM_GET_PARNER_SELF = "status=forwardSelf";
    }

    interface Action{
        static final String ACTION_HARDWARED_CLICK_BACK = "backPress";
        static final String ACTION_CLICK_BACK = "backClick";
        static final String ACTION_SELECT_EMAIL = "select_email";
        static final String ACTION_SUBMIT_FORWARD = "forward";
    }
}
