/*
 * String constants for the task factory template page: its page name, status and task id strings,
 * and action names for back, merging or clicking info and media, local and remote fetch, and
 * submit.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.analystic;

public interface PageTaskFactoryAllTemplate {
    String PAGE_NAME = "task_factory_template";

    interface PARAM{
        String PARAM_START = "status=start";
        String PARAM_SUCCESS = "status=success";
        String PARAM_FAILED = "status=failed";
        String PARAM_WAIT_SUMIT = "status=waitSubmit";
        /**
         * Holds only the key and the equals sign, unlike the status constants, which are complete
         * pairs.
         */
        String PARAM_TASK_ID = "task_id=";
    }

    interface Action{
        static final String ACTION_HARDWARED_CLICK_BACK = "backPress";
        static final String ACTION_CLICK_BACK = "backClick";

        static final String ACTION_MERGE_INFO = "mergeInfo";
        static final String ACTION_CLICK_INFO = "clickInfo";
        static final String ACTION_MERGE_MEDIA = "mergeMedia";
        static final String ACTION_CLICK_MEDIA = "clickMedia";
        static final String ACTION_FETCH_LOCAL = "fetchLocal";
        static final String ACTION_FETCH_REMOTE = "fetchRemote";
        static final String ACTION_SUBMIT = "submit";
    }
}
