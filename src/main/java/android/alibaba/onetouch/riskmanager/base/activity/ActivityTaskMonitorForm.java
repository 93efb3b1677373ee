/*
 * An abstract base screen for filling in and uploading a task capture form. At setup it asks for
 * location permission and starts location updates. On each resume it loads a server timestamp in
 * the background unless a fresh one is already held. A single submit button walks through an
 * upload state held in mUploadSate: start, pause, resume, and finish once done. The form is saved
 * before every submit or back press, and the current state picks which dialog and analytics event
 * follow. Activity results that arrive before a built Form is handed to onBuildCompletedForm are
 * held and replayed then, and the inner SimpleTaskMonitorContext gives form components access to
 * this activity.
 */
package android.alibaba.onetouch.riskmanager.base.activity;

import android.Manifest;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.view.ComponentView;
import android.alibaba.onetouch.riskmanager.base.form.Form;
import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorEntity;
import android.alibaba.onetouch.riskmanager.location.LocationHelper;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.NetworkUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;

/**
 * Acts as its own location listener and as the click listener for the submit view.
 */
public abstract class ActivityTaskMonitorForm extends ActivityParentSecondary implements LocationHelper.OnLocationListener,View.OnClickListener{

    /**
     * Main-thread handler, created in initRuntimeEnv and cleared in onDestroy.
     */
    protected Handler mHandler;

    /**
     * Values for mUploadSate. Submit treats _STATE_NONE and _STATE_START alike. On back, only
     * _STATE_NONE and _STATE_UPLOADING ask first, and the other states leave at once.
     */
    public static final int _STATE_NONE = 0;

    public static final int _STATE_START = 1;

    public static final int _STATE_UPLOADING = 2;

    public static final int _STATE_PAUSED = 3;

    public static final int _STATE_UPLOAD_COMPLETED = 4;
    
    /**
     * The view of each built form is added to this container. It is set in initBodyControl, so
     * that must run before onBuildCompletedForm.
     */
    public ViewGroup mComponentContainer;
    
    protected TextView mSubmitView;
    
    /**
     * Created in initRuntimeEnv. LoadServerTimestampAsyncTask writes into it and
     * isServerTimestampAvailable reads from it.
     */
    private SimpleTaskMonitorContext mTaskMonitorContext;
    
    private ITrackGoodsTaskMonitorEntity mITrackGoodsTaskMonitorEntity;
    
    /**
     * Stays null until onBuildCompletedForm. While it is null, checkFormCompleted returns false,
     * saving skips buildData, and activity results are held.
     */
    public Form mForm;
    
    /**
     * The upload, back and back-while-uploading dialogs are built on first use and then reused.
     * The warning dialog is rebuilt on every call.
     */
    private DialogConfirm mDialogConfirmUploadNotice;
    
    private DialogConfirm mDialogWarningConfirm;
    
    private DialogConfirm mDialogConfirmBackNotice;
    
    private DialogConfirm mDialogConfirmBackPauseUploadNotice;
    
    /**
     * Built once through the abstract factory on first use, then cached; every analytics event
     * reads its item names from it.
     */
    public ITrackGoodsTaskMonitorEntity getTrack(){
        if(mITrackGoodsTaskMonitorEntity == null){
            mITrackGoodsTaskMonitorEntity = buildTrackGoodsTaskMonitorEntity();
        }
        return mITrackGoodsTaskMonitorEntity;
    }
    
    /**
     * The base class writes this only in onFormComponentViewChanged, which resets it to
     * _STATE_NONE; any other move between states must come through setUploadSate.
     */
    private int mUploadSate = _STATE_NONE;

    private LocationHelper mLocationHelper = null;

    /**
     * 表单尚未构造完成时暂存onActivityResult的参数，待onBuildCompletedForm时再交给表单处理
     */
    int mRestoredRequestCode = 0, mRestoredResultCode = 0;
    /**
     * A non-null mRestoredIntent marks a pending result. If several results arrive before the form
     * exists, only the last one is kept.
     */
    Intent mRestoredIntent = null;
    
    @Override
    public void initRuntimeEnv() {
        // The listener is attached before checkLocation, because the permission success callback
        // starts the helper right away.
        super.initRuntimeEnv();
        
        mTaskMonitorContext = buildTaskMonitorContext();
        
        this.mHandler = new Handler();
        
        mLocationHelper = new LocationHelper(this, "");
        mLocationHelper.setOnLocationListener(this);
        
        checkLocation();
    }

