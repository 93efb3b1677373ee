/*
 * Presents one factory task template to a view, in either an info mode or a media mode chosen at
 * construction, and drives its load, render, save, complete and exit flows. initial() loads the
 * template from the local cache or the network, and setTemplate() records whether it was already
 * finished. The view then calls checkAndUpload (save) or checkAndComplete (complete). Each passes
 * one of two ISubmit callback objects to mView.startUpload, and those callbacks build the request,
 * bump or roll back the version, and reset the busy flags when they end. The flags isUploading,
 * isSubmitting, isChecking, selfPause and isEdited are shared by these flows and feed every
 * renderView call. ITemplateUpload helpers read the outer mTemplate, so a template must be set
 * before any of them is used.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITemplateFactoryConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.EquipmentInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FactoryBaseInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FinanceSituationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.LogisticSituationBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ProductionOperationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import unnamed.StringUtils;

/**
 * Info mode and media mode differ only in the ITemplateUpload helper held in mTemplateUpload,
 * which selects the finished flag, the version counter, the pending media files and the dialog
 * strings that the shared flows use.
 */
public class TemplateFactoryPresent implements ITemplateFactoryConcat.ITemplateFactoryPresent<TaskFactoryTemplate> {


    /**
     * Task id used for the local-cache lookup, the network fetch, the save request in the save
     * flow and the monitoring events.
     */
    protected final String mTaskId;
    //释放后为null 使用时最好检测下
    protected ITemplateFactoryConcat.ITemplateFactorylV mView;
    /**
     * Set once in the constructor to InfoUpload or MediaUpload. Every finished-flag and version
     * change below goes through it, so only the mode's own half of the template is touched.
     */
    private ITemplateUpload mTemplateUpload;

    /**
     * The working template. It is replaced whenever attachVmsToDetail syncs view data into it, and
     * nulled by onRelease, after which the ITemplateUpload helpers must not be called.
     */
    protected TaskFactoryTemplate mTemplate;

    /**
     * Set in setTemplate from the mode's finished flag at that moment. It means the template had
     * already been completed when it was loaded, and it gates the edit tracking in checkEdit,
     * receive and exitCheckModifiedToUnFinished.
     */
    @SuppressWarnings("WeakerAccess")
    protected boolean isOldFinished;

    //为空时表示从未提交信息模板（或者草稿模式），有值时表示上次提交的信息模板的hash值，目的是比较提交后的信息hash始终否改变
    //用来确定用户在完成提交后，是否又有所更改
    //当值为null,表示从来没有提交过，那么在编辑后提交按钮的显示应该取决于是否有填写过数据
    @SuppressWarnings("WeakerAccess")
    protected Integer mLastFinishedHashCode;

    /**
     * True between checkAndUpload starting a save and the save callbacks reporting success,
     * failure or pause. While it is set, checkAndComplete is ignored and checkExit shows a wait
     * dialog.
     */
    protected boolean isUploading = false;

    /**
     * True while a complete submission runs. It is cleared by the complete callbacks, by
     * pauseUploading, and by a second checkAndComplete call, which pauses the submission.
     */
    protected boolean isSubmitting = false;

    /**
     * Records that an already-finished template has been changed since it was loaded. renderView
     * passes it on so the view treats the template as editable again.
     */
    protected boolean isEdited = false;

    /**
     * Set when the user paused a submission through checkAndComplete. While it is true, checkExit
     * shows no dialog and lets the exit go ahead. Starting a save or complete clears it.
     */
    protected boolean selfPause = false;

    /**
     * True while checkAndComplete waits on mView.validateSelf(), and passed to the view through
     * renderView.
     */
    protected boolean isChecking = false;



