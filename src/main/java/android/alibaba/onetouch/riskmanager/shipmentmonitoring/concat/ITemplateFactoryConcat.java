/*
 * Declares the contracts for editing one TaskFactoryTemplate whose media are captured and
 * uploaded: the controller turns clicks, received media, edits and exits into presenter calls, the
 * presenter also reports media status through IMediaStatus, the view adapter builds a
 * TemplateFactoryViewModel from a template and five state flags, and the view renders, opens
 * capture screens, runs dialogs and starts uploads. OnConfirm is the callback the view's dialogs
 * take.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TemplateFactoryViewModel;

import java.util.List;

public interface ITemplateFactoryConcat {
    interface ITemplateFactoryController {

        void onClickMedia(MediaFileCaptureFactory factory);

        void onClickMediaAdd(long mediaId);

        void onReceiveMedia(int index, MediaFileCaptureFactory factory);

        void onClickUploading();

        void onClickComplete();

        void onValueChanged();

        void onInit();

        /**
         * Unlike the other events this returns a boolean; TaskFactoryTemplateController passes
         * back the result of the presenter's checkEdit.
         */
        boolean onEdit();

        void onExit();

        void onRestore(TaskFactoryTemplate template);

        TaskFactoryTemplate getTemplate();

        void onRelease();

    }

    interface ITemplateFactoryViewAdapter {

        TaskFactoryTemplate attachVmsToDetail(TaskFactoryTemplate template);

        /**
         * The five flags match those passed to the view's render and postRender, in the same
         * order.
         */
        TemplateFactoryViewModel buildViewModel(TaskFactoryTemplate template,
                                                boolean isDetailEditable, boolean isDetailUploadable, boolean isDetailSubmittable,
                                                boolean isUpdateTimeShow, boolean isModified);

        TemplateFactoryViewModel buildEmptyViewModel();

        TemplateFactoryViewModel buildErrorViewModel();
    }

    /**
     * Because the presenter is an IMediaStatus, it can be handed to the view's startUpload as the
     * status argument.
     */
    interface ITemplateFactoryPresent<T> extends IMediaStatus {

        void initial();

        void setTemplate(TaskFactoryTemplate template);

        void refresh();

        void requestForMedia(AMediaFile aMediaFile);

        void requestForMediaAdd(long mediaId);

        void receive(int index, MediaFileCaptureFactory factory);

        void checkAndUpload();

        boolean checkEdit();

        /**
         * TaskFactoryTemplateController.onExit reads this result only to log a modified event, and
         * exits the view only when checkExit returns false.
         */
        boolean exitCheckModifiedToUnFinished();

        boolean checkExit();

        void checkAndComplete();

        void asyncSave();

        TaskFactoryTemplate getTemplate();

        void onRelease();

    }

    interface ITemplateFactorylV {
        void render(TaskFactoryTemplate template, boolean isDetailEditable,
                    boolean isDetailUploadable, boolean isDetailSubmittable,
                    boolean isUpdateTimeShow, boolean isModified);

        /**
         * Takes the same template and flags as render.
         */
        void postRender(TaskFactoryTemplate template, boolean isDetailEditable,
                        boolean isDetailUploadable, boolean isDetailSubmittable,
                        boolean isUpdateTimeShow, boolean isModified);

        /**
         * The view declares this as well, with the same template-in, template-out shape as the
         * adapter's method.
         */
        TaskFactoryTemplate attachVmsToDetail(TaskFactoryTemplate detail);

        void clickMediaTake(long mediaId, MediaFileCaptureFactory factory);

        void clickMediaAddTake(long optionId, long mediaId);

        void jumpTakeMedia(long mediaId, long optionId, AMediaFile item);

        void jumpAddMedia(long mediaId, long optionId, AMediaFile item);

        void renderError();

        void renderEmpty();

        void exitWithDetailNotFound();

        void exitWithDetailExpired();

        void exitWithDetailCanceled();

        void exit();

        void showEnableBottom();

        void onRelease();

        String getString(int resId, Object... par);

        String getString(int resId);

        List<String> getStringArray(int resId);

        void toast(String str);

        void dialogResumeUpload(String content, String tag);


        void dialogResumeComplete(String message, String tag);

        void dialog(String content, OnConfirm onConfirm);

        void dialog(String message);

        /**
         * Takes separate callbacks for the next and cancel choices, while the two shorter
         * overloads take one callback or none.
         */
        void dialog(String title, String content, String submit, OnConfirm onNext, OnConfirm onCancel);

        void pauseUpload();

        /**
         * TaskFactoryTemplateController skips checkAndUpload while this returns true.
         */
        boolean stillWorking();

        /**
         * Receives the status source and an ISubmit together when an upload begins.
         */
        void startUpload(IMediaStatus presentStatus, ISubmit submit);

        void onDisplayWarningDialogConfirm(String tag);

        boolean validateSelf();

        void showDialogLoadingCancelable(boolean canCancel);

        void showDialogAndFinished(String tips);

        void notifyChanged();
    }

    /**
     * A single-method callback, so on Java 8 or later a lambda can be passed.
     */
    interface OnConfirm {
        void onConfirm();
    }

}
