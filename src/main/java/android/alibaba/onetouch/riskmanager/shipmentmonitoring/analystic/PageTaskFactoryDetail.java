/*
 * String constants for the task factory detail page: the page name, start, success and failed
 * status strings, and action names for back, loading, error and empty states, and the forward,
 * reject, start, contact and order buttons.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.analystic;

public interface PageTaskFactoryDetail {
    String PAGE_NAME = "task_factory_detail";

    interface PARAM{
        String PARAM_START = "status=start";
        String PARAM_SUCCESS = "status=success";
        String PARAM_FAILED = "status=failed";
    }

    /**
     * The back values match those in the other page interfaces here, so only the page name tells
     * them apart.
     */
    interface Action{
        static final String ACTION_HARDWARED_CLICK_BACK = "backPress";
        static final String ACTION_CLICK_BACK = "backClick";

        static final String ACTION_REFRESH_WITH_PARAM = "initDetail";
        static final String ACTION_ERROR_CLICK = "errorClick";
        static final String ACTION_EMPTY_PULL = "emptyPull";

        static final String ACTION_CLICK_FORWARD = "forwardClick";
        static final String ACTION_CLICK_REJECT = "rejectClick";
        static final String ACTION_CLICK_START = "startClick";
        static final String ACTION_CLICK_CONNECT = "contact";
        static final String ACTION_CLICK_CONNECT_OTHERS = "contact_others";
        static final String ACTION_CLICK_ORDER = "orderClick";
    }
}
