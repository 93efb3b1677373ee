/*
 * Drives a template editing screen in one of two modes, info or media, chosen by the static
 * factory used. The constructor builds the matching TemplateFactoryPresent from the task id,
 * template and view, and user events are passed on to that presenter, with the mode choosing the
 * page name under which analytics events are logged. The view is kept as well, so exits and
 * uploads can consult it directly.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.controller;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITemplateFactoryConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.TemplateFactoryPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;

public class TaskFactoryTemplateController implements ITemplateFactoryConcat.ITemplateFactoryController {

    ITemplateFactoryConcat.ITemplateFactoryPresent mPresent;
    ITemplateFactoryConcat.ITemplateFactorylV mView;
    /**
     * Fixed at construction; selects both the presenter factory and the analytics page name.
     */
    boolean isInfo;

    public static TaskFactoryTemplateController newInfo(String taskId,
                                                        TaskFactoryTemplate template,
                                                        ITemplateFactoryConcat.ITemplateFactorylV view) {
        return new TaskFactoryTemplateController(taskId, template, view, true);
    }

    public static TaskFactoryTemplateController newMedia(String taskId,
                                                         TaskFactoryTemplate template,
                                                         ITemplateFactoryConcat.ITemplateFactorylV view) {
        return new TaskFactoryTemplateController(taskId, template, view, false);
    }


    /**
     * Private, so instances come only from newInfo, which passes true, or newMedia, which passes
     * false.
     */
    private TaskFactoryTemplateController(String taskId,
                                          TaskFactoryTemplate template,
                                          ITemplateFactoryConcat.ITemplateFactorylV view,
                                          boolean isInfo) {
        mView = view;
        this.isInfo = isInfo;
        if (isInfo) {
            mPresent = TemplateFactoryPresent.newInfo(taskId, template, view);
        } else {
            mPresent = TemplateFactoryPresent.newMedia(taskId, template, view);
        }
    }

    private String getPageName() {
        return isInfo ? "task_factory_template_info" : "task_factory_template_media";
    }

    @Override
    public boolean onEdit() {
        return mPresent.checkEdit();
    }

    @Override
    public void onRelease() {
        mPresent.onRelease();
    }

    @Override
    public void onClickUploading() {
        // The start event is logged on every click, even when the upload is then skipped because
        // the view is still working.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "save", "status=start", 0);
        if (!mView.stillWorking()) {
            mPresent.checkAndUpload();
        }
    }

    @Override
    public void onClickComplete() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "submit", "status=start", 0);
        mPresent.checkAndComplete();
    }

    @Override
    public void onValueChanged() {
        // checkEdit runs before refresh on every value change.
        mPresent.checkEdit();
        mPresent.refresh();
    }

    @Override
    public void onInit() {
        mPresent.initial();
    }

    @Override
    public void onExit() {
        // The modified event is logged only when this check returns true; either way checkExit is
        // consulted next.
        if (mPresent.exitCheckModifiedToUnFinished()) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "modified", "", 0);
        }
        // The view exits here only when checkExit returns false; when it returns true this method
        // does nothing more.
        if (!mPresent.checkExit()) {
            mView.exit();
        }
    }

    @Override
    public void onReceiveMedia(int index, MediaFileCaptureFactory factory) {
        if (factory != null) {
            // String.valueOf turns a null mediaType into "null", which matches no case: no event
            // is logged, but receive still runs. Any type other than pic or video behaves the same
            // way.
            switch (String.valueOf(factory.mediaType)) {
                case "pic":
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "photo", "status=success", 0);
                    break;

                case "video":
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "video", "status=success", 0);
                    break;
            }
            mPresent.receive(index, factory);
        }
    }

    @Override
    public void onClickMedia(MediaFileCaptureFactory factory) {
        // A null factory is ignored, with no event and no request; otherwise the media type switch
        // works as in onReceiveMedia.
        if (factory != null) {
            switch (String.valueOf(factory.mediaType)) {
                case "pic":
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "photo", "status=start", 0);
                    break;

                case "video":
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "video", "status=start", 0);
                    break;
            }
            mPresent.requestForMedia(factory);
        }
    }

    @Override
    public void onClickMediaAdd(long mediaId) {
        mPresent.requestForMediaAdd(mediaId);
    }

    @Override
    public void onRestore(TaskFactoryTemplate template) {
        // The restored template is set before initial is called on the presenter.
        mPresent.setTemplate(template);
        mPresent.initial();
    }

    @Override
    public TaskFactoryTemplate getTemplate() {
        return mPresent.getTemplate();
    }
}
