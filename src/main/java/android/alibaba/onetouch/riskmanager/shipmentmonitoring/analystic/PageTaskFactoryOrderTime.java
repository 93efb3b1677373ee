package android.alibaba.onetouch.riskmanager.shipmentmonitoring.analystic;

/**
 * String constants for the order time page: the page name, status strings, and action names for
 * back, loading, error taps, picking and submitting a date, and cancel.
 */
public interface PageTaskFactoryOrderTime {
    String PAGE_NAME = "task_factory_order_time";

    /**
     * Same three status values as the other page interfaces in this package.
     */
    interface PARAM{
        String PARAM_START = "status=start";
        String PARAM_SUCCESS = "status=success";
        String PARAM_FAILED = "status=failed";
    }

    interface Action{
        static final String ACTION_HARDWARED_CLICK_BACK = "backPress";
        static final String ACTION_CLICK_BACK = "backClick";
        static final String ACTION_REFRESH_WITH_PARAM = "initOrderTime";
        static final String ACTION_ERROR_CLICK = "errorClick";
        static final String ACTION_SELECT_DATE_WITH_PARAM = "selectDate";
        static final String ACTION_SUBMIT_DATE_WITH_PARAM = "orderTime";
        static final String ACTION_CANCEL = "cancel";

    }
}
