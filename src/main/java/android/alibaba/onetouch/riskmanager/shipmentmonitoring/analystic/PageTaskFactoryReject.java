package android.alibaba.onetouch.riskmanager.shipmentmonitoring.analystic;

/**
 * String constants for the task factory reject page: the page name, three status strings, and
 * action names for back, loading, an empty-state pull, and the reject tap.
 */
public interface PageTaskFactoryReject {
    String PAGE_NAME = "task_factory_reject";

    interface PARAM{
        String PARAM_START = "status=start";
        String PARAM_SUCCESS = "status=success";
        String PARAM_FAILED = "status=failed";
    }

    interface Action{
        static final String ACTION_HARDWARED_CLICK_BACK = "backPress";
        static final String ACTION_CLICK_BACK = "backClick";
        static final String ACTION_REFRESH_WITH_PARAM = "initReject";
        static final String ACTION_EMPTY_PULL = "emptyPull";
        static final String ACTION_CLICK_REJECT = "reject";

    }
}