    /**
     * Callbacks for the save flow. The template is sent with the mode's finished flag set to
     * false, and success only shows the save dialog without updating mLastFinishedHashCode.
     */
    private ISubmit onUploadSubmit = new ISubmit() {
        @Override
        public boolean shouldSaveInDB() {
            return true;
        }

        @Override
        public void onOneFileError(AMediaFile f, UploadFileException e) {
            // A null exception is ignored. Otherwise a toast names the file and says it is
            // unusable, too large, or in error. The text depends on the exception type, and any
            // unknown type falls to the generic message.
            if(e != null){


                //文件名字
                String n;
                if(f == null){
                    n = "";
                }else{
                    n = f.getName();
                }

                // A null file or a file with an empty or null name gives an empty prefix, so the
                // toast starts with a space and the message.
                if (StringUtils.isEmpty(n)) {
                    n = "";
                }

                switch (e.getType()) {
                    case UploadFileException.FILE_ERROR: {
                        mView.toast(n + " 文件不可用");
                        break;
                    }
                    case UploadFileException.FILE_SIZE_OVER_FLOW: {
                        mView.toast(n + " 文件太大");
                        break;
                    }
                    default:{
                        mView.toast(n+ " 文件出错");
                    }
                }
            }
        }

        @Override
        public void onUploadSuccess() {
            if (mView != null) {
                //这里只用规定视图，不用规定状态
                mView.notifyChanged();
            }
        }

        @Override
        public void onSubmitFailed(Exception e) {
            // Clears the busy flag before re-rendering so the view shows the idle state, then
            // offers a resume-save dialog built from the mode's failure text.
            isUploading = false;
            if (mView != null) {
                renderView();
                mView.dialogResumeUpload(mTemplateUpload.getSaveFailedString(), mView.getString(R.string.opt_resume_save));

            }

        }

        @Override
        public void onSubmitSuccess() {
            isUploading = false;
            if (mView != null) {
                // The dialog shows the mode's save-success text. The monitoring event is then
                // named by mode, factoryMediaSave or factoryInfoSave. Any exception from the
                // monitoring call is swallowed so it cannot turn a success into a failure.
                mView.showDialogAndFinished(mTemplateUpload.getSaveSucString());
            }
            ITemplateUpload u =mTemplateUpload;
            try{
                if(u != null){
                    if( mTemplateUpload instanceof MediaUpload){
                        AliMonitorConfig.oneTouchTaskUploadSuccess("factoryMediaSave", mTaskId);
                    }else{
                        AliMonitorConfig.oneTouchTaskUploadSuccess("factoryInfoSave", mTaskId);
                    }
                }
            }catch (Exception e){

            }
        }

        @Override
        public void onSubmitPaused() {
            isUploading = false;
            if (mView != null) {
                renderView();
            }
        }

        @Override
        public void onFileProgressChanged() {
            if (mView != null) {
                mView.notifyChanged();
            }
        }

        @Override
        public void onFileUploadSizeChanged() {
            if (mView != null) {
                mView.notifyChanged();
            }

        }

        @Override
        public boolean submitTemplate() throws Exception {
            // Forces the mode's finished flag to false before its value is copied into the
            // request, so a save never marks the template as finished.
            mTemplateUpload.setFinished(false);
            TaskFactoryTemplate template =new TaskFactoryTemplate();
            template.setTaskId(mTaskId);
            // The version is incremented before the versions are copied, so the request carries
            // the new number. For example, an info version of 4 is sent as 5.
            mTemplateUpload.upgradeVersion();
            template.setMediasFinished(getTemplate().isMediasFinished());
            template.setInfosFinished(getTemplate().isInfosFinished());
            template.setInfosVersion(getTemplate().getInfosVersion());
            template.setMediasVersion(getTemplate().getMediasVersion());

            boolean ck = false;
            try{
                //这里我们不需要处理网络层的异常，外层会处理
                //但是在提交完毕后由于模板变化了 所以我们在最后finally中将模板保存到本地
                //防止网络异常后因为手机关机或其他情况导致数据的部分缺失

                ck = PlatformSupport.getBiz().templySaveTaskFactory(mView.attachVmsToDetail(template));
                // A false result means the server did not take the save, so the version goes back,
                // for example from 5 to 4, to stay in step with the server.
                if(!ck){
                    //这里表示实际没有do这个提交动作
                    mTemplateUpload.decreaseVersion();
                }
            }catch (Exception e){

                //这里表示实际是提交过的 只是提交过程中的网络异常 抛出给外层处理
                //这里mTemplateUpload的版本是加动的，但是没递交到服务端的时候要减动，版本不对是无法递交的
                mTemplateUpload.decreaseVersion();
                // A network error also rolls the version back, then rethrows so the upload
                // machinery reports it through onSubmitFailed. The finally block still writes the
                // template to local storage, so the edits survive a crash or a power-off.
                throw e;
            }finally {

                //上传结束后本地保存一次模板
                saveLocally();
            }
            // Returns the server's answer, with the local copy already saved by the finally block.
            return ck;
        }
    };


    /**
     * Callbacks for the complete flow. They mirror the save flow, but the request claims the
     * finished state, and on success the current hash is stored so later edits can be detected.
     */
    private ISubmit onCompleteSubmit = new ISubmit() {
        @Override
        public boolean shouldSaveInDB() {
            return true;
        }


        @Override
        public void onOneFileError(AMediaFile f, UploadFileException e) {
            if(e != null){
                //文件名字
                String n ;
                if(f == null){
                    n = "";
                }else{
                    n = f.getName();
                }
                if (StringUtils.isEmpty(n)) {
                    n = "";
                }
                switch (e.getType()) {
                    case UploadFileException.FILE_ERROR: {
                        mView.toast(n + " 文件不可用");
                        break;
                    }
                    case UploadFileException.FILE_SIZE_OVER_FLOW: {
                        mView.toast(n + " 文件太大");
                        break;
                    }
                    default:{
                        mView.toast(n+ " 文件出错");
                    }
                }
            }
        }


        @Override
        public void onUploadSuccess() {
            if (mView != null) {
                //这里只用规定视图，不用规定状态
                mView.notifyChanged();
            }
        }

        @Override
        public void onSubmitFailed(Exception e) {

            // Clears isSubmitting before rendering, then offers a resume-complete dialog with the
            // mode's failure text.
            isSubmitting = false;
            if (mView != null) {
                renderView();
                mView.dialogResumeComplete(mTemplateUpload.getComplateFailedString(), mView.getString(R.string.opt_resume_complete));
            }
        }

        @Override
        public void onSubmitSuccess() {
            isSubmitting = false;
            if (mView != null) {
                //当成功后需要更新mLastFinishedHashCode,保证此时用户提交了就变灰，modify也是
                ITemplateFactoryConcat.ITemplateFactoryPresent<TaskFactoryTemplate> t = TemplateFactoryPresent.this;
                // Stores the hash of the just-completed template so isModifyedButNotCompleted can
                // later tell whether it changed after completion. This only runs while the view is
                // still attached.
                mLastFinishedHashCode = t.getTemplate().hashCode();
                mView.showDialogAndFinished(mTemplateUpload.getCompleteSucString());
            }
            ITemplateUpload u =mTemplateUpload;
            try{
                if(u != null){
                    if( mTemplateUpload instanceof MediaUpload){
                        AliMonitorConfig.oneTouchTaskUploadSuccess("factoryMediaSubmit", mTaskId);
                    }else{
                        AliMonitorConfig.oneTouchTaskUploadSuccess("factoryInfoSubmit", mTaskId);
                    }
                }
            }catch (Exception e){

            }
        }

        @Override
        public void onSubmitPaused() {
            // Restores the idle render after a pause. The version and finished flag were set by
            // submitTemplate and are not touched here.
            isSubmitting = false;
            if (mView != null) {
                //还原
                renderView();
            }
        }

        @Override
        public void onFileProgressChanged() {
            if (mView != null) {
                mView.notifyChanged();
            }
        }

        @Override
        public void onFileUploadSizeChanged() {
            if (mView != null) {
                mView.notifyChanged();
            }
        }

        @Override
        public boolean submitTemplate() throws Exception {
            ITemplateFactoryConcat.ITemplateFactoryPresent<TaskFactoryTemplate> t = TemplateFactoryPresent.this;
            // The version is bumped and the finished flag is set to true before they are copied,
            // so the server receives the completed state with the next version number.
            mTemplateUpload.upgradeVersion();
            mTemplateUpload.setFinished(true);

            TaskFactoryTemplate template =new TaskFactoryTemplate();
            template.setTaskId(t.getTemplate().getTaskId());
            template.setMediasFinished(t.getTemplate().isMediasFinished());
            template.setInfosFinished(t.getTemplate().isInfosFinished());
            template.setInfosVersion(t.getTemplate().getInfosVersion());
            template.setMediasVersion(t.getTemplate().getMediasVersion());

            boolean ck = false;
            try{
                //这里我们不需要处理网络层的异常，外层会处理
                ck = PlatformSupport.getBiz().templySaveTaskFactory(mView.attachVmsToDetail(template));
                // Keeps the local finished flag equal to the server's answer. A refusal leaves the
                // template unfinished and rolls the version back.
                mTemplateUpload.setFinished(ck);
                if(!ck){
                    mTemplateUpload.decreaseVersion();
                }
            }catch (Exception e){

                //这里表示实际是提交过的 只是提交过程中的网络异常 抛出给外层处理
                //这里mTemplateUpload的版本是加动的，但是没递交到服务端的时候要减动，版本不对是无法递交的
                //isFinished只是本地状态记录了
                mTemplateUpload.setFinished(false);
                // On a network error the finished flag and the version are both restored before
                // rethrowing, so the local state does not claim a completion the server never
                // recorded.
                mTemplateUpload.decreaseVersion();
                throw e;
            }finally {

                //上传结束后本地保存一次模板
                saveLocally();
            }
            return ck;
        }
    };

