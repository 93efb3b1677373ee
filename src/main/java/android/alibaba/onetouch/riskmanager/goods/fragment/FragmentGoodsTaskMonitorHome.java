/*
 * Runs the home screen of a goods inspection task. It reads the task's cached template and builds
 * two forms from it: product info and other. It shows completion and upload progress for two
 * matching sections, and it enables submit only when both forms report completed. Submitting flags
 * the template as submitted, saves it, and starts a media upload whose callbacks, mIMediaStatus
 * and mISubmit, move a shared upload state among none, uploading, paused and completed, rewriting
 * the submit button label each time. When the upload finishes, the template itself is sent to
 * BizGoodsMonitor; success deletes the cached copy, sets the activity result and finishes. Back
 * presses and item taps branch on the same state, and the upload paths need both forms to have
 * been built by buildFormInfo first.
 */
package android.alibaba.onetouch.riskmanager.goods.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.form.Form;
import android.alibaba.onetouch.riskmanager.base.fragment.FragmentTaskMonitorHome;
import android.alibaba.onetouch.riskmanager.base.model.MediaFileCaptureWrapperProxy;
import android.alibaba.onetouch.riskmanager.base.model.SimpleTaskMonitorSection;
import android.alibaba.onetouch.riskmanager.base.model.TaskMonitorSection;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.goods.activity.ActivityGoodsTaskMonitorOther;
import android.alibaba.onetouch.riskmanager.goods.activity.ActivityGoodsTaskMonitorProductInfo;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.BoolResult;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorHome;
import android.alibaba.onetouch.riskmanager.goods.track.imp.TrackGoodsTaskMonitorHome;
import android.alibaba.onetouch.riskmanager.goods.utils.GoodsFormUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.FileValidateException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.compat.rx.RxCompat;
import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.alibaba.support.compat.rx.subscriber.CompatSubscriberNext;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FragmentGoodsTaskMonitorHome extends FragmentTaskMonitorHome {
    /**
     * The five arrays are parallel, indexed by section position. getTaskMonitorSection loops over
     * _TITLE_RES.length, so every other array needs at least that many entries (two here). Index 0
     * must stay the product-info section and index 1 the other section, because updateStatus uses
     * get(0)/get(1) and onJumpTemplateFormPage switches on pos 0/1.
     */
    public static final int[] _TITLE_RES = {R.string.opt_goods_title_1, R.string.opt_goods_title_2};
    public static final int[] _DESC_RES = {R.string.opt_goods_desc_1, R.string.opt_goods_desc_2};
    public static final int[] _ICON_RES = {R.drawable.task_factory_template_info_gray,
            R.drawable.task_factory_template_photo_gray};
    public static final int[] _ICON_ENABLE_RES = {R.drawable.shape_circle_b1_5, R.drawable.shape_circle_b5_6};
    public static final int[] _ICON_DISABLE_RES = {R.drawable.shape_circle_n1_6,
            R.drawable.shape_circle_n1_6};
    /**
     * Each dialog is created on first use and kept, so its texts and listener are set once and
     * later back presses show the same instance.
     */
    private DialogConfirm mDialogConfirmBackUploadingNotice;
    private DialogConfirm mDialogConfirmBackNotice;
    private DialogConfirm mDialogConfirmBackPausedNotice;
    /**
     * Both forms are replaced from the cached template on every buildFormInfo callback and stay
     * null until the first callback. onBackPressed checks for null; getAllUploadCaptureModels
     * dereferences both directly, so upload paths need the forms built first.
     */
    private Form mFormProductInfo;
    private Form mFormOther;
    private DialogConfirm mDialogConfirmUploadFailed;
    /**
     * Read from the "_name_task_id" argument. It is the key for every cache, load and submit call
     * and part of the upload key "goods:" + id.
     */
    private String mTaskId;
    /**
     * Replaced by each uploadAllFunction call; onPauseUploadFormCaptureItems pauses and clears
     * whichever task is current.
     */
    private MediaFileCapturedManager.UploadTask
            mUploadTask;
    /**
     * Last list built by getAllUploadCaptureModels. The status labels read it for their
     * uploaded/total counts and omit the counts while it is null or empty.
     */
    private List<CaptureComponentModel> mAllCaptureItems;
    /**
     * Buffer for the submit button label, reused and reset with setLength(0) on each status
     * change.
     */
    private StringBuilder mStringBuilder;
    /**
     * A single toast instance, reused through setText so successive failure messages update one
     * toast instead of creating new ones.
     */
    private Toast mFailedToast;

    /**
     * Packs the task id into the arguments; initRuntimeEnv reads it back and finishes the activity
     * when it is null or empty.
     */
    public static FragmentGoodsTaskMonitorHome newInstance(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("_name_task_id", taskId);
        FragmentGoodsTaskMonitorHome fragmentGoodsTaskMonitorHome = new
                FragmentGoodsTaskMonitorHome();
        fragmentGoodsTaskMonitorHome.setArguments(bundle);
        return fragmentGoodsTaskMonitorHome;
    }

    @Override
    public ITrackGoodsTaskMonitorHome buildTrackGoodsTaskMonitorHome() {
        return new TrackGoodsTaskMonitorHome();
    }

    @Override
    public HashMap<String, String> getAnalyticsTrackPageEnterParams() {
        // Adds the task id under the tracker's page task id key, only when arguments are present.
        HashMap<String, String> params = super.getAnalyticsTrackPageEnterParams();
        if (getArguments() != null) {
            params.put(getTrack().getPageTaskId(), getArguments().getString("_name_task_id"));
        }
        return params;
    }

    @Override
    public ArrayList<TaskMonitorSection> getTaskMonitorSection() {
        ArrayList<TaskMonitorSection> list = new ArrayList<>();
        int length = _TITLE_RES.length;
        for (int i = 0; i < length; i++) {
            SimpleTaskMonitorSection simpleTaskMonitorSection = new
                    SimpleTaskMonitorSection();
            simpleTaskMonitorSection.setOrder(i);
            simpleTaskMonitorSection.setSectionTitle(getString(_TITLE_RES[i]));
            simpleTaskMonitorSection.setSectionDescription(getString(_DESC_RES[i]));
            simpleTaskMonitorSection.setSectionDrawableRes(_ICON_RES[i]);
            simpleTaskMonitorSection.setSectionEnableDrawableRes(_ICON_ENABLE_RES[i]);
            simpleTaskMonitorSection.setSectionDisableDrawableRes(_ICON_DISABLE_RES[i]);
            list.add(simpleTaskMonitorSection);
        }
        return list;
    }

    @Override
    public SimpleTaskMonitorContext buildTaskMonitorContext() {
        // The context's track task is built from the type "good" and the current mTaskId.
        return new SimpleTaskMonitorContext(MediaCaptureTransferActivity.buildTrackTask("good",
                mTaskId));
    }

    @Override
    public String getTipsText() {
        return getString(R.string.otp_factoryTemp_all_default_hint);
    }

    @Override
    public boolean onBackPressed() {
        // The back event is logged on every press, before branching on the upload state.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                getTrack().getItemBack(), getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
        // upload states: 0 none, 1 uploading, 2 paused, 3 complete
        switch (getUploadSate()) {
            // Paused upload: warn before leaving; confirming leaves with the upload still paused.
            case _STATE_PAUSED:
                showBackPausedNotice();
                break;
            // Active upload: confirming pauses the upload before leaving.
            case _STATE_UPLOADING:
                showBackUploadingNotice();
                break;
            case _STATE_UPLOAD_COMPLETED:
                onCallSuperBackPressed();
                break;
            // With no upload yet, the warning only appears when both forms exist and are
            // completed, meaning there is finished but unsubmitted work. Otherwise back goes
            // straight through.
            case _STATE_NONE:
                if (mFormProductInfo != null && mFormOther != null && mFormProductInfo
                        .isCompleted() &&
                        mFormOther.isCompleted()) {
                    showBackNotice();
                } else {
                    onCallSuperBackPressed();
                }
                break;
        }
        // Returns true in every branch, so the press is consumed here; leaving the screen happens
        // only through onCallSuperBackPressed.
        return true;
    }

    /**
     * Lets the dialog listeners run the superclass back handling directly, bypassing this class's
     * override and its confirmation dialogs.
     */
    private void onCallSuperBackPressed() {
        super.onBackPressed();
    }

    private void showBackNotice() {
        // Without an available activity nothing is shown, and since onBackPressed still returns
        // true the press has no effect.
        if (isActivityAvaiable()) {
            if (mDialogConfirmBackNotice == null) {
                mDialogConfirmBackNotice = new DialogConfirm(getActivity());
                mDialogConfirmBackNotice.setCustomTitle(getString(R.string.warning_important));
                mDialogConfirmBackNotice.setTextContent(getString(R.string
                        .otp_packTemp_exit_alert_uncommit));
                mDialogConfirmBackNotice.setConfirmLabel(getString(R.string.common_ok));
                mDialogConfirmBackNotice.setCancelLabel(getString(R.string.common_cancel));
                mDialogConfirmBackNotice.setOnDialogClickListener(new DialogConfirm
                        .OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        switch (which) {
                            // Positive leaves and logs the confirm event; negative only logs the
                            // cancel event.
                            case DialogInterface.BUTTON_POSITIVE:
                                onCallSuperBackPressed();
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
                                        .getPageName(),
                                        getTrack().getItemBackConfirm(), getTrack()
                                                .getItemTaskId(),
                                        getIntegerOneTouchTaskId());
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
                                        .getPageName(),
                                        getTrack().getItemBackCancel(), getTrack().getItemTaskId(),
                                        getIntegerOneTouchTaskId());
                                break;
                        }
                    }
                });
            }
            mDialogConfirmBackNotice.show();
        }
    }

    private void showBackUploadingNotice() {
        if (isActivityAvaiable()) {
            if (mDialogConfirmBackUploadingNotice == null) {
                mDialogConfirmBackUploadingNotice = new DialogConfirm(getActivity());
                mDialogConfirmBackUploadingNotice.setCustomTitle(getString(R.string
                        .warning_important));
                mDialogConfirmBackUploadingNotice.setTextContent(getString(R.string
                        .otp_packTemp_exit_alert_uploading));
                mDialogConfirmBackUploadingNotice.setConfirmLabel(getString(R.string.common_ok));
                mDialogConfirmBackUploadingNotice.setCancelLabel(getString(R.string.common_cancel));
                mDialogConfirmBackUploadingNotice.setOnDialogClickListener(new DialogConfirm
                        .OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Pausing runs first so the upload task is stopped and the paused
                                // state recorded before the superclass back handling.
                                onPauseUploadFormCaptureItems();
                                onCallSuperBackPressed();
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
                                        .getPageName(),
                                        getTrack().getItemBackUploadingConfirm(),
                                        getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
                                        .getPageName(),
                                        getTrack().getItemBackUploadingCancel(),
                                        getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                                break;
                        }
                    }
                });
            }
            mDialogConfirmBackUploadingNotice.show();
        }
    }

    private void showBackPausedNotice() {
        if (isActivityAvaiable()) {
            if (mDialogConfirmBackPausedNotice == null) {
                mDialogConfirmBackPausedNotice = new DialogConfirm(getActivity());
                mDialogConfirmBackPausedNotice.setCustomTitle(getString(R.string
                        .warning_important));
                // Uses the same uncommitted-exit text as showBackNotice; only the tracked event
                // names differ.
                mDialogConfirmBackPausedNotice.setTextContent(getString(R.string
                        .otp_packTemp_exit_alert_uncommit));
                mDialogConfirmBackPausedNotice.setConfirmLabel(getString(R.string.common_ok));
                mDialogConfirmBackPausedNotice.setCancelLabel(getString(R.string.common_cancel));
                mDialogConfirmBackPausedNotice.setOnDialogClickListener(new DialogConfirm
                        .OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                onCallSuperBackPressed();
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
                                        .getPageName(),
                                        getTrack().getItemBackPausedConfirm(),
                                        getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
                                        .getPageName(),
                                        getTrack().getItemBackPausedCancel(), getTrack()
                                                .getItemTaskId(),
                                        getIntegerOneTouchTaskId());
                                break;
                        }
                    }
                });
            }
            mDialogConfirmBackPausedNotice.show();
        }
    }

    @Override
    public String getRemarkText() {
        return getString(R.string.action_shipment_task_reject);
    }

    @Override
    public void initRuntimeEnv() {
        // Superclass setup runs first, then the task id is read. An empty id finishes the
        // activity, since every load, cache and submit call keys on it.
        super.initRuntimeEnv();
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTaskId = arguments.getString("_name_task_id");
        }
        if (TextUtils.isEmpty(mTaskId)) {
            finishActivity();
        }
    }

    @Override
    public String getOneTouchTaskId() {
        return mTaskId;
    }

    @Override
    public void initBodyControl(View view) {
        super.initBodyControl(view);
        // Submit stays disabled until updateStatus finds both form status flags set.
        getSubmitButton().setEnabled(false);
        loadData();
    }

    private void loadData() {
        // The loading control is shown here; doOnNextOrError hides it after either a value or an
        // error.
        showLoadingControl();
        // The fetched template only decides whether the task was already submitted. The forms
        // themselves are rebuilt by buildFormInfo from the cached template. On error only a toast
        // is shown and submit stays disabled.
        BizGoodsMonitor.getInstance().getGoodsCheckMixTemplate(mTaskId)
                .compose(RxCompat.observeOnMain())
                .compose(RxCompat.doOnNextOrError(new AFunc() {
                    @Override
                    public void call() {
                        dismisLoadingControl();
                    }
                }))
                .subscribe(new CompatSubscriberNext<GoodsMixTemplate>() {
                    @Override
                    public void onErrorCompat(RxCompatThrowable throwable) {
                        super.onErrorCompat(throwable);
                        showToastMessage(R.string.otp_packTemp_load_failed_alert,
                                Toast
                                        .LENGTH_LONG);
                    }

                    @Override
                    public void onNext(GoodsMixTemplate result) {
                        onLoadData(result);
                    }
                });
    }

    /**
     * A null result does nothing. A submitted template puts the page into paused state; with no
     * upload task yet, only the paused label and state are applied. The remark link is also
     * hidden.
     */
    void onLoadData(GoodsMixTemplate result) {
        if (result != null) {
            buildFormInfo();
            if (result.isSubmitted()) {
                onPauseUploadFormCaptureItems();
                getRemarkTextView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the forms on every resume, so edits made in the product-info or other pages
        // show up on return.
        buildFormInfo();
    }

    /**
     * Reads the cached template without a spinner, replaces both forms with ones built from it,
     * then refreshes section status and the submit button.
     */
    protected void buildFormInfo() {
        getTemplate(new AFunc1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate t) {
                mFormProductInfo = GoodsFormUtils.createProductInfoForm(getTaskMonitorContext(), t).getForm();
                mFormOther = GoodsFormUtils.createOtherInfoForm(getTaskMonitorContext(), t).getForm();
                updateStatus(t);
            }
        }, false);
    }

    /**
     * A form counts as completed when its formStatus entry is above zero. Progress is 100 −
     * pending × 100 / total in integer math, multiplying before dividing. For example, 3 captures
     * with 1 pending give 100 − 100/3 = 100 − 33 = 67. A null or empty list gives 0 and avoids
     * division by zero.
     */
    private void updateStatus(GoodsMixTemplate t) {
        boolean baseInfoCompleted = t.getFormStatus()[0] > 0;
        boolean otherInfoCompleted = t.getFormStatus()[1] > 0;

        ArrayList<CaptureComponentModel> baseData = mFormProductInfo.getCaptureData();
        int baseDataProgress;
        if (baseData == null || baseData.isEmpty()) {
            baseDataProgress = 0;
        } else {
            int all = baseData.size();
            baseDataProgress = 100 - CaptureUtils.getNonUploadCaptureModels(baseData).size() * 100 / all;
        }

        ArrayList<CaptureComponentModel> othersData = mFormOther.getCaptureData();
        int otherDataProgress;
        if (othersData == null || othersData.isEmpty()) {
            otherDataProgress = 0;
        } else {
            int all = othersData.size();
            otherDataProgress = 100 - CaptureUtils.getNonUploadCaptureModels(othersData).size() * 100 / all;
        }


        // Assumes the adapter holds at least two sections, in the same order as the forms.
        mAdapterTaskMonitorHome.getArrayList().get(0).setCompleted(baseInfoCompleted);
        mAdapterTaskMonitorHome.getArrayList().get(1).setCompleted(otherInfoCompleted);

        mAdapterTaskMonitorHome.getArrayList().get(0).setProgress(baseDataProgress);
        mAdapterTaskMonitorHome.getArrayList().get(1).setProgress(otherDataProgress);

        // postUpdate runs after both sections are changed. Submit is enabled only when both forms
        // are completed, regardless of upload progress.
        postUpdate();
        getSubmitButton().setEnabled(baseInfoCompleted && otherInfoCompleted);
    }

    @Override
    public void onSaveData() {
        super.onSaveData();
        getTemplate(new AFunc1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate t) {
                BizGoodsMonitor.getInstance().saveGoodsMixTemplateToCache(mTaskId, t);
            }
        }, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaskGoodStatusChangePasser passer = ActivityResultHelper.getResultTask(resultCode, data);
        if (passer != null) {
            Intent result = new Intent();
            ActivityResultHelper.setResultContinue(getActivity(), result, passer);
            if (passer.isReject()) {
                finishActivity();
            }
        }
    }

    @Override
    public void onRemarkTextClicked() {
        super.onRemarkTextClicked();
        ActivityShipmentMonitoringCapture.startForFailedTemplate(this, mTaskId, "HAS_ASSOCIATE");
    }

    /**
     * Parses the task id for tracking. An empty id gives 0, and a non-numeric id, such as "abc",
     * also gives 0 after the exception is printed; "123" gives 123.
     */
    @Override
    public int getIntegerOneTouchTaskId() {
        int result = 0;
        try {
            if (!TextUtils.isEmpty(mTaskId)) {
                result = Integer.valueOf(mTaskId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onItemClick(View view, int pos) {
        super.onItemClick(view, pos);
        // Forms open only in the none or paused states. While uploading or after completion, taps
        // get only the superclass handling.
        switch (getUploadSate()) {
            case _STATE_NONE:
                onJumpTemplateFormPage(pos);
                break;
            case _STATE_PAUSED:
                onJumpTemplateFormPage(pos);
                break;
        }
    }

    /**
     * pos 0 opens product info and pos 1 opens the other form, each with the task id extra and its
     * own tracked event. Any other position returns without logging or starting anything.
     */
    private void onJumpTemplateFormPage(int pos) {
        Intent intent = new Intent();
        intent.putExtra("_name_task_id", mTaskId);
        switch (pos) {
            case 0:
                intent.setClass(getActivity(), ActivityGoodsTaskMonitorProductInfo.class);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        getTrack().getItemProductionInfo(), getTrack().getItemTaskId(),
                        getIntegerOneTouchTaskId());
                break;
            case 1:
                intent.setClass(getActivity(), ActivityGoodsTaskMonitorOther.class);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        getTrack().getItemPackageAndMore(), getTrack().getItemTaskId(),
                        getIntegerOneTouchTaskId());
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * No notice is needed when every capture is uploaded; otherwise the superclass decides.
     * Calling getAllUploadCaptureModels here also refreshes mAllCaptureItems.
     */
    @Override
    public boolean isNeedShowNetworkUploadNotice() {
        return CaptureUtils.getNonUploadCaptureModels(getAllUploadCaptureModels()).isEmpty() ?
                false : super.isNeedShowNetworkUploadNotice();
    }

    @Override
    public void doSubmitForm() {
        super.doSubmitForm();
        getRemarkTextView().setVisibility(View.GONE);
        getTemplate(new AFunc1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate t) {
                t.setSubmitted(true);
                onSaveData();
                // The upload starts after the save call, so the manager's first saveLocally
                // follows the flagged template.
                uploadAllFunction(t);
                setResultUploadProgress();
            }
        }, true);
    }

    @Override
    public void onPauseUploadFormCaptureItems() {
        super.onPauseUploadFormCaptureItems();
        if (mUploadTask != null) {
            mUploadTask.setPaused();
            mUploadTask.clear();
        }
        onUpdatePauseStatus();
    }

    @Override
    public void onResumeUploadFormCaptureItems() {
        super.onResumeUploadFormCaptureItems();
        // Resuming restarts the full submit flow with a new upload task. getMediaFileWaitUpload
        // queues only captures that are still pending.
        doSubmitForm();
    }

    /**
     * The upload is keyed "goods:" + task id. The manager takes its files from mIMediaStatus and
     * reports back through mISubmit.
     */
    private void uploadAllFunction(GoodsMixTemplate t) {
        mUploadTask = MediaFileCapturedManager.getInstance(getActivity()
                .getApplicationContext()).excuteUpload(getActivity(),"goods:"+ mTaskId, mIMediaStatus, mISubmit);
    }

    /**
     * Moves to uploading state and labels the button with the pause text plus counts. For example,
     * 5 captures with 2 pending give "<pause text> (3/5)". The counts come from mAllCaptureItems,
     * which getMediaFileWaitUpload refreshes just before calling here. The template's file counts
     * are then updated from the cache.
     */
    void onUpdateUploadStatus() {
        if (isActivityAvaiable()) {
            setUploadSate(_STATE_UPLOADING);
            // The capacity of 24 is only an initial size; the builder grows as needed and is
            // cleared instead of reallocated on later calls.
            if (mStringBuilder == null) {
                mStringBuilder = new StringBuilder(24);
            } else {
                mStringBuilder.setLength(0);
            }
            StringBuilder stringBuilder;
            stringBuilder = mStringBuilder.append(getString(R.string.otp_packTemp_action_upload_pause));
            if (mAllCaptureItems != null && !mAllCaptureItems.isEmpty()) {
                int total = mAllCaptureItems.size();
                int uploaded = total - CaptureUtils.getNonUploadCaptureModels(mAllCaptureItems)
                        .size();
                stringBuilder
                        .append(" ")
                        .append("(")
                        .append(uploaded)
                        .append("/")
                        .append(total)
                        .append(")");
            }
            getSubmitButton().setText(stringBuilder);
            getTemplate(new AFunc1<GoodsMixTemplate>() {
                @Override
                public void call(GoodsMixTemplate t) {
                    GoodsFormUtils.updateGoodsMixTemplateFileCount(mTaskId,
                            getTaskMonitorContext(), t);
                }
            }, false);
        }
    }

    /**
     * Submits the cached template. setResultUploadProgress runs at once, without waiting for the
     * submit result.
     */
    @Override
    public void onSubmitTemplate() {
        getTemplate(new AFunc1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate t) {
                submitTemplate(t);
            }
        }, false);
        setResultUploadProgress();
    }

    /**
     * State and the template's file counts are updated even without an available activity; only
     * the button label needs it. For example, 5 captures with 2 pending give "<resume text>
     * (3/5)".
     */
    void onUpdatePauseStatus() {
        setUploadSate(_STATE_PAUSED);
        getTemplate(new AFunc1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate t) {
                GoodsFormUtils.updateGoodsMixTemplateFileCount(mTaskId,
                        getTaskMonitorContext(), t);
            }
        }, false);
        if (isActivityAvaiable()) {
            if (mStringBuilder == null) {
                mStringBuilder = new StringBuilder(24);
            } else {
                mStringBuilder.setLength(0);
            }
            StringBuilder stringBuilder;
            stringBuilder = mStringBuilder.append(getString(R.string
                    .otp_packTemp_action_upload_resume));
            if (mAllCaptureItems != null && !mAllCaptureItems.isEmpty()) {
                int total = mAllCaptureItems.size();
                int uploaded = total - CaptureUtils.getNonUploadCaptureModels(mAllCaptureItems)
                        .size();
                stringBuilder
                        .append(" ")
                        .append("(")
                        .append(uploaded)
                        .append("/")
                        .append(total)
                        .append(")");
            }
            getSubmitButton().setText(stringBuilder);
        }
    }

    /**
     * Every file is uploaded, so the state becomes completed and the template is submitted. The
     * label and the submit happen only while the activity is available.
     */
    void onUploadCaptureItemCompleted() {
        setUploadSate(_STATE_UPLOAD_COMPLETED);
        if (isActivityAvaiable()) {
            getSubmitButton().setText(getString(R.string.otp_task_upload_success));
            onSubmitTemplate();
        }
    }

    /**
     * A failed upload leaves the page paused, then offers resume or later.
     */
    void onUploadCaptureItemFailed() {
        onUpdatePauseStatus();
        showUploadFailedNotice();
    }

    /**
     * Positive restarts the whole submit flow through doSubmitForm. Negative reapplies the paused
     * state and saves the template.
     */
    protected void showUploadFailedNotice() {
        if (isActivityAvaiable()) {
            if (mDialogConfirmUploadFailed == null) {
                mDialogConfirmUploadFailed = new DialogConfirm(getActivity());
                mDialogConfirmUploadFailed.setCustomTitle(getString(R.string.warning_important));
                mDialogConfirmUploadFailed.setTextContent(getString(R.string
                        .otp_packTemp_error_alert_upload));
                mDialogConfirmUploadFailed.setConfirmLabel
                        (getString(R.string.action_shipment_capture_uploading_resume));
                mDialogConfirmUploadFailed.setCancelLabel
                        (getString(R.string.action_shipment_capture_uploading_later));
                mDialogConfirmUploadFailed.setOnDialogClickListener(new DialogConfirm
                        .OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                doSubmitForm();
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
                                        .getPageName(),
                                        getTrack().getItemSubmitFailedConfirm(),
                                        getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                onUpdatePauseStatus();
                                onSaveData();
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
                                        .getPageName(),
                                        getTrack().getItemSubmitFailedCancel(),
                                        getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                                break;
                        }
                    }
                });
            }
            mDialogConfirmUploadFailed.show();
        }
    }

    /**
     * Supplies the upload manager with the pending files. isEmpty and isSubmited always report
     * false, and setSubmited and deletFromLocal do nothing.
     */
    IMediaStatus mIMediaStatus = new IMediaStatus() {
        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isSubmited() {
            return false;
        }
        @Override
        public void setSubmited() {
        }

        @Override
        public boolean isAlluploaded() {
            // True when no capture in either form is pending.
            return CaptureUtils.getNonUploadCaptureModels(getAllUploadCaptureModels()).isEmpty();
        }

        // Wraps each pending capture in a proxy, queued product-info captures first, then other
        // captures. It also switches the page to uploading, so each fetch by the manager refreshes
        // the label.
        @Override
        public Queue<AMediaFile> getMediaFileWaitUpload() {
            Queue<AMediaFile> result = new LinkedList<>();
            for (CaptureComponentModel model : CaptureUtils.getNonUploadCaptureModels
                    (getAllUploadCaptureModels())) {
                result.add(new MediaFileCaptureWrapperProxy(model));
            }
            onUpdateUploadStatus();
            return result;
        }

        @Override
        public void saveLocally() throws Exception {
            // Local saving is delegated to onSaveData.
            onSaveData();
        }

        @Override
        public void deletFromLocal() throws Exception {

        }
    };

    /**
     * Joins product-info captures, then other captures, into a new list and stores it in
     * mAllCaptureItems for the label counts. Both forms must be non-null; empty or null capture
     * lists are simply skipped.
     */
    protected List<CaptureComponentModel> getAllUploadCaptureModels() {
        List<CaptureComponentModel> uploadCaptureModels = new ArrayList<>();
        List<CaptureComponentModel> firstData = mFormProductInfo.getCaptureData();
        if (firstData != null && !firstData.isEmpty()) {
            uploadCaptureModels.addAll(firstData);
        }
        List<CaptureComponentModel> secondData = mFormOther.getCaptureData();
        if (secondData != null && !secondData.isEmpty()) {
            uploadCaptureModels.addAll(secondData);
        }
        mAllCaptureItems = uploadCaptureModels;
        return uploadCaptureModels;
    }

    /**
     * Reads the cached template and runs the callback on the main thread. The spinner is shown and
     * hidden only when showProgress is set. Only onNext is overridden here, so the callback runs
     * only when a value arrives.
     */
    private void getTemplate(final AFunc1<GoodsMixTemplate> callback, final boolean showProgress) {
        if (showProgress) {
            showLoadingControl();
        }
        BizGoodsMonitor.getInstance().getGoodsMixTemplateFromCache(mTaskId)
                .compose(RxCompat.observeOnMain())
                .compose(RxCompat.doOnNextOrError(new AFunc() {
                    @Override
                    public void call() {
                        if (showProgress) {
                            dismisLoadingControl();
                        }
                    }
                }))
                .subscribe(new CompatSubscriberNext<GoodsMixTemplate>() {
                    @Override
                    public void onNext(GoodsMixTemplate result) {
                        callback.call(result);
                    }
                });
    }

    /**
     * Marks the task done in the activity result.
     */
    public void setResultComplete() {
        ActivityResultHelper.setResultForDone(getActivity(), new Intent(), mTaskId);
    }

    /**
     * Reports the cached template's uploaded and total counts, for example 3 of 5, as the
     * activity's uploading result.
     */
    public void setResultUploadProgress() {
        BizGoodsMonitor.getInstance().getGoodsMixTemplateFromCache(mTaskId)
                .compose(RxCompat.observeOnMain())
                .subscribe(new CompatSubscriberNext<GoodsMixTemplate>() {
                    @Override
                    public void onNext(GoodsMixTemplate result) {
                        ActivityResultHelper.setResultForUploading(getActivity(), new
                                Intent(), mTaskId, result.getUploadedCount(), result.getTotalCount());
                    }
                });
    }

    /**
     * The toast is created once with empty text, then each call replaces its text and shows it.
     */
    public void toast(String msg) {
        if (mFailedToast == null) {
        	mFailedToast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
        }
        mFailedToast.setText(msg);
        mFailedToast.show();
    }

    /**
     * The cached template is deleted even when the activity is gone; setting the result, the toast
     * and finishing need the activity.
     */
    void showSubmitSuccess() {
        BizGoodsMonitor.getInstance().deleteGoodsCheckMixTemplate(mTaskId);
        if (isActivityAvaiable()) {
            setResultComplete();
            showToastMessage(getString(R.string.otp_task_submit_success), Toast.LENGTH_SHORT);
            finishActivity();
        }
    }

    /**
     * Reuses the upload-failed dialog, so retry runs doSubmitForm again, and reports upload
     * progress as the result.
     */
    void showSubmitFailed() {
        showUploadFailedNotice();
        setResultUploadProgress();
    }

    /**
     * Shows the spinner, hidden after either outcome. The result's success flag decides between
     * success and failure handling. Monitor reporting is wrapped in try so an exception there is
     * printed and does not interrupt the screen flow that already ran.
     */
    private void submitTemplate(final GoodsMixTemplate template) {
        showLoadingControl();
        BizGoodsMonitor.getInstance().submitGoodsCheckMixTemplate(mTaskId, template)
                .compose(RxCompat.observeOnMain())
                .compose(RxCompat.doOnNextOrError(new AFunc() {
                    @Override
                    public void call() {
                        dismisLoadingControl();
                    }
                }))
                .subscribe(new CompatSubscriberNext<BoolResult>() {
                    @Override
                    public void onErrorCompat(RxCompatThrowable throwable) {
                        super.onErrorCompat(throwable);
                        showSubmitFailed();
                    }

                    @Override
                    public void onNext(BoolResult result) {
                        if (result.success) {
                            showSubmitSuccess();
                            try{
                                AliMonitorConfig.oneTouchTaskUploadSuccess("goods:submit",getOneTouchTaskId());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            showSubmitFailed();
                            try{
                                AliMonitorConfig.oneTouchUploadFailed(getOneTouchTaskId(),"goods","submit","false");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Upload callbacks. shouldSaveInDB returns true. submitTemplate returns true without sending
     * anything; the template is actually sent through onSubmitSuccess,
     * onUploadCaptureItemCompleted and onSubmitTemplate.
     */
    ISubmit mISubmit = new ISubmit() {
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
            try{
                AliMonitorConfig.oneTouchTaskUploadSuccess("goods:capture",getOneTouchTaskId());
            }catch (Exception e){
                e.printStackTrace();
            }
            onUploadCaptureItemCompleted();
        }

        @Override
        public void onSubmitFailed(Exception e) {
            // Everything, including the move to paused state, is skipped when the activity is
            // unavailable.
            if (isActivityAvaiable()) {
                // Maps the exception to a short reason for monitoring. FILE_ERROR and
                // FILE_SIZE_OVER_FLOW set a reason without a toast; the network and other types
                // also show a toast. A null exception keeps the reason "" and reports "submit
                // failed" as the message.
                String reason = "";
                if (e != null) {
                    if (e instanceof UploadFileException) {
                        switch (((UploadFileException) e).getType()) {
                            case UploadFileException.FILE_ERROR:
                                reason = "file_error";
                                break;
                            case UploadFileException.FILE_SIZE_OVER_FLOW:
                                reason = "file_over_flow";
                                break;
                            case UploadFileException.NET_WORK_ERROR:
                                reason = "net";
                                toast(getResources().getString(R.string
                                        .opt_task_upload_failed_with_network));
                                break;
                            case UploadFileException.OTHER_ERROR:
                                reason = "unknown";
                                toast(getResources().getString(R.string
                                        .opt_task_upload_failed_with_known_network));
                                break;
                        }
                    } else if (e instanceof FileValidateException) {
                        // A validation failure reports the task and the current account's id,
                        // falling back to "not initialized" when there is no account.
                        String taskId = getOneTouchTaskId();
                        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
                        String aliId = "not initialized";
                        if (accountInfo != null) {
                            aliId = accountInfo.aliId;
                        }
                        AliMonitorConfig.oneTouchTaskFileMD5Report("factories", taskId, aliId);
                        toast(getResources().getString(R.string.opt_file_encrypt_failed));
                        reason = "encrypt_not_passed";
                    } else {
                        reason = "logical";
                        toast(getResources().getString(R.string.opt_task_upload_failed_with_unknown));
                    }
                }
                // Errors from the failure report are ignored so the failure handling below still
                // runs.
                try {
                    AliMonitorConfig.oneTouchUploadFailed(getOneTouchTaskId(),
                            "facotries", reason, e != null ? e.getMessage() : "submit failed");
                } catch (Exception ex) {
                    // ignore
                }
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "submit",
                        "status=failed", 0);
                if (e != null) {
                    e.printStackTrace();
                }
                // Ends in paused state with the upload-failed dialog.
                onUploadCaptureItemFailed();
            }
        }

        @Override
        public void onFileUploadSizeChanged() {
            // A change in upload size refreshes the uploaded/total label.
            onUpdateUploadStatus();
        }

        @Override
        public void onSubmitPaused() {
            onUpdatePauseStatus();
        }

        @Override
        public void onUploadSuccess() {
        }

        @Override
        public void onFileProgressChanged() {
        }

        @Override
        public void onOneFileError(AMediaFile file, UploadFileException ex) {

            // A single file error moves the whole page to paused state and shows the failure
            // dialog.
            if (ex != null) {
                ex.printStackTrace();
            }
            onUploadCaptureItemFailed();
        }
    };
}
