/*
 * Base activity for one form of a goods inspection task: it reads the task id from the intent,
 * fetches the task's mixed template through BizGoodsMonitor, and then lets a subclass build its
 * form from that template. Each subclass picks its slot in the template's form-status array
 * through getFormIndex. Every state change (complete, edited, uploading, paused, finished) writes
 * that slot and saves the form, so the status is kept in the cached template. Uploads run through
 * MediaFileCapturedManager, which pulls pending captures from mIMediaStatus and reports progress,
 * pause, failure and success through mISubmit; those callbacks drive the submit button label and
 * the retry dialog.
 */
package android.alibaba.onetouch.riskmanager.goods.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.activity.ActivityTaskMonitorForm;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.view.ComponentView;
import android.alibaba.onetouch.riskmanager.base.model.MediaFileCaptureWrapperProxy;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.onetouch.riskmanager.goods.utils.GoodsFormUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.compat.rx.RxCompat;
import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.alibaba.support.compat.rx.subscriber.CompatSubscriberNext;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class ActivityGoodsTaskMonitorForm  extends ActivityTaskMonitorForm {

    /**
     * Handle returned by excuteUpload, kept so that a pause can stop and clear it; null until the
     * first upload starts.
     */
    private MediaFileCapturedManager.UploadTask mUploadTask;
    /**
     * Task id from the "_name_task_id" extra; it keys the template fetch, the cache save and the
     * upload key, and is parsed to an int for analytics.
     */
    private String mTaskId;

    /**
     * Set by onLoadData from the fetched template; it stays null until then, or when the fetch
     * delivers null.
     */
    private GoodsMixTemplate mGoodsMixTemplate;

    /**
     * Reused buffer for the submit button label, emptied with setLength(0) on each status update
     * instead of being reallocated.
     */
    private StringBuilder mStringBuilder;

    public void initRuntimeEnv(){
        super.initRuntimeEnv();
        mTaskId = getIntent().getStringExtra("_name_task_id");
        // Without a task id there is nothing to fetch, so the activity finishes at once.
        if (TextUtils.isEmpty(mTaskId)){
            finishActivity();
        }

    }

    @Override
    public int getIntegerOneTouchTaskId() {
        // Falls back to 0 when the id is empty or is not an integer: "123" gives 123, while "abc"
        // throws NumberFormatException, which is caught and leaves 0.
        int id = 0;
        try{
            id = TextUtils.isEmpty(mTaskId)?0 :Integer.valueOf(mTaskId);
        }catch (Throwable t){
            t.printStackTrace();
        }
        return id;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return getTrack().getPageTrackInfo();
    }

    @Override
    public SimpleTaskMonitorContext buildTaskMonitorContext() {
        // Reads the intent extra directly rather than mTaskId, and tags the tracking task with the
        // "good" type.
        return new SimpleTaskMonitorContext(
                  MediaCaptureTransferActivity.buildTrackTask(
                        "good",
                        getIntent().getStringExtra("_name_task_id")
                ));
    }

    public void initBodyControl() {
        super.initBodyControl();
        // The submit button stays hidden until onLoadData has a template and can decide whether
        // the button should be enabled.
        getSubmitView().setVisibility(View.GONE);
        loadData();
    }

    @Override
    public String getOneTouchTaskId() {
        return mTaskId;
    }

    public GoodsMixTemplate getGoodsMixTemplate() {
        return mGoodsMixTemplate;
    }

    private void loadData(){
        getTemplate(new AFunc1<GoodsMixTemplate>() {
              public void call(GoodsMixTemplate template) {
                  onLoadData(template);
              }
        });

    }

    /**
     * Shows a loading dialog, fetches the template, delivers it on the main thread, and dismisses
     * the dialog on either result. On error only a toast is shown and callback is not called, so
     * the form stays without a template.
     */
    protected void getTemplate(final AFunc1<GoodsMixTemplate> callback){
        showDialogLoading();

        // Opened before the task's home has the template in, the form fetches it itself.
        BizGoodsMonitor.getInstance().getGoodsCheckMixTemplate(mTaskId)
                .compose(RxCompat.<GoodsMixTemplate>observeOnMain())
                .compose(RxCompat.<GoodsMixTemplate>doOnNextOrError(new AFunc() {
                    public void call() {
                        dismissDialogLoading();
                    }
                }))
                .subscribe(new CompatSubscriberNext<GoodsMixTemplate>() {

                    public void onNext(GoodsMixTemplate template) {
                        callback.call(template);
                    }

                    @Override
                    public void onErrorCompat(RxCompatThrowable throwable ) {
                        super.onErrorCompat(throwable);
                        showToastMessage(throwable.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Restores the upload state from this form's status slot, then shows the submit button,
     * disabled when the upload already finished or the whole task is submitted. With a null
     * template the button stays hidden; the subclasses here finish in that case.
     */
    protected void onLoadData(GoodsMixTemplate goodsMixTemplate){
        this.mGoodsMixTemplate = goodsMixTemplate;
        if (mGoodsMixTemplate != null){
            // The stored slot value is used directly as the upload state.
            setUploadSate(mGoodsMixTemplate.getFormStatus()[getFormIndex()]);

            getSubmitView().setVisibility(View.VISIBLE);
            if (getUploadSate() == _STATE_UPLOAD_COMPLETED){
                getSubmitView().setEnabled(false);
            }
            if (mGoodsMixTemplate.isSubmitted()){
                getSubmitView().setEnabled(false);
            }
            showTips();
        }
    }

    /**
     * Logs the back event first; for a submitted task it goes through onCallSuperBackPressed
     * instead of the parent's own back handling.
     */
    @Override
    public void onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemBack(), getTrack().getItemTaskId(),
                getIntegerOneTouchTaskId());
        if (mGoodsMixTemplate != null && mGoodsMixTemplate.isSubmitted()){
            onCallSuperBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isFormNeedLocked(){
        // Editing is locked once the task is submitted, or while the slot holds 3, the value
        // onUpdatePauseStatus writes for a paused upload.
        return getGoodsMixTemplate().isSubmitted() || getGoodsMixTemplate().getFormStatus()[getFormIndex()] == 3;
    }

    @Override
    public void doSaveForm() {
        super.doSaveForm();
        // After the parent saves, the whole template, including the status slots set in this
        // class, is written to the cache under the task id.
        BizGoodsMonitor.getInstance().saveGoodsMixTemplateToCache(mTaskId, mGoodsMixTemplate);
    }

    protected void uploadTemplate(){
        // The upload key is "goods:" plus the task id, so task "42" uploads as "goods:42"; the
        // manager pulls files through mIMediaStatus and reports back through mISubmit.
        mUploadTask = MediaFileCapturedManager.getInstance(getApplicationContext()).excuteUpload(
                  this,
                  "goods:" + getOneTouchTaskId(),
                  mIMediaStatus,
                  mISubmit
        );
    }

    /**
     * Shows the pause label with a progress count, writes 2 to the slot, saves, then refreshes the
     * template's file counts. For example, 5 captures with 2 still pending give the label followed
     * by " (3/5)".
     */
    void onUpdateUploadStatus(){
        setUploadSate(_STATE_UPLOADING);
        if (mStringBuilder == null){
            mStringBuilder = new StringBuilder(24);
        }else{
            mStringBuilder.setLength(0);
        }

        StringBuilder builder = mStringBuilder.append(getString(R.string.otp_packTemp_action_upload_pause));
        // The count is left off when the capture list was never loaded or is empty; the list is
        // the latest snapshot from getAllUploadCaptureModels.
        if (mAllCaptureItems != null && !mAllCaptureItems.isEmpty()){
            int total = mAllCaptureItems.size();
            int uploadCompleted = total - CaptureUtils.getNonUploadCaptureModels(mAllCaptureItems).size();
            builder.append(" ").append("(").append(uploadCompleted)
                          .append("/").append(total).append(")");
        }

        getSubmitView().setText(builder);
        getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 2;
        onSaveForm();

        GoodsFormUtils.updateGoodsMixTemplateFileCount(mTaskId, getTaskMonitorContext(), getGoodsMixTemplate());
    }

    /**
     * Mirrors onUpdateUploadStatus, with the resume label and slot value 3, which isFormNeedLocked
     * treats as locked.
     */
    void onUpdatePauseStatus(){
        setUploadSate(_STATE_PAUSED);
        if (mStringBuilder == null){
            mStringBuilder = new StringBuilder(24);
        }else{
            mStringBuilder.setLength(0);
        }

        StringBuilder builder = mStringBuilder.append(getString(R.string.otp_packTemp_action_upload_resume));
        if (mAllCaptureItems != null && !mAllCaptureItems.isEmpty()){
            int total = mAllCaptureItems.size();
            int uploadCompleted = total - CaptureUtils.getNonUploadCaptureModels(mAllCaptureItems).size();
            builder.append(" ").append("(").append(uploadCompleted)
                          .append("/").append(total).append(")");
        }

        getSubmitView().setText(builder);
        getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 3;
        onSaveForm();

        GoodsFormUtils.updateGoodsMixTemplateFileCount(mTaskId, getTaskMonitorContext(), getGoodsMixTemplate());
    }

    /**
     * Writes 4 to the slot and saves, then locks the form, disables the button and finishes the
     * activity 2000 ms later through mHandler.
     */
    void onUploadCaptureItemCompleted() {
        setUploadSate(_STATE_UPLOAD_COMPLETED);
        getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 4;
        onSaveForm();

        showToastMessage(getString(R.string.otp_task_upload_success), Toast.LENGTH_SHORT);
        getSubmitView().setText(getString(R.string.otp_task_upload_success));
        getSubmitView().setEnabled(false);
        mForm.lock();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivity();
            }
        }, 2000L);
    }

    /**
     * A failure is recorded as a pause, so the slot holds 3 and the button shows the resume label;
     * then the retry dialog is offered.
     */
    void onUploadCaptureItemFailed(){
        onUpdatePauseStatus();
        showUploadFailedNotice();
    }

    private DialogConfirm mDialogConfirmUploadFailed;
    /**
     * The dialog is built once and reused on later failures; nothing is shown while the activity
     * is finishing.
     */
    protected void showUploadFailedNotice(){
        if (isFinishing()){
            return;
        }

        if (mDialogConfirmUploadFailed == null){
            DialogConfirm dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setCustomTitle(getString(R.string.warning_important));
            dialogConfirm.setTextContent(getString(R.string.otp_packTemp_retry_upload_alert));
            dialogConfirm.setConfirmLabel(getString(R.string.action_shipment_capture_uploading_resume));
            dialogConfirm.setCancelLabel(getString(R.string.action_shipment_capture_uploading_later));
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                  @Override
                  public void onDialogClick(int button) {
                      switch (button) {
                          // "Later" keeps the paused state, saves it and logs the cancel.
                          case DialogInterface.BUTTON_NEGATIVE:
                              onSaveForm();
                              AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                          getTrack().getItemSubmitFailedCancel(),
                                          getTrack().getItemTaskId(),
                                          getIntegerOneTouchTaskId());
                              break;

                          // "Resume" restarts the upload right away through
                          // onUploadFormCaptureItems.
                          case DialogInterface.BUTTON_POSITIVE:
                              onUploadFormCaptureItems();
                              AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                                          getTrack().getItemSubmitFailedConfirm(),
                                          getTrack().getItemTaskId(),
                                          getIntegerOneTouchTaskId());
                              break;
                      }
                  }
            });

            mDialogConfirmUploadFailed = dialogConfirm;
        }

        mDialogConfirmUploadFailed.show();
    }

    /**
     * Refreshed from the form each time the upload manager asks for pending files; the progress
     * counts in the button label use this list.
     */
    private List < CaptureComponentModel > mAllCaptureItems;

    protected List < CaptureComponentModel > getAllUploadCaptureModels(){
        mAllCaptureItems = mForm.getCaptureData();
        return mAllCaptureItems;
    }

    @Override
    public void onLaterUploadFormCaptureItems(){
        // A form that has never started an upload moves to the start state before the parent runs,
        // so checkFormChanged no longer resets its slot.
        if (getUploadSate() == _STATE_NONE){
            setUploadSate(_STATE_START);
        }
        super.onLaterUploadFormCaptureItems();
    }

    @Override
    public void onUploadFormCaptureItems() {
        super.onUploadFormCaptureItems();
        // The form is locked before the upload starts, so its captures are not edited during the
        // upload.
        mForm.lock();
        uploadTemplate();
    }

    @Override
    public void onPauseUploadFormCaptureItems() {
        super.onPauseUploadFormCaptureItems();
         //1.停止上传
        if (mUploadTask != null){
            mUploadTask.setPaused();
            mUploadTask.clear();
        }

        //3.更新上传状态
        onUpdatePauseStatus();
    }

    @Override
    public void onResumeUploadFormCaptureItems(){
        super.onResumeUploadFormCaptureItems();
        uploadTemplate();
    }

    public void onCloseAllDialog(){
        super.onCloseAllDialog();
        if (mDialogConfirmUploadFailed!=null) {
            mDialogConfirmUploadFailed.dismiss();
        }
    }

    /**
     * Slot of this form in the template's form-status array; the product form uses 0 and the
     * other-info form uses 1.
     */
    protected int getFormIndex(){
        return 0;
    }

    /**
     * Writes 1 to the slot when the parent reports the form complete, and 0 otherwise, saving in
     * both cases; the return value is the parent's result.
     */
    @Override
    public boolean checkFormCompleted(){
        boolean needSave = false;
        if (super.checkFormCompleted()){
            needSave = true;
            getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 1;
            onSaveForm();
        }else{
            getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 0;
            onSaveForm();
        }
        return needSave;
    }

    @Override
    public void setUploadSate(int sate){
        super.setUploadSate(sate);
    }

    @Override
    public void onFormComponentViewChanged(ComponentView ignored){
        // Any edit resets the slot to 0 before the parent handles the change.
        this.getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 0;
        super.onFormComponentViewChanged(ignored);
    }

    @Override
    public void checkFormChanged() {
        super.checkFormChanged();
        // A changed form resets its slot to 0 only when no upload is started, paused or completed,
        // so an upload in those states keeps its status.
        if (mForm != null && mForm.isChanged() && getUploadSate() != _STATE_UPLOAD_COMPLETED
                  && getUploadSate() != _STATE_PAUSED && getUploadSate() != _STATE_START){
            getGoodsMixTemplate().getFormStatus()[getFormIndex()] = 0;
            onSaveForm();
        }
    }


    /**
     * Adapter the upload manager queries: it reports itself as never empty and never submitted,
     * and it finds pending files by filtering the captures that are not yet uploaded.
     */
    IMediaStatus mIMediaStatus = new IMediaStatus() {
        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isAlluploaded() {
            List captureModels = getAllUploadCaptureModels();
            List<CaptureComponentModel> notUploaded = CaptureUtils.getNonUploadCaptureModels(captureModels);
            return notUploaded.isEmpty();
        }

        @Override
        public void setSubmited() {
        }

        @Override
        public Queue<AMediaFile> getMediaFileWaitUpload() {
            // Each pending capture is wrapped in a MediaFileCaptureWrapperProxy; the queue keeps
            // their list order.
            List captureModels = getAllUploadCaptureModels();
            List<CaptureComponentModel> notUploaded = CaptureUtils.getNonUploadCaptureModels(captureModels);

            Queue<AMediaFile> queue = new LinkedList<AMediaFile>();
            for (CaptureComponentModel e: notUploaded){
                queue.add(new MediaFileCaptureWrapperProxy(e));
            }

            //UI状态更新
            onUpdateUploadStatus();

            return queue;
        }

        @Override
        public boolean isSubmited(){
            return false;
        }

        @Override
        public void saveLocally() throws Exception {
            // Saving locally reuses the form's own save, which also caches the template.
            onSaveForm();
        }

        @Override
        public void deletFromLocal() throws Exception {

        }
    };

    /**
     * Upload manager callbacks; submitTemplate does no work and reports true, and submission
     * results are routed into the status methods above.
     */
    ISubmit mISubmit = new ISubmit(){
        @Override
        public boolean shouldSaveInDB() {
            return true;
        }

        @Override
        public boolean submitTemplate() throws Exception {
            return true;
        }

        @Override
        public void onSubmitSuccess() {
            onUploadCaptureItemCompleted();
        }

        @Override
        public void onSubmitPaused(){
             onUpdatePauseStatus();
        }

        @Override
        public void onSubmitFailed(Exception e) {
            // Refreshes the form, then records the failure as a pause and shows the retry dialog.
            mForm.postUpdate();
            onUploadCaptureItemFailed();
            if (e != null){
                e.printStackTrace();
            }
        }

        @Override
        public void onUploadSuccess() {

        }

        @Override
        public void onFileUploadSizeChanged() {
            mForm.postUpdate();
            // A change in upload size refreshes the progress count on the button.
            onUpdateUploadStatus();
        }

        @Override
        public void onFileProgressChanged() {
            mForm.postUpdate();
        }

        @Override
        public void onOneFileError(AMediaFile one, UploadFileException e) {
            // A single file error is handled the same way as a failure of the whole submission.
            mForm.postUpdate();
            onUploadCaptureItemFailed();
            if (e != null){
                e.printStackTrace();
            }
        }
    };


    /**
     * Shows the capture tips popup at most once per app cache: the flag defaults to true and is
     * cleared after the first attempt, even when positioning the popup throws.
     */
    public void showTips(){
        if (isFinishing()){
            return;
        }
        boolean show = AppCacheSharedPreferences.getCacheBoolean(this, "ActivityShipmentMonitoringCapture.TIP_SHOW", true);
        if (show){
            PopupWindow popupWindow;

            View contentView = LayoutInflater.from(this).inflate(
                      R.layout.view_shipment_capture_tips, mComponentContainer, false
            );

            // The content is measured first so that its width and height are known before the
            // popup is placed.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            try{
                // Centers the popup over mComponentContainer, and the negative y offset lifts it
                // by its own height so that it ends at the container's bottom edge. For example, a
                // container 1080 wide and a popup 600 wide give an offset of 240.
                int offset = (mComponentContainer.getWidth() - contentView.getMeasuredWidth()) >> 1;
                popupWindow.showAsDropDown(mComponentContainer, offset, -contentView.getMeasuredHeight());
            }catch (Exception e){
                AliMonitorConfig.unexceptedAction("activity_shipment_monitor_show_tips_location_error");
                e.printStackTrace();
            }
            AppCacheSharedPreferences.putCacheBoolean(this, "ActivityShipmentMonitoringCapture.TIP_SHOW", false);
        }

    }


}