    /**
     * Builds a presenter with no template, so initial() will fetch one. The isInfo flag picks the
     * helper.
     */
    private TemplateFactoryPresent(String taskId, ITemplateFactoryConcat.ITemplateFactorylV lV,boolean isInfo) {
        mTaskId = taskId;
        mView = lV;
        if(isInfo){
            mTemplateUpload = new InfoUpload();
        }else{
            mTemplateUpload = new MediaUpload();
        }
    }

    /**
     * Takes a preloaded template. The helper is chosen after the finished check, and initial()
     * later calls setTemplate again for a non-null template, which sets isOldFinished and
     * mLastFinishedHashCode.
     */
    public TemplateFactoryPresent(String taskId, TaskFactoryTemplate taskDetail, ITemplateFactoryConcat.ITemplateFactorylV lV,boolean isInfo) {
        mTaskId = taskId;
        mTemplate = taskDetail;
        mView = lV;
        if (mTemplateUpload != null && (isOldFinished = mTemplateUpload.isFinished())) {
            mLastFinishedHashCode = mTemplate.hashCode();
        }
        if(isInfo){
            mTemplateUpload = new InfoUpload();
        }else{
            mTemplateUpload = new MediaUpload();
        }
    }

    /**
     * Factory for the info-mode presenter over an already-loaded template.
     */
    public static TemplateFactoryPresent newInfo(String taskId, TaskFactoryTemplate taskDetail, ITemplateFactoryConcat.ITemplateFactorylV lV){

        return new TemplateFactoryPresent(taskId,taskDetail,lV,true);

    }

    /**
     * Factory for the media-mode presenter over an already-loaded template.
     */
    public static TemplateFactoryPresent newMedia(String taskId, TaskFactoryTemplate taskDetail, ITemplateFactoryConcat.ITemplateFactorylV lV){

        return new TemplateFactoryPresent(taskId,taskDetail,lV,false);

    }



    /**
     * Also re-reads the finished state. For a non-null template, isOldFinished becomes the mode's
     * finished flag, and if it is true the current hash becomes the baseline for later change
     * checks. A null template leaves both fields unchanged.
     */
    @Override
    public void setTemplate(TaskFactoryTemplate template) {

        this.mTemplate = template;
        if (template != null &&  (isOldFinished = mTemplateUpload.isFinished())) {
            mLastFinishedHashCode = template.hashCode();
        }
    }

    public void renderView(){

        // The fifth argument is true unless the template was finished when loaded and has not been
        // edited since. For example, isOldFinished=true with isEdited=false passes false.
        mView.render(getTemplate(), isUploading, isChecking, isSubmitting, (!isOldFinished || isEdited), selfPause);
    }