    /**
     * 申请定位权限，授权后开始定位，被拒绝时弹出提示
     */
    public void checkLocation() {
        // On "never ask again" nothing is shown and location is not started; only an ordinary
        // refusal shows the warning.
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissions) {
                mLocationHelper.start();
            }

            @Override
            public void onFailed(String[] permissions) {
                onDisplayDialog(getString(R.string.opt_open_gps_permission));
            }

            @Override
            public void onNotAskAgain(String[] permissions) {
            }
        }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION});
        
    }

    /**
     * A successful fix is ignored here; only a failure reaches the user, as a warning dialog.
     */
    @Override
    public void onLocationSuccess(@NonNull LocationResult result) {
        
    }

    @Override
    public void onLocationFailed(@Nullable LocationError error) {
        if(!isFinishing()) {
            onDisplayDialog(getString(R.string.notification_gps_check));
        }
    }
    
    /**
     * Builds a new warning dialog with no click listener on each call and stores it where
     * onCloseAllDialog can dismiss it. It returns false without showing anything if the activity
     * is finishing.
     */
    private boolean onDisplayDialog(String contentMessage) {
        if(this.isFinishing()){
            return false;
        }
        
        mDialogWarningConfirm = new DialogConfirm(this);
        mDialogWarningConfirm.setConfirmLabel(getString(R.string.common_ok));
        mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogWarningConfirm.setTextContent(contentMessage);
        if (!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }
        return true;
    }
    
    /**
     * This overridable factory uses the no-argument constructor, so getTaskIdentity returns null
     * unless a subclass passes a task id.
     */
    public SimpleTaskMonitorContext buildTaskMonitorContext(){
        return new SimpleTaskMonitorContext();
    }
    
    public void setUploadSate(int uploadSate) {
        this.mUploadSate = uploadSate;
    }
    
    public int getUploadSate() {
        return this.mUploadSate;
    }

    public TaskMonitorContext getTaskMonitorContext(){
        return mTaskMonitorContext;
    }
    
    @Override
    public void initBodyControl() {
        super.initBodyControl();
        
        mComponentContainer = (ViewGroup) findViewById(R.id.id_container_activity_task_monitor_form);
        
        mSubmitView = (TextView) findViewById(R.id.id_upload_activity_task_monitor_form);
        mSubmitView.setOnClickListener(this);
    }
    
    public TextView getSubmitView() {
        return mSubmitView;
    }
    
    @Override
    protected int getLayoutContent() {
        return R.layout.activity_task_monitor_form;
    }

    @Override
    public void onClick(View v) {
        // The submit view is the only view that routes clicks here.
        if (v.getId() == R.id.id_upload_activity_task_monitor_form) {
            onSubmitButtonClicked();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Saving runs first whatever the state, so data is kept even when a dialog is then
        // cancelled. For example, in _STATE_PAUSED the form is saved and the screen closes at once
        // through the default branch.
        onSaveForm();
        
        switch (mUploadSate) {
        case _STATE_NONE:
            showBackNotice();
            break;
        case _STATE_UPLOADING:
            showBackPauseUploadNotice();
            break;
        default:
            onCallSuperBackPressed();
        }
    }
    
    /**
     * Lets dialog listeners and subclasses leave the screen without the state check in
     * onBackPressed.
     */
    public void onCallSuperBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Positive leaves the screen and then logs the event; negative only logs it and stays.
     */
    private void showBackNotice(){
        if(isFinishing()){
            return;
        }
        
        if(mDialogConfirmBackNotice == null) {
            mDialogConfirmBackNotice = new DialogConfirm(ActivityTaskMonitorForm.this);
            mDialogConfirmBackNotice.setCustomTitle(getString(R.string.warning_important));
            mDialogConfirmBackNotice.setTextContent(getString(R.string.otp_packTemp_unfinish_exit_alert));
            mDialogConfirmBackNotice.setConfirmLabel(getString(R.string.common_ok));
            mDialogConfirmBackNotice.setCancelLabel(getString(R.string.common_cancel));
            mDialogConfirmBackNotice.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),getTrack().getItemBackCancel(),getTrack().getItemTaskId(),getIntegerOneTouchTaskId());
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        onCallSuperBackPressed();
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),getTrack().getItemBackConfirm(),
                            getTrack().getItemTaskId(),getIntegerOneTouchTaskId());
                        break;
                    default:
                        break;
                    }
                }
            });
        }
        mDialogConfirmBackNotice.show();
    }
    
    /**
     * Positive pauses the running upload before leaving, so the upload is not left running in the
     * background without being paused.
     */
    private void showBackPauseUploadNotice(){
        if(isFinishing()){
            return;
        }
        
        if(mDialogConfirmBackPauseUploadNotice == null) {
            mDialogConfirmBackPauseUploadNotice = new DialogConfirm(ActivityTaskMonitorForm.this);
            mDialogConfirmBackPauseUploadNotice.setCustomTitle(getString(R.string.warning_important));
            mDialogConfirmBackPauseUploadNotice.setTextContent(getString(R.string.otp_packTemp_uploading_exit_alert));
            mDialogConfirmBackPauseUploadNotice.setConfirmLabel(getString(R.string.common_confirm));
            mDialogConfirmBackPauseUploadNotice.setCancelLabel(getString(R.string.common_cancel));
            mDialogConfirmBackPauseUploadNotice.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                            getTrack().getItemBackUploadingCancel(),getTrack().getItemTaskId(),getIntegerOneTouchTaskId());
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        onPauseUploadFormCaptureItems();
                        onCallSuperBackPressed();
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),getTrack().getItemBackUploadingConfirm(),
                            getTrack().getItemTaskId(),getIntegerOneTouchTaskId());
                        break;
                    default:
                        break;
                    }
                }
            });
        }
        mDialogConfirmBackPauseUploadNotice.show();
    }
    
    /**
     * Saving has two steps: the form first builds its data, then the doSaveForm hook runs, which
     * does nothing here.
     */
    public void onSaveForm(){
        onBeforeSaveForm();
        doSaveForm();
    }
    
    public void onBeforeSaveForm(){
        if(mForm != null){
            mForm.buildData();
        }
    }
    
    public void doSaveForm(){
        
    }
    
    private void onSubmitButtonClicked() {
        onSaveForm();
        
        doSubmitButtonAction();
    }
    
    /**
     * Moves through the states by button. With _STATE_NONE or _STATE_START, an incomplete form
     * does nothing and a complete one logs a submit, then either uploads or asks first when not on
     * Wi-Fi. _STATE_UPLOADING pauses, and _STATE_COMPLETED logs and finishes. For _STATE_PAUSED on
     * mobile data, the notice is shown, and its positive button sees _STATE_PAUSED and resumes.
     * Unknown state values are ignored.
     */
    private void doSubmitButtonAction() {
        switch (mUploadSate) {
        case _STATE_NONE:
        case _STATE_START:
            if (checkFormCompleted()) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),getTrack().getItemSubmit(),
                    getTrack().getItemTaskId(),getIntegerOneTouchTaskId());
                if (isNeedShowUploadNotice()) {
                    showUploadNotice();
                } else {
                    onUploadFormCaptureItems();
                }
            }
            break;
        case _STATE_UPLOADING:
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),getTrack().getItemPause(),
                getTrack().getItemTaskId(),getIntegerOneTouchTaskId());
            onPauseUploadFormCaptureItems();
            break;
        case _STATE_PAUSED:
            beforeResumeUploadFormCaptureItems();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),getTrack().getItemResume(),
                getTrack().getItemTaskId(),getIntegerOneTouchTaskId());
            break;
        case _STATE_UPLOAD_COMPLETED:
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),getTrack().getItemComplete(),
                getTrack().getItemTaskId(),getIntegerOneTouchTaskId());
            finishActivity();
            break;
        default:
            
        }
    }
    
    protected boolean isNeedShowUploadNotice() {
    	// The notice is needed whenever Wi-Fi is not connected, which covers both mobile data and
    	// no network at all.
    	return !NetworkUtil.isWifiConnected();
    }
    
    protected void showUploadNotice() {
        if(isFinishing()){
            return;
        }
        
        if(mDialogConfirmUploadNotice == null) {
            mDialogConfirmUploadNotice = new DialogConfirm(ActivityTaskMonitorForm.this);
            mDialogConfirmUploadNotice.setCustomTitle(getString(R.string.warning_important));
            mDialogConfirmUploadNotice.setTextContent(getString(R.string.otp_packTemp_wifi_upload_alert));
            mDialogConfirmUploadNotice.setConfirmLabel(getString(R.string.action_upload_now));
            mDialogConfirmUploadNotice.setCancelLabel(getString(R.string.action_shipment_capture_uploading_later));
            // Negative saves and closes, leaving the upload for later. Positive starts the upload,
            // or resumes it when paused; the same dialog serves both first submit and resume.
            mDialogConfirmUploadNotice.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        onLaterUploadFormCaptureItems();
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                            getTrack().getItemSubmitNetworkCancel(),getTrack().getItemTaskId(),getIntegerOneTouchTaskId());
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        if (mUploadSate == _STATE_PAUSED) {
                            onResumeUploadFormCaptureItems();
                        } else {
                            onUploadFormCaptureItems();
                        }
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                            getTrack().getItemSubmitNetworkConfirm(),getTrack().getItemTaskId(),getIntegerOneTouchTaskId());
                        break;
                    default:
                        break;
                    }
                }
            });
        }
       mDialogConfirmUploadNotice.show();
    }
    
    /**
     * Upload, pause and resume are empty hooks for subclasses, which are also expected to move
     * mUploadSate.
     */
    public void onUploadFormCaptureItems(){
        
    }
    
    /**
     * "Later" saves the form and closes the screen without starting any upload.
     */
    public void onLaterUploadFormCaptureItems(){
        onSaveForm();
        finishActivity();
    }
    
    public void onPauseUploadFormCaptureItems(){
        
    }
    
    /**
     * Resuming runs the same Wi-Fi check as a first submit, so the same notice can lead to either
     * action.
     */
    private void beforeResumeUploadFormCaptureItems(){
        if(isNeedShowUploadNotice()){
            showUploadNotice();
        }else{
            onResumeUploadFormCaptureItems();
        }
    }
    
    public void onResumeUploadFormCaptureItems(){
        
    }
    
    /**
     * 检测表单中所有必填项是否都已填写；
     * 
     * @return 所有表单提交时所有必填项都已经正确填写，返回true；否则，返回false；
     */
    public boolean checkFormCompleted() {
        return mForm != null && mForm.isCompleted();
    }
    
    public void checkFormChanged(){
        
    }
    
    /**
     * Any edit resets the state to _STATE_NONE and re-enables submit, so the next tap goes back
     * through the completeness check. Only doSaveForm runs here, not buildData.
     */
    public void onFormComponentViewChanged(ComponentView view){
        setUploadSate(ActivityTaskMonitorForm._STATE_NONE);
        doSaveForm();
        getSubmitView().setEnabled(true);
    }
    
    /**
     * Needs mComponentContainer from initBodyControl. The held result is replayed once and then
     * cleared; an exception is reported and swallowed so that building the form still finishes.
     */
    public void onBuildCompletedForm(@NonNull Form form) {
        this.mForm = form;
        mComponentContainer.addView(form.getView());
        
        //表单构造完成之后，要将onActivityResult回调延后处理
        try {
            if (null != mRestoredIntent) {
                form.onActivityResult(mRestoredRequestCode, mRestoredResultCode, mRestoredIntent);
                mRestoredIntent = null;
            }
        } catch (Throwable e) {
            AliMonitorConfig.unexceptedAction("task_capture_on_save_instance_intent_error:"+(e == null ? "null" : e.getMessage()));
        }
    }
    
    /**
     * The default lets every component be edited; the context passes this answer on to each
     * component that asks.
     */
    public boolean isFormNeedLocked(){
        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // The timestamp task runs on each resume while no fresh timestamp is held.
        if(!isServerTimestampAvailable()){
            onLoadServerTimestampAction();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go straight to a built form; otherwise they are held for onBuildCompletedForm.
        if (null != mForm) {
            mForm.onActivityResult(requestCode, resultCode, data);
        } else {
            mRestoredRequestCode = requestCode;
            mRestoredResultCode = resultCode;
            mRestoredIntent = data;
        }
    }
    
    /**
     * Dismisses each dialog that has been created; dialogs still null are skipped.
     */
    public void onCloseAllDialog(){
        if(mDialogConfirmUploadNotice != null){
            mDialogConfirmUploadNotice.dismiss();
        }
        if(mDialogWarningConfirm != null){
            mDialogWarningConfirm.dismiss();
        }
        if(mDialogConfirmBackNotice != null){
            mDialogConfirmBackNotice.dismiss();
        }
        if(mDialogConfirmBackPauseUploadNotice != null){
            mDialogConfirmBackPauseUploadNotice.dismiss();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Drops every pending post on this handler before the activity is torn down.
            mHandler.removeCallbacksAndMessages(null);
        }

        onCloseAllDialog();
        
        super.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * The timestamp counts as fresh only if a server value is set and it was loaded within the
     * last 3 hours, with 3 * 60 * 60 * 1000 = 10,800,000 ms, and not in the future. For example, a
     * load at local time T is fresh until T + 10,800,000 ms. If the device clock is later set
     * before T, the value counts as stale and is reloaded.
     */
    private boolean isServerTimestampAvailable() {
        return this.mTaskMonitorContext.getServerTimestampLoaded() != 0
            && System.currentTimeMillis() >= this.mTaskMonitorContext.getLocalTimestampLoaded()
            && System.currentTimeMillis() - 3 * 60 * 60 * 1000 <= this.mTaskMonitorContext.getLocalTimestampLoaded() ? true : false;
    }
    
    /**
     * Either button finishes the activity, so this dialog leads out of the screen. Any warning
     * already showing is dismissed first so only one is on screen.
     */
    private boolean onDisplayWarningDialogConfirm(String contentMessage) {
        if(this.isFinishing()){
            return false;
        }
        
        if (mDialogWarningConfirm != null && mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.dismiss();
        }
        
        mDialogWarningConfirm = new DialogConfirm(ActivityTaskMonitorForm.this);
        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    finishActivity();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    finishActivity();
                }
            }
        });
        mDialogWarningConfirm.setConfirmLabel(getString(R.string.common_ok));
        mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogWarningConfirm.setTextContent(contentMessage);
        if (!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }
        return true;
    }
    
    /**
     * Makes up to four calls (i = 0 to 3) and stops at the first positive value. The local load
     * time is stored before the server value. An exception ends the retries early. The returned 0L
     * carries no meaning; the outcome is read back from mTaskMonitorContext.
     */
    public class LoadServerTimestampAsyncTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            try {
                int i = 0;
                long serverTimeStamp = 0;
                do {
                    serverTimeStamp = BizShipmentMonitoring.getInstance().getServerTimeStamp();
                    if (serverTimeStamp > 0) {
                        mTaskMonitorContext.setLocalTimestampLoaded(System.currentTimeMillis());
                        mTaskMonitorContext.setServerTimestampLoaded(serverTimeStamp);
                        break;
                    }
                    i++;
                } while (i <= 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            if (!isFinishing() && mTaskMonitorContext.getServerTimestampLoaded() == 0) {
                onDisplayWarningDialogConfirm(getString(R.string.notification_settings_new_messages));
            }
        }
    }
    
    private void onLoadServerTimestampAction() {
        LoadServerTimestampAsyncTask mLoadServerTimestampAsyncTask = new LoadServerTimestampAsyncTask();
        mLoadServerTimestampAsyncTask.execute(2,
            new Void[] {});
    }

    
    /**
     * Page and save calls go to the outer activity. The two timestamps are set only by
     * LoadServerTimestampAsyncTask.
     */
    public class SimpleTaskMonitorContext implements TaskMonitorContext {
        
        private long mServerTimestampLoaded;
        
        private long mLocalTimestampLoaded;
        
        private String mIdenitiy;
        
        public SimpleTaskMonitorContext (String taskId){
            mIdenitiy = taskId;
        }
        
        public SimpleTaskMonitorContext () {
        }
        
        @Override
        public Activity getPageActivity() {
            return ActivityTaskMonitorForm.this;
        }
        
        @Override
        public PageTrackInfo getPageInfo() {
            return ActivityTaskMonitorForm.this.getPageInfo();
        }
        
        @Override
        public long getServerTimestampLoaded() {
            return this.mServerTimestampLoaded;
        }
        
        @Override
        public long getLocalTimestampLoaded() {
            return this.mLocalTimestampLoaded;
        }
        
        @Override
        public void focusSaveData() {
            ActivityTaskMonitorForm.this.onSaveForm();
        }
        
        @Override
        public void requestFocus(View view) {
            // A null view is ignored. Otherwise the view takes focus, and its parent and the form
            // container are told about it so the view is brought into view.
            if (null != view) {
                view.requestFocus();
                view.getParent().requestChildFocus(view, view);
                mComponentContainer.requestChildFocus(view, view);
            }
        }
        
        @Override
        public void onComponentViewChanged(ComponentView view) {
            ActivityTaskMonitorForm.this.onFormComponentViewChanged(view);
        }
        
        @Override
        public boolean isComponentViewNeedLocked(ComponentView view) {
            return ActivityTaskMonitorForm.this.isFormNeedLocked();
        }
        
        @Override
        public String getTaskIdentity() {
            return mIdenitiy;
        }
        
        public void setServerTimestampLoaded(long serverTimestampLoaded) {
            this.mServerTimestampLoaded = serverTimestampLoaded;
        }
        
        public void setLocalTimestampLoaded(long localTimestampLoaded) {
            this.mLocalTimestampLoaded = localTimestampLoaded;
        }
    }
    
    public abstract ITrackGoodsTaskMonitorEntity buildTrackGoodsTaskMonitorEntity();
    
    /**
     * Each analytics event sends this id alongside the item task id from getTrack.
     */
    public abstract int getIntegerOneTouchTaskId();
    
    /**
     * Returns null by default; subclasses override it to give a string id.
     */
    public String getOneTouchTaskId(){
        return null;
    }
}
