package android.alibaba.onetouch.riskmanager.shipmentmonitoring.analystic;

/**
 * String constants shared by the template info and media pages: two page names, status strings
 * including a check-failed status, and actions for back, save, submit, photo, video and modify.
 */
public interface PageTaskFactoryPartTemplate {
    String PAGE_INFO_NAME = "task_factory_template_info";
    String PAGE_MEDIA_NAME = "task_factory_template_media";

    /**
     * One set of status and action strings serves both page names above.
     */
    interface PARAM{
        String PARAM_START = "status=start";
        String PARAM_SUCCESS = "status=success";
        String PARAM_FAILED = "status=failed";
        String PARAM_CHECK_FAILED = "status=checkFailed";
    }

    interface Action{
        static final String ACTION_HARDWARED_CLICK_BACK = "backPress";
        static final String ACTION_CLICK_BACK = "backClick";
        static final String ACTION_SAVE = "save";
        static final String ACTION_SUBMIT = "submit";
        static final String ACTION_PHOTO = "photo";
        static final String ACTION_VIDEO = "video";
        static final String ACTION_MODIFY = "modified";
    }
}