    /**
     * Returns true when it has shown a dialog instead of letting the exit proceed. It returns
     * false when the user paused the submission (selfPause), or when nothing is in progress and
     * the template is already finished.
     */
    @Override
    public boolean checkExit() {
        if (!selfPause) {

            // A running save cannot be paused from here, so only a wait message is shown.
            if (isUploading) {

                //这种只要显示 等待结束就行了
                mView.dialog(mView.getString(R.string.otp_factoryTemp_media_saving));
                return true;
            } else if (isSubmitting) {

                //媒体文件递交 会有额外文件提交过程
                if(mTemplateUpload instanceof InfoUpload){

                    //信息模板递交不能像media一样暂停
                    mView.dialog(mView.getString(R.string.otp_factoryTemp_submitting));
                    // An info submission cannot be paused, so the user can only wait.
                    return true;
                }else if(mTemplateUpload instanceof MediaUpload){

                    //用户确认退出时暂停上传再退出
                    mView.dialog(mView.getString(R.string.otp_factoryTemp_media_uploading_exit_alert_content)
                            , mView.getString(R.string.otp_factoryTemp_media_uploading_exit_alert_ok)
                            , mView.getString(R.string.otp_factoryTemp_media_uploading_exit_alert_cancel)
                            , new ITemplateFactoryConcat.OnConfirm() {
                                @Override
                                public void onConfirm() {

                                }

                            }
                            , new ITemplateFactoryConcat.OnConfirm() {
                                // For media, the first callback just dismisses the dialog, while
                                // this one pauses the file submission before exiting so it is not
                                // left running.
                                @Override
                                public void onConfirm() {
                                    pauseUploading();
                                    mView.exit();
                                }

                            });
                }
                // Returns true in both submitting branches, including for a helper of neither
                // type.
                return true;
            } else if (getTemplate() != null && mTemplateUpload != null && !mTemplateUpload.isFinished()) {

                //模板未完成时提示保存或直接退出

                mView.dialog(mTemplateUpload.getExitContent()
                        ,mTemplateUpload.getExitOK()
                        ,mTemplateUpload.getExitCancel()
                        , new ITemplateFactoryConcat.OnConfirm() {
                            // The first choice saves the unfinished template through the normal
                            // save flow instead of exiting.
                            @Override
                            public void onConfirm() {
                                checkAndUpload();
                            }
                        }, new ITemplateFactoryConcat.OnConfirm() {
                            @Override
                            public void onConfirm() {
                                // The second choice keeps local edits, reopening a completed
                                // template if its content changed, and then exits.
                                exitCheckModifiedToUnFinished();
                                mView.exit();
                            }

                        });
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSubmited() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void setSubmited() {

    }

    /**
     * Info mode has no files, so it always reports everything uploaded. Media mode checks that no
     * media file is still waiting.
     */
    @Override
    public boolean isAlluploaded() {
        return mTemplateUpload.isAllUploaded();
    }

    /**
     * Queue handed to the upload machinery. Info mode always gives an empty queue.
     */
    @Override
    public Queue<AMediaFile> getMediaFileWaitUpload() {
        return mTemplateUpload.getMediaFileWaitUpload();
    }

    /**
     * Blocking write of the current template to local storage through the business layer. It is
     * called from the submit callbacks' finally blocks and from receive's background task.
     */
    @Override
    public void saveLocally() throws Exception {
        PlatformSupport.getBiz().locallySaveTaskFactory(getTemplate());
    }

    @Override
    public void deletFromLocal() throws Exception {



    }

    /**
     * Callback set for the save flow, passed to startUpload by checkAndUpload.
     */
    public ISubmit getUpload() {
        return onUploadSubmit;
    }

    /**
     * Callback set for the complete flow, passed to startUpload by checkAndComplete.
     */
    public ISubmit getCompete() {
        return onCompleteSubmit;
    }

    /**
     * True only if the template was finished when loaded and the mode's flag is still finished
     * now.
     */
    protected boolean isOldAndNowBothFinished() {
        return isOldFinished && mTemplateUpload.isFinished();
    }

    /**
     * 将当前模板标记为未完成
     */
    protected void setEdited() {

        // Only the mode's own finished flag is cleared. isEdited is left unchanged.
        mTemplateUpload.setFinished(false);
    }

    @Override
    public TaskFactoryTemplate getTemplate() {
        return mTemplate;
    }


    /**
     * Turns each string into a pair whose key and value are both that string. A null list gives an
     * empty list.
     */
    protected List<KeyValue<String, String>> mapString(List<String> s) {


        List<KeyValue<String, String>> ret = new ArrayList<>();

        if(s != null){
            for(String o:s){
                ret.add(new KeyValue(o, o));
            }
        }
        return ret;
    }



    /**
     * With no template, it loads one off the UI thread and renders the result or an error state.
     * With a template, it re-runs setTemplate to capture the finished baseline and renders
     * straight away.
     */
    @Override
    public void initial() {

        if (mTemplate == null) {

            PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<TaskFactoryTemplate>() {

                @Override
                public TaskFactoryTemplate onDo() throws Exception {

                    return fetchDetail();
                }

                @Override
                public boolean isCallbackCanceled() {
                    // Drops the result once onRelease has cleared the view, so callbacks never
                    // touch a released screen.
                    return mView == null;
                }

                @Override
                public void onThen(TaskFactoryTemplate taskDetail) {

                    // Set before rendering so the helpers and renderView see the fetched template.
                    // A null result renders the empty state.
                    setTemplate(taskDetail);
                    if (taskDetail == null) {
                        mView.renderEmpty();
                    } else {

                        renderView();
                    }
                }

                @Override
                public void onError(Exception e) {


                    // Expired, status-changed and not-found tasks close the screen with a specific
                    // message. Any other error clears the template and shows the error view.
                    if (e instanceof TaskFactoryExpiredException) {
                        mView.exitWithDetailExpired();
                    } else if (e instanceof TaskFactoryStatusChangedException) {
                        mView.exitWithDetailCanceled();
                    } else if(e instanceof TaskFactoryNotFoundException ){
                        mView.exitWithDetailNotFound();
                    }else {
                        setTemplate(null);
                        mView.renderError();
                    }
                }

                @Override
                public void onFinal() {

                }

            });
        } else {
            // Re-applies the preloaded template so isOldFinished and mLastFinishedHashCode reflect
            // it.
            setTemplate(mTemplate);
            renderView();
        }

    }

    /**
     * 先取本地缓存，没有时从网络获取
     */
    public TaskFactoryTemplate fetchDetail() throws Exception {

        // A local copy wins over the server, so unsent local edits are shown instead of being
        // overwritten by a fresh fetch.
        TaskFactoryTemplate detail = PlatformSupport.getBiz().getTaskFactoryDetailFromLocal(mTaskId);

        if (detail == null) {

            detail = PlatformSupport.getBiz().getShipmentMonitoringTaskFactoryTemplate(mTaskId);

        }
        return detail;
    }

    /**
     * Syncs view-model data into the template and re-renders. It does nothing before a template
     * exists.
     */
    @Override
    public void refresh() {


        if (mTemplate != null) {

            mTemplate = mView.attachVmsToDetail(mTemplate);
            renderView();
        }
    }

    /**
     * Each of these getters lazily creates a missing section and stores it on the template, so
     * callers never get null and the template itself is changed.
     */
    protected FactoryBaseInfoBean getOrBuildDetailFactory(TaskFactoryTemplate taskDetail) {
        if (taskDetail.getFactoryBaseInfo() == null) {
            taskDetail.setFactoryBaseInfo(new FactoryBaseInfoBean());
        }
        return taskDetail.getFactoryBaseInfo();
    }

    protected ProductionOperationInfoBean getProductionOperationInfoBean(TaskFactoryTemplate taskDetail) {
        if (taskDetail.getProductionOperationInfo() == null) {
            taskDetail.setProductionOperationInfo(new ProductionOperationInfoBean());
        }
        return taskDetail.getProductionOperationInfo();
    }

    protected FinanceSituationInfoBean getFinanceSituationInfoBean(TaskFactoryTemplate taskDetail) {
        if (taskDetail.getFinanceSituationInfo() == null) {
            taskDetail.setFinanceSituationInfo(new FinanceSituationInfoBean());
        }
        return taskDetail.getFinanceSituationInfo();
    }

    protected LogisticSituationBean getLogisticSituationBean(TaskFactoryTemplate taskDetail) {
        if (taskDetail.getLogisticSituation() == null) {
            taskDetail.setLogisticSituation(new LogisticSituationBean());
        }
        return taskDetail.getLogisticSituation();
    }


    protected MediaInfoBean getMediaInfoBean(TaskFactoryTemplate taskDetail) {
        if (taskDetail.getMediaInfo() == null) {
            taskDetail.setMediaInfo(new MediaInfoBean());
        }
        return taskDetail.getMediaInfo();
    }

    /**
     * Same lazy-create rule for the equipment list, which starts empty.
     */
    protected List<EquipmentInfoBean> getEquipmentInfoBean(TaskFactoryTemplate taskDetail) {
        if (taskDetail.getEquipmentInfo() == null) {
            taskDetail.setEquipmentInfo(new ArrayList<>());
        }
        return taskDetail.getEquipmentInfo();
    }

    /**
     * Dropping the view makes later callbacks skip their view updates. Dropping the template means
     * the ITemplateUpload helpers must not be used afterwards.
     */
    @Override
    public void onRelease() {
        mView = null;
        mTemplate = null;

    }

    /**
     * Passes the loaded server and local timestamps to the capture screen. Both are 0 if loading
     * never succeeded.
     */
    @Override
    public void requestForMedia(AMediaFile m) {
        mView.jumpTakeMedia(getServerTimestampLoaded(),getLocalTimestampLoaded(),m);
    }

    @Override
    public void requestForMediaAdd(long routeTaskId) {
        // Builds a blank, optional picture entry marked as added and keyed by the route task id.
        // When it comes back through receive, it is appended to a list instead of replacing an
        // existing one.
        MediaFileCaptureFactory factory =  new MediaFileCaptureFactory();
        factory.isAdded = true;
        factory.setId(routeTaskId);
        factory.setName("");
        factory.setNecessary(false);
        factory.demoURL = "";
        factory.mediaType = "pic";
        mView.jumpAddMedia(getServerTimestampLoaded(),getLocalTimestampLoaded(),factory);
    }

    //******************拍照界面时间戳加载*********************************
    private long mServerTimestampLoaded, mLocalTimestampLoaded;


    /**
     * The server time is reused only when it was loaded, the device clock has not gone backwards
     * since loading, and at most three hours have passed. For example, a load at local time T is
     * still valid at T+2h but is reloaded at T+4h.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    private boolean isServerTimestampAvailable() {

        if(mServerTimestampLoaded == 0){
            //i 当没有加载的时候
            return false;
        }

        long nowTime = System.currentTimeMillis();
        long lastTime = mLocalTimestampLoaded;


        // Three hours in milliseconds: 3*60*60*1000 = 10,800,000.
        long threeHours = 3 * 60 * 60 * 1000;

        //1 当时间比原来少时候
        if(nowTime < lastTime ){
            // A device clock set earlier than the load time makes the offset meaningless, so a
            // reload is forced.
            return false;
        }

        //2 当时间间隔大于三个小时
        if(nowTime - threeHours > lastTime){
            return false;
        }


        return true;
    }

    /**
     * Reloads the server time on each resume when the cached value is missing, stale, or invalid
     * because the clock was moved back.
     */
    protected void onResume() {

        //时间戳不可用时重新加载
        if(!isServerTimestampAvailable()){
            onLoadServerTimestampAction();
        }
    }

    private void onLoadServerTimestampAction() {
        PlatformSupport.getAsyncWork().startNetwork(new LoadServerTimestampAsyncTask());
    }

    /**
     * Fetches the server time in the background, retrying on non-positive answers, and warns the
     * user through the view if none was ever obtained.
     */
    public class LoadServerTimestampAsyncTask implements IAsyncWork.Task<Long> {


        @Override
        public boolean isCallbackCanceled() {
            return mView == null;
        }

        @Override
        public Long onDo() {
            try {
                // The counter is checked before it is incremented, so after the first failure
                // there are three retries, at most four server calls in all. A thrown exception
                // ends the loop at once.
                final int TRY_TIMES = 2;
                int tryCount = 0;
                long serverTimestamp;
                while (true) {

                    serverTimestamp = PlatformSupport.getBiz().getServerTimeStamp();
                    if (serverTimestamp > 0) {
                        // The local time is taken right after the answer, so the server and local
                        // pair share one instant for getCurrentTimestamp.
                        mLocalTimestampLoaded = System.currentTimeMillis();
                        mServerTimestampLoaded = serverTimestamp;
                        break;

                    } else {
                        if (tryCount++ > TRY_TIMES) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fields already hold the result, so the returned value is not used by onThen.
            return 0L;
        }

        @Override
        public void onThen(Long aLong) {
            // 0 here means no successful load has ever happened. An older successful load leaves
            // the field non-zero and suppresses the warning.
            if (mServerTimestampLoaded == 0) {
                mView.onDisplayWarningDialogConfirm(mView.getString(R.string.notification_settings_new_messages));
            }

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onFinal() {

        }
    }

    public long getServerTimestampLoaded() {
        return mServerTimestampLoaded;
    }

    public long getLocalTimestampLoaded() {
        return mLocalTimestampLoaded;
    }
    /**
     * Estimates the server's current time by adding the local time elapsed since loading. For
     * example, server time 1000, loaded at local 400 and now local 700 gives 1300.
     */
    public long getCurrentTimestamp() {
        return System.currentTimeMillis() - mLocalTimestampLoaded + mServerTimestampLoaded;
    }




    /**
     * Merges a captured media file into the template list selected by type. Added files are
     * appended. A recaptured file replaces the entry with the same id only if its path changed.
     */
    @Override
    public void receive(int type, MediaFileCaptureFactory m) {
        List<MediaFileCaptureFactory> mediaFiles = null;
        if(mTemplate != null){
            MediaInfoBean mediaInfoBean = getMediaInfoBean(mTemplate);
            // Types 0 to 5 select the factory, equipment, material invoice, electric invoice, tax
            // declaration and production material lists, creating each on first use. Any other
            // type leaves mediaFiles null, so nothing happens.
            switch (type) {
                case 0:
                    if (mediaInfoBean.getFactory() == null) {
                        mediaInfoBean.setFactory(new ArrayList<MediaFileCaptureFactory>());
                    }
                    mediaFiles = mediaInfoBean.getFactory();
                    break;
                case 1:
                    if (mediaInfoBean.getEquipment() == null) {
                        mediaInfoBean.setEquipment(new ArrayList<MediaFileCaptureFactory>());
                    }
                    mediaFiles = mediaInfoBean.getEquipment();
                    break;
                case 2:
                    if (mediaInfoBean.getMaterialInvoice() == null) {
                        mediaInfoBean.setMaterialInvoice(new ArrayList<MediaFileCaptureFactory>());
                    }
                    mediaFiles = mediaInfoBean.getMaterialInvoice();
                    break;
                case 3:
                    if (mediaInfoBean.getElectricInvoice() == null) {
                        mediaInfoBean.setElectricInvoice(new ArrayList<MediaFileCaptureFactory>());
                    }
                    mediaFiles = mediaInfoBean.getElectricInvoice();
                    break;
                case 4:
                    if (mediaInfoBean.getTaxDeclaration() == null) {
                        mediaInfoBean.setTaxDeclaration(new ArrayList<MediaFileCaptureFactory>());
                    }
                    mediaFiles = mediaInfoBean.getTaxDeclaration();
                    break;
                case 5:
                    if (mediaInfoBean.getProductionMaterial() == null) {
                        mediaInfoBean.setProductionMaterial(new ArrayList<MediaFileCaptureFactory>());
                    }
                    mediaFiles = mediaInfoBean.getProductionMaterial();
                    break;
            }

            if (mediaFiles != null) {

                // New files only trigger a render. They do not clear the finished flag or save
                // locally.
                if(m.isAdded){

                    mediaFiles.add(m);
                    renderView();
                }else{

                    //按id找到原文件，路径变化时替换并删除旧的本地文件

                    int index = -1;
                    // Linear search by id. The first match wins, and no match leaves the list
                    // unchanged.
                    for(int i= 0,ii = mediaFiles.size(); i< ii; i++){
                        if( mediaFiles.get(i).getId() == m.getId()){
                            index = i;
                            break;
                        }
                    }

                    if(index != -1){
                        // Same path means nothing was recaptured, so the existing entry and its
                        // upload state are kept.
                        if(!TextUtils.equals(mediaFiles.get(index).filePath,m.filePath)){
                            String deleteFile[] = {mediaFiles.get(index).filePath, mediaFiles.get(index).firstFramePath};
                            mediaFiles.remove(index);
                            mediaFiles.add(index, m);
                            //清空旧的上传状态，以便重新上传
                            m.firstFrame = "";
                            // Clearing the first frame, media URL and compressed flag makes the
                            // new file count as not yet uploaded, so it is compressed and uploaded
                            // again.
                            m.mediaURL = "";
                            m.isCompressed = false;
                            // The old file and its first-frame image are deleted off the UI thread
                            // after the entry has been replaced.
                            PlatformSupport.getBiz().deleteFileAsync(deleteFile[0],deleteFile[1]);
                            // Changing a media file reopens the template, and for a template
                            // finished on load it also sets isEdited so the view allows
                            // resubmission.
                            mTemplateUpload.setFinished(false);
                            if (isOldFinished && !isEdited) {
                                //标记为已编辑
                                isEdited = true;
                            }
                            renderView();
                            // Persists the change off the UI thread. Save errors are only printed.
                            new AsyncTask(){

                                @Override
                                protected Object doInBackground(Object[] params) {

                                    try {
                                        saveLocally();
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            }.execute(2);
                        }
                    }


                }
            }

        }



    }


    /**
     * Calls validate on every item. A null list throws.
     */
    public void validate(List<BaseTemplateVM> items) {
        for (BaseTemplateVM i : items) {
            i.validate();
        }
    }



    /**
     * 拿到表现层数据，进行转换并开始保存
     */
    @Override
    public void checkAndUpload() {

        // Starts a save unless the view reports it is still working or a save is already running.
        // The order matters: the finished flag is cleared, the busy flags are set, view data is
        // synced, then the render and the non-cancelable loading dialog are shown before the
        // upload starts.
        if (!mView.stillWorking()){

            selfPause = false;
            if(!isUploading) {

                // A save never leaves the template finished, matching the save request built in
                // onUploadSubmit.
                mTemplateUpload.setFinished(false);
                isChecking = false;
                isUploading = true;
                //先把表现层数据同步到模板
                mTemplate = mView.attachVmsToDetail(getTemplate());

                renderView();
                mView.showDialogLoadingCancelable(false);
                mView.startUpload(TemplateFactoryPresent.this, getUpload());
            }

        }
    }

    /**
     * 用来暂停递交过程
     */
    public void pauseUploading() {

        // Pauses a running submission without setting selfPause, so checkExit keeps showing its
        // dialogs afterwards. It does nothing if no submission is running.
        if(isSubmitting){

            mView.pauseUpload();
            isSubmitting = false;
            //先把表现层数据同步到模板
            mTemplate = mView.attachVmsToDetail(getTemplate());
            renderView();
        }
    }

    public boolean isSubmitting() {
        return isSubmitting;
    }

    public boolean isUploading() {
        return isUploading;
    }


    /**
     * 递交中再次调用时暂停递交，否则验证后开始递交
     */
    @Override
    public void checkAndComplete() {

        // Toggles completion and is ignored while a save runs. A second call during a submission
        // pauses it and records selfPause. Otherwise the view validates first, and only a passing
        // check syncs data and starts the submission.
        if (!isUploading) {

            if (isSubmitting) {
                // Marks the pause as user-chosen so checkExit lets the screen close without
                // prompting.
                selfPause = true;

                mView.pauseUpload();
                isSubmitting = false;

                //先把表现层数据同步到模板
                mTemplate = mView.attachVmsToDetail(getTemplate());

                renderView();
            } else {

                selfPause = false;
                isChecking = true;
                // isChecking stays true while validateSelf runs. On success it is cleared and
                // isSubmitting is set.
                if (mView.validateSelf()) {
                    isChecking = false;
                    isSubmitting = true;

                    //先把表现层数据同步到模板
                    mTemplate = mView.attachVmsToDetail(getTemplate());
                    renderView();
                    //信息模板递交时显示不可取消的加载框
                    if(mTemplateUpload instanceof InfoUpload){
                        // Info submissions get a blocking loading dialog. Media submissions show
                        // progress through the callbacks' notifyChanged calls instead.
                        mView.showDialogLoadingCancelable(false);
                    }
                    mView.startUpload(TemplateFactoryPresent.this, getCompete());
                }

            }

        }
    }



    /**
     * 上次完成提交后内容是否又有改动
     */
    private boolean isModifyedButNotCompleted(){

        // False when the template was never completed (null). Otherwise it compares hashes, for
        // example stored 123 against a current 456 counts as modified. Two different contents with
        // equal hashes would count as unchanged.
        return mLastFinishedHashCode != null && mLastFinishedHashCode != getTemplate().hashCode();


    }

    @Override
    public boolean exitCheckModifiedToUnFinished(){
        // Returns true only when it reopened a completed template. The local async save happens
        // whenever a template exists.
        boolean modified = false;
        if (getTemplate() != null) {
            mView.attachVmsToDetail(getTemplate());
            // The completion flag is cleared only if the template was finished when loaded, is
            // still finished, and its content hash differs from the last completion.
            if (isOldAndNowBothFinished() && isModifyedButNotCompleted()) {
                modified = true;
                setEdited();
            }
            // Saves even when nothing was reopened, so view edits synced just above are kept
            // locally.
            asyncSave();
        }
        return modified;
    }

    /**
     * Saves the template as it is right now. SaveTask keeps its own reference, so a later
     * onRelease does not affect a save that is already queued.
     */
    @Override
    public void asyncSave(){
        PlatformSupport.getAsyncWork().startNetwork(new SaveTask(TemplateFactoryPresent.this.getTemplate()));
    }

    @Override
    public boolean checkEdit() {

        // Returns true only on the first edit of a template that was finished when loaded, and
        // enables the bottom controls at that moment. Later calls, and calls on templates that
        // were never finished, return false.
        boolean f = false;
        if (isOldFinished && !isEdited) {
            f = true;
            isEdited = true;
            mView.showEnableBottom();
        }
        return f;
    }

    /**
     * Background local save of one template snapshot reference. A null template is skipped, errors
     * are ignored, and callbacks are never cancelled because none touch the view.
     */
    static class SaveTask implements IAsyncWork.Task {

        TaskFactoryTemplate mTemplate;

        public SaveTask(TaskFactoryTemplate template) {
            mTemplate = template;
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public Object onDo() throws Exception {
            if(mTemplate != null){
                PlatformSupport.getBiz().locallySaveTaskFactory(mTemplate);
            }
            return null;
        }

        @Override
        public void onThen(Object o) {

        }

        @Override
        public void onFinal() {

        }

        @Override
        public boolean isCallbackCanceled() {
            return false;
        }
    }

    /**
     * Abstracts everything that differs between the info and media modes, so the shared flows
     * never branch on the template half except through instanceof checks for dialogs and
     * monitoring.
     */
    interface ITemplateUpload{
        /**
         * @return 模板是否已完成递交
         */
        boolean isFinished();
        void setFinished(boolean f);

        /**
         * 返回需要上传的媒体文件，没有的话空列表
         */
        Queue<AMediaFile> getMediaFileWaitUpload();

        /**
         * Paired calls: each submit bumps the version first and rolls it back whenever the server
         * did not accept the request.
         */
        void upgradeVersion();
        void decreaseVersion();
        boolean isAllUploaded();
        String getSaveSucString();
        String getSaveFailedString();
        String getCompleteSucString();
        String getComplateFailedString();
        String getExitContent();
        String getExitOK();
        String getExitCancel();
    }

    /**
     * Info mode reads and writes the template's info flag and info version and has no files to
     * upload. Its strings come from the visitor resources.
     */
    class InfoUpload implements ITemplateUpload{
        private InfoUpload() {
        }
        @Override
        public boolean isFinished() {

            // Reads the outer mTemplate, so it throws if called before a template is set or after
            // onRelease.
            return mTemplate.isInfosFinished();
        }
        @Override
        public void setFinished(boolean f) {

            mTemplate.setInfosFinished(f);
        }
        @Override
        public Queue<AMediaFile> getMediaFileWaitUpload() {

            // A fresh empty queue on each call, so no files are ever uploaded in info mode.
            return new LinkedList<>();
        }
        @Override
        public void upgradeVersion() {
            mTemplate.setInfosVersion(mTemplate.getInfosVersion() + 1);
        }
        @Override
        public void decreaseVersion() {

            mTemplate.setInfosVersion(mTemplate.getInfosVersion() -1);
        }
        @Override
        public boolean isAllUploaded() {
            return true;//info 本身没有文件
        }
        @Override
        public String getSaveSucString() {
            return mView.getString(R.string.otp_factoryTemp_visitor_save_success);
        }
        @Override
        public String getSaveFailedString() {
            return mView.getString(R.string.otp_factoryTemp_visitor_save_failed_alert_content);
        }
        @Override
        public String getCompleteSucString() {
            return mView.getString(R.string.otp_factoryTemp_visitor_commit_success);
        }
        @Override
        public String getComplateFailedString() {
            return mView.getString(R.string.otp_factoryTemp_visitor_submit_failed_alert_content);
        }
        @Override
        public String getExitContent() {
            return mView.getString(R.string.otp_factoryTemp_visitor_exit_alert_content);
        }
        @Override
        public String getExitOK() {
            return mView.getString(R.string.otp_factoryTemp_visitor_exit_alert_yes);
        }
        @Override
        public String getExitCancel() {
            return mView.getString(R.string.otp_factoryTemp_visitor_exit_alert_no);
        }

    }
    /**
     * Media mode reads and writes the media flag and media version. Its pending files are computed
     * from the template's media info on each call.
     */
    class MediaUpload implements ITemplateUpload{
        private MediaUpload() {
        }
        @Override
        public boolean isFinished() {

            return mTemplate.isMediasFinished();
        }
        @Override
        public void setFinished(boolean f) {

            mTemplate.setMediasFinished(f);
        }
        @Override
        public Queue<AMediaFile> getMediaFileWaitUpload() {

            // Recomputed on every call, so files recaptured in receive with cleared URLs show up
            // again as pending.
            return PojoHelper.getMediasCanUpload(mTemplate.getMediaInfo());
        }
        @Override
        public void upgradeVersion() {
            mTemplate.setMediasVersion(mTemplate.getMediasVersion() + 1);
        }
        @Override
        public void decreaseVersion() {

            mTemplate.setMediasVersion(mTemplate.getMediasVersion() -1);
        }
        @Override
        public boolean isAllUploaded() {
            // Builds the same pending queue and reports true only when it is empty.
            return PojoHelper.getMediasCanUpload(mTemplate.getMediaInfo()).isEmpty();
        }

        @Override
        public String getSaveSucString() {
            return mView.getString(R.string.otp_factoryTemp_media_save_success);
        }
        @Override
        public String getSaveFailedString() {
            return mView.getString(R.string.otp_factoryTemp_media_save_failed_alert_content);
        }
        @Override
        public String getCompleteSucString() {
            return mView.getString(R.string.otp_factoryTemp_media_commit_success);
        }
        @Override
        public String getComplateFailedString() {
            return mView.getString(R.string.otp_factoryTemp_media_submit_failed_alert_content);
        }
        @Override
        public String getExitContent() {
            return mView.getString(R.string.otp_factoryTemp_media_exit_alert_content);
        }
        @Override
        public String getExitOK() {
            return mView.getString(R.string.otp_factoryTemp_media_exit_alert_ok);
        }
        @Override
        public String getExitCancel() {
            return mView.getString(R.string.otp_factoryTemp_media_exit_alert_cancel);
        }
    }

}
