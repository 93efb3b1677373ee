package android.alibaba.onetouch.riskmanager.shipmentmonitoring.analystic;

/**
 * String constants for the finished template page: the page name, three status strings, and action
 * names for back presses and a button click.
 */
public interface PageTaskFactoryFinished {
    String PAGE_NAME = "task_factory_template_finish";

    interface PARAM{
        String PARAM_START = "status=start";
        String PARAM_SUCCESS = "status=success";
        String PARAM_FAILED = "status=failed";
    }

    interface Action{
        static final String ACTION_HARDWARED_CLICK_BACK = "backPress";
        static final String ACTION_CLICK_BACK = "backClick";

        /**
         * One generic click action covers the page's button.
         */
        static final String ACTION_CLICK_BUTTON = "click";

    }
}
