/*
 * Shows a factory-visit task template as an editable scrolling form in one of two modes, basic
 * information or photos and videos, picked by the _PRESENT_TYPE extra, and hands the edited
 * template back to the screen that started it. initBodyControl creates a controller for the chosen
 * mode, passing this activity as its view, together with the matching view adapter, and then posts
 * the first load. Each render turns the template into a list of row view models that ItemAdapter
 * shows, and attachVmsToDetail writes the rows' current values back into a template by row id.
 * Captured media come back through onActivityResult and reach the controller at the index of the
 * row recorded in currentId. Uploads run through a MediaFileCapturedManager task whose callbacks
 * pass through SubmitProxy.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITemplateFactoryConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.controller.TaskFactoryTemplateController;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.FileValidateException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.route.OneTouchRouteImpl;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.EquipmentInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FactoryBaseInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FinanceSituationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.LogisticSituationBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MaterialSupportBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.OtherProductionBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ProductionOperationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template.ITemplateVH;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template.MediasViewHolder;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template.TemplateViewHolderManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TemplateFactoryViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.IDividerAbler;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableKeyValueHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateAddableMultiViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateCommentHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateEmptyViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateFailedReasonViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateHeaderViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyDateHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySelectHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeySwitchViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateKeyValueHintViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateMediasViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import unnamed.StringUtils;

/**
 * Acts as the view side of the controller contract and also receives row events: media taps arrive
 * through the OnMediasChangeListener methods, value changes through onValueChanged,
 * pull-to-refresh through onRefresh and button taps through onClick, and each is forwarded to
 * mController.
 */
public class ActivityFactoryPartTemplate extends ActivityParentSecondary
        implements
        ITemplateFactoryConcat.ITemplateFactorylV,
        MediasViewHolder.OnMediasChangeListener,
        TemplateKeySelectHintViewModel.OnValueChangedListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Created in initBodyControl for the chosen mode and set to null in onRelease during
     * onDestroy, which is why posted runnables, dialog callbacks and upload callbacks check it
     * before use. It owns the current template, which this class reads back through getTemplate.
     */
    protected ITemplateFactoryConcat.ITemplateFactoryController mController;
    /**
     * Template handed to the controller factory: taken from the launching intent unless already
     * set, and replaced from the saved state in onRestoreInstanceState, where it is then passed to
     * mController.onRestore.
     */
    protected TaskFactoryTemplate mDetail;
    /**
     * Either an InfosViewAdapter or a MediasViewAdapter; it builds every form view model and keeps
     * the last full one in mViewModel, which attachVmsToDetail and validateSelf read.
     */
    protected AbsViewAdapter mViewAdapter;
    protected RecyclerViewExtended mLrcv;
    /**
     * Bottom save button; its taps go to onClickUploading, and render sets its text and enabled
     * state from the view model.
     */
    protected TextView mUnCheckV;
    /**
     * Bottom complete button; its taps go to onClickComplete. In media mode its text also carries
     * an uploaded/total count, which notifyChanged refreshes while a submit is running.
     */
    protected TextView mCheckServerV;
    /**
     * Created lazily by getResultIntent so that setDetailResult and the exitWithDetail methods all
     * write into one intent object.
     */
    protected Intent mActivityResultIntent;
    /**
     * Created on the first render and then reused; later renders only swap its view model and
     * notify the whole list.
     */
    protected ItemAdapter mAdapter;
    /**
     * Kept so the item decoration can read each child's decorated top.
     */
    protected LinearLayoutManager mLinearLayoutManager;
    //是否上传过资料
    protected boolean hasUploaded = false;
    /**
     * Holds the template's hashCode recorded after a successful submit; null until the first
     * success.
     */
    protected Integer mUploadHash = null;

    //当前用于编辑图片、视频的id
    private long currentId;

    /**
     * Forwards to mController.onEdit and is given to plain value rows. mOnValueChangedListener is
     * the activity itself and forwards to mController.onValueChanged; it is given only to the four
     * rows whose value decides whether other rows are built: the place type select, the tax audit
     * switch and the two transport selects.
     */
    private TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueEditedListener;
    private TemplateKeySelectHintViewModel.OnValueChangedListener mOnValueChangedListener;

    /**
     * Single confirm dialog shared by every dialog variant and by showDialogAndFinished; each call
     * replaces its click listener, labels and text, so only the latest callbacks fire. It is
     * dismissed in onDestroy.
     */
    private DialogConfirm mDialog;
    /**
     * Non-null while an upload task exists: stillWorking reports this, startUpload restarts the
     * existing task instead of creating a new one, and SubmitProxy clears it on success, failure
     * and pause.
     */
    protected MediaFileCapturedManager.UploadTask mUploadTask;
    /**
     * Built anew on every onDisplayWarningDialogConfirm call, unlike mDialog, which is reused.
     */
    private DialogConfirm mDialogWarningConfirm;

    /**
     * Serves both as the media-mode value of the _PRESENT_TYPE extra and as the key under which a
     * media parcel travels to the capture screen and comes back in onActivityResult.
     */
    public final static String _TYPE_MEDIA = "media";
    public final static String _TYPE_INFO = "info";
    public final static String _PRESENT_TYPE = "type";
    /**
     * Extra holding the task id; it is read for tracking identities and status results even when
     * no template was passed.
     */
    public final static String _TASK_ID = "task_id";
    /**
     * Key used both for the template passed in at start and for the template returned as the
     * result.
     */
    public final static String _TASK_TEMPLATE = "_TASK_TEMPLATE";
    public final static String _HAS_UPLOADED = "_HAS_UPLOADED";
    /**
     * Request code used by startSelf and required by getResultDetail and
     * getResultDetailHasUploaded; RESULT_CODE below is the result code setDetailResult sets.
     */
    public final static int REQUEST_CODE = 3;
    public final static int RESULT_CODE = 4;


    /***********************
     * 外部行为
     *******************************/
    /**
     * 获取上游结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public static TaskFactoryTemplate getResultDetail(int requestCode, int resultCode, Intent data) {
        // Reads the template only when both codes match and data exists; any other combination,
        // including a start that ended with null data, gives null.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE && data != null) {
            return data.getParcelableExtra(_TASK_TEMPLATE);
        }

        return null;
    }

    /**
     * Same guard as getResultDetail; false is returned both when the guard fails and when the
     * extra is absent.
     */
    public static boolean getResultDetailHasUploaded(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE && data != null) {
            return data.getBooleanExtra(_HAS_UPLOADED, false);
        }
        return false;
    }


    /**
     * Writes the controller's template and hasUploaded into the shared result intent with
     * RESULT_CODE. It does nothing when the controller is gone, when there is no template, or when
     * ActivityResultHelper already finds a task-factory result under 30001 in that intent, so a
     * result written there earlier stays as it is.
     */
    public void setDetailResult() {
        if (mController != null) {
            TaskFactoryTemplate template = mController.getTemplate();
            if (template != null &&
                    ActivityResultHelper.getResultTaskFactory(30001, getResultIntent()) == null) {
                Intent data = getResultIntent();
                data.putExtra(_TASK_TEMPLATE, template);
                data.putExtra(_HAS_UPLOADED, hasUploaded);
                setResult(RESULT_CODE, data);
            }
        }
    }

    /**
     * Starts in information mode with a ready template; the task id extra is taken from the
     * template itself.
     */
    public static void startInfo(Activity context, TaskFactoryTemplate taskFactoryTemplate) {
        Intent intent = new Intent(context, ActivityFactoryPartTemplate.class);
        intent.putExtra(_PRESENT_TYPE, _TYPE_INFO);
        startSelf(context, intent, taskFactoryTemplate.getTaskId(), taskFactoryTemplate);
    }

    public static void startMedia(Activity context, TaskFactoryTemplate taskFactoryTemplate) {
        Intent intent = new Intent(context, ActivityFactoryPartTemplate.class);
        intent.putExtra(_PRESENT_TYPE, _TYPE_MEDIA);
        startSelf(context, intent, taskFactoryTemplate.getTaskId(), taskFactoryTemplate);
    }

    /**
     * Starts with only a task id; the template extra is null, so mDetail stays null and the
     * controller factory receives the id with a null template.
     */
    public static void startInfo(Activity context, String taskId) {
        Intent intent = new Intent(context, ActivityFactoryPartTemplate.class);
        intent.putExtra(_PRESENT_TYPE, _TYPE_INFO);
        startSelf(context, intent, taskId, null);
    }

    public static void startMedia(Activity context, String taskId) {
        Intent intent = new Intent(context, ActivityFactoryPartTemplate.class);
        intent.putExtra(_PRESENT_TYPE, _TYPE_MEDIA);
        startSelf(context, intent, taskId, null);
    }

    /**
     * Shared by all four starters: it always writes both extras, the template possibly null, and
     * uses REQUEST_CODE so the caller can read the result with getResultDetail.
     */
    private static void startSelf(Activity context, Intent intent, String taskId, TaskFactoryTemplate taskFactoryTemplate) {
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra(_TASK_TEMPLATE, taskFactoryTemplate);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /***********************start转发******************************/
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }


    /**
     * 渲染视图
     */
    public final void render(TemplateFactoryViewModel viewModel) {
        // Runs on the UI thread with a finished view model. It dismisses the loading dialog shown
        // by reload or the first init, takes the title from the view model, and copies the button
        // texts and enabled flags onto the two bottom buttons.
        dismissDialogLoading();
        setActivityNavTitle(viewModel.getTitle());
        // The first call attaches a new adapter; later calls swap the model and redraw the whole
        // list, since rows can appear or disappear between builds.
        if (mAdapter == null) {
            mAdapter = new ItemAdapter(viewModel, this);
            mLrcv.setAdapter(mAdapter);
        } else {
            mAdapter.setViewModel(viewModel);
            mAdapter.notifyDataSetChanged();
        }
        mUnCheckV.setText(viewModel.getUploadText());
        mUnCheckV.setEnabled(viewModel.isUploadingEnable());
        mCheckServerV.setText(viewModel.getCompleteText());
        mCheckServerV.setEnabled(viewModel.isCommitEnable());
    }

    /**
     * 非UI线程可以使用
     *
     * @param viewModel
     */
    public final void postRender(final TemplateFactoryViewModel viewModel) {
        // Moves render onto the UI thread for callers on background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                render(viewModel);
            }
        });
    }

    @Override
    public List<String> getStringArray(int resId) {
        // Arrays.asList wraps the resource array in a fixed-size list, so callers must not add to
        // it or remove from it.
        return Arrays.asList(getResources().getStringArray(resId));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Before the template is parcelled, attachVmsToDetail copies the rows' current values into
        // it, so edits not yet saved survive recreation; currentId is saved so a capture result
        // delivered after recreation still maps to the right media row.
        super.onSaveInstanceState(outState);
        outState.putLong("current_id", currentId);
        outState.putParcelable("detail", attachVmsToDetail(mController.getTemplate()));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the same two keys written in onSaveInstanceState and hands the restored
        // template to the controller.
        currentId = savedInstanceState.getLong("current_id");
        mDetail = savedInstanceState.getParcelable("detail");
        mController.onRestore(mDetail);
    }

    /***********************end转发******************************/

    @Override
    public void onDestroy() {
        // Dismisses the shared dialog so it does not outlive the window, lets the controller
        // release its resources, then drops the controller reference through onRelease.
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mController != null) {
            mController.onRelease();
        }
        onRelease();
    }


    @Override
    public final void onRelease() {
        // After this, every method that checks mController for null does nothing.
        mController = null;
    }

    /**
     * 刷新视图
     */
    @Override
    public void notifyChanged() {
        // Redraws the rows after the controller changed the template in place.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Only while the complete button shows the pause label, which MediasViewAdapter sets
        // during a submit, is its count rebuilt from the template's media. For example, 3 of 8
        // files uploaded gives the pause label followed by (3/8).
        if (mCheckServerV.getText().toString().startsWith(getString(R.string.otp_factoryTemp_commit_pause))) {

            if (mController != null && mController.getTemplate() != null) {
                TaskFactoryTemplate taskFactoryTemplate = mController.getTemplate();
                int[] uploadedAndAll = PojoHelper.getUploadedAndAll(taskFactoryTemplate.getMediaInfo());
                mCheckServerV.setText(getString(R.string.otp_factoryTemp_commit_pause) + "(" + uploadedAndAll[0] + "/" + uploadedAndAll[1] + ")");
            }
        }
    }

    /**
     * 提醒用户
     *
     * @param msg
     */
    Toast mToast;

    @Override
    public void toast(String msg) {
        // One Toast is created lazily and reused, so a new message replaces the one on screen
        // instead of queuing behind it.
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * 触摸图片/点击有图片的缩略图
     *
     * @param currentId
     * @param id
     * @param visibleMedia
     */
    @Override
    public void jumpTakeMedia(long currentId, long id, final AMediaFile visibleMedia) {
        // A video with a local file path opens the capture screen that plays it first, with fresh
        // attachment paths for a video and an image and a bundle carrying the media under
        // _TYPE_MEDIA. Anything else, including a video without a path, opens the image preview
        // with its boolean argument false. The tracking identity combines the task id extra with
        // the media id.
        if ("video".equals(visibleMedia.mediaType)
                && !TextUtils.isEmpty(visibleMedia.filePath)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(_TYPE_MEDIA, visibleMedia);
            MediaCaptureTransferActivity.startForVideoPlayFirst(this, visibleMedia.filePath
                    , visibleMedia.firstFramePath
                    , MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_VIDEO, true)
                    , MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true)
                    , 30000L, 20969472L, 1048376L
                    , bundle
                    , MediaCaptureTransferActivity.buildTrackIdentity("factory",
                            getIntent().getStringExtra(_TASK_ID)
                            , String.valueOf(visibleMedia.getId()))
            );
        } else {
            //显示填写资料
            ActivityImagePreviewBeforeCapture.start(this, visibleMedia, currentId, id,
                    visibleMedia.getDesc(), false,
                    MediaCaptureTransferActivity.buildTrackTask("factory",
                            getIntent().getStringExtra(_TASK_ID)));
        }
    }



    @Override
    public void jumpAddMedia(long currentId, long id, AMediaFile visibleMedia) {
        // Opens the same preview screen as jumpTakeMedia, but with its boolean argument true
        // instead of false.
        ActivityImagePreviewBeforeCapture.start(this, visibleMedia, currentId, id,
                visibleMedia.getDesc(), true,
                MediaCaptureTransferActivity.buildTrackTask("factory",
                        getIntent().getStringExtra(_TASK_ID)));
        //显示资料添加
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        if (intent != null && !intent.hasExtra(_TASK_ID)) {
        }
    }

    @Override
    protected final void initBodyControl() {
        // Wires the views, picks the mode, installs the divider decoration and posts the first
        // load; the view lookups come first because the decoration and render use mLrcv and the
        // buttons.
        super.initBodyControl();
        mLrcv = (RecyclerViewExtended) findViewById(R.id.template_factory_rcl);
        mCheckServerV = (TextView) findViewById(R.id.template_factory_check_v);
        mCheckServerV.setOnClickListener(this);
        mUnCheckV = (TextView) findViewById(R.id.template_factory_uncheck_v);
        mUnCheckV.setOnClickListener(this);
        String taskId = getIntent().getStringExtra(_TASK_ID);
        // Keeps a template already set before this runs; otherwise takes the one from the intent,
        // which may be null.
        if (mDetail == null) {
            mDetail = getIntent().getParcelableExtra(_TASK_TEMPLATE);
        }
        mOnValueChangedListener = this;
        mOnValueEditedListener = new TemplateKeySelectHintViewModel.OnValueChangedListener() {
            @Override
            public void onValueChanged() {
                mController.onEdit();
            }
        };
        String taskType = getIntent().getStringExtra(_PRESENT_TYPE);
        // Any value other than _TYPE_INFO, including a missing extra, selects media mode;
        // getPageInfo applies the same rule.
        if (_TYPE_INFO.equals(taskType)) {
            //基本资料
            mController = TaskFactoryTemplateController.newInfo(taskId, mDetail, this);
            mViewAdapter = new InfosViewAdapter();
        } else {//else即是_TYPE_MEDIA
            //图片资料
            mController = TaskFactoryTemplateController.newMedia(taskId, mDetail, this);
            mViewAdapter = new MediasViewAdapter();
        }
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLrcv.setLayoutManager(mLinearLayoutManager);
        // Two divider shapes, whole and part, each in a normal and a warning colour; the
        // decoration below picks one per row.
        final Drawable wholeDivider
                = getResources().getDrawable(R.drawable.divide_task_factory_template_whole_n1_6);
        final Drawable partDivider
                = getResources().getDrawable(R.drawable.divide_task_factory_template_part_n1_6);
        final Drawable wholeDividerWarning
                = getResources().getDrawable(R.drawable.divide_task_factory_template_whole_f2_1);
        final Drawable partDividerWarning
                = getResources().getDrawable(R.drawable.divide_task_factory_template_part_f2_1);
        // Draws one divider at the top of each visible row and reserves space for it in
        // getItemOffsets. The five group constants classify rows, so that neighbours in different
        // groups get a whole divider and neighbours in the same group get a part divider.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            public static final int _HEADER_GROUP = 1;
            public static final int _NORMAL_GROUP = 2;
            public static final int _MEDIA_GROUP = 3;
            public static final int _FAILED_REASON_GROUP = 4;
            public static final int _ERROR_GROUP = 5;

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // The divider spans the list's width inside its horizontal padding.
                int left = mLrcv.getPaddingLeft();
                int right = mLrcv.getWidth() - mLrcv.getPaddingRight();
                final int childCount = mLrcv.getChildCount();
                if (mAdapter != null) {
                    final List<BaseTemplateVM> models = mAdapter.getModels();
                    if (models == null) {
                        return;
                    }
                    BaseTemplateVM preCurrent = null;
                    int preCurrentGroup = 0;
                    for (int i = 0; i < childCount; i++) {
                        View child = mLrcv.getChildAt(i);
                        int top =
                                mLinearLayoutManager.getDecoratedTop(child);
                        int position = mLrcv.getChildAdapterPosition(child);
                        // A child without an adapter position, such as one being removed, or one
                        // beyond the current model list, stops drawing for the rest of this pass.
                        if (position == -1 || position >= models.size()) {
                            return;
                        }
                        Drawable divider = null;
                        BaseTemplateVM current = models.get(position);
                        int currentGroup = getGroup(current);
                        // The first adapter item always gets a whole normal divider.
                        if (position == 0) {
                            divider = wholeDivider;
                        } else if (preCurrent != null &&
                                preCurrent instanceof IDividerAbler &&
                                ((IDividerAbler) preCurrent).donShowOutterDivider()) {
                            // When the previous row implements IDividerAbler and reports
                            // donShowOutterDivider, no divider is drawn; getItemOffsets reserves
                            // no space in that case either.
                            divider = null;
                        } else if (preCurrent != null
                                && !(preCurrent instanceof IDividerAbler)
                                && !(preCurrent instanceof TemplateMediasViewModel)
                                && preCurrent.isWarning()) {
                            //当前n或h，上一个f，如果本身w则w，如果本身s则f
                            if (current instanceof IDividerAbler) {
                                //全部显示
                                if (((IDividerAbler) current).upWholeShow()) {
                                    // This branch runs when the previous row is in warning state
                                    // and is neither an IDividerAbler nor a media row; a current
                                    // row that asks for upWholeShow gets the whole warning
                                    // divider.
                                    divider = wholeDividerWarning;
                                } else {
                                    //都是f，但回显示s部分
                                    if (preCurrentGroup != currentGroup) {
                                        // Otherwise the group decides: for example, a warning
                                        // key-value row in the normal group followed by a header
                                        // gives whole, while two normal rows give part.
                                        divider = wholeDividerWarning;
                                    } else {
                                        divider = partDividerWarning;
                                    }
                                }
                            } else {
                                if (preCurrentGroup != currentGroup) {
                                    divider = wholeDividerWarning;
                                } else {
                                    divider = partDividerWarning;
                                }
                            }
                        } else { //都是n或h
                            //全部显示
                            if (current instanceof IDividerAbler) {
                                // Normal colours with the same rules: upWholeShow forces whole;
                                // otherwise a change of group gives whole and the same group gives
                                // part.
                                if (((IDividerAbler) current).upWholeShow()) {
                                    divider = wholeDivider;
                                } else {
                                    //都是n或h，但回显示s部分
                                    if (preCurrentGroup != currentGroup) {
                                        divider = wholeDivider;
                                    } else {
                                        divider = partDivider;
                                    }
                                }
                            } else {
                                if (preCurrentGroup != currentGroup) {
                                    divider = wholeDivider;
                                } else {
                                    divider = partDivider;
                                }
                            }
                        }
                        // The top is the decorated top, which includes the space reserved in
                        // getItemOffsets, so the divider fills that gap at its intrinsic height.
                        if (divider != null) {
                            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
                            divider.draw(c);
                        }
                        // preCurrent follows the previous visible child, not the previous adapter
                        // item. For the first visible child at a position above 0 it is still null
                        // with group 0, which matches no group, so that row gets a whole normal
                        // divider.
                        preCurrent = models.get(position);
                        preCurrentGroup = getGroup(preCurrent);
                    }
                }
            }

            // Header and empty rows share the header group; key-value, select, comment, addable,
            // switch and date rows share the normal group; media and failed-reason rows each have
            // their own group; any other type falls into the error group.
            public int getGroup(BaseTemplateVM current) {
                int currentGroup;
                if (current instanceof TemplateHeaderViewModel) {
                    currentGroup = _HEADER_GROUP;
                } else if (current instanceof TemplateKeyValueHintViewModel) {
                    currentGroup = _NORMAL_GROUP;
                } else if (current instanceof TemplateKeySelectHintViewModel) {
                    currentGroup = _NORMAL_GROUP;
                } else if (current instanceof TemplateMediasViewModel) {
                    currentGroup = _MEDIA_GROUP;
                } else if (current instanceof TemplateCommentHintViewModel) {
                    currentGroup = _NORMAL_GROUP;
                } else if (current instanceof TemplateAddableKeyValueHintViewModel) {
                    currentGroup = _NORMAL_GROUP;
                } else if (current instanceof TemplateFailedReasonViewModel) {
                    currentGroup = _FAILED_REASON_GROUP;
                } else if (current instanceof TemplateAddableMultiViewModel) {
                    currentGroup = _NORMAL_GROUP;
                } else if (current instanceof TemplateKeySwitchViewModel) {
                    currentGroup = _NORMAL_GROUP;
                } else if (current instanceof TemplateKeyDateHintViewModel) {
                    currentGroup = _NORMAL_GROUP;
                } else if (current instanceof TemplateEmptyViewModel) {
                    currentGroup = _HEADER_GROUP;
                } else {
                    currentGroup = _ERROR_GROUP;
                }
                return currentGroup;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves the whole divider's height above every row, including the first row and
                // rows with an unknown position, except a row whose previous row implements
                // IDividerAbler and reports donShowOutterDivider, which gets no offset.
                int pos = parent.getChildAdapterPosition(view);
                //开头不需要计算
                if (pos > 0 && mAdapter != null &&
                        mAdapter.getModels() != null &&
                        mAdapter.getModels().get(pos - 1) instanceof IDividerAbler) {
                    List<BaseTemplateVM> templateVMs = mAdapter.getModels();
                    if (((IDividerAbler) templateVMs.get(pos - 1)).donShowOutterDivider()) {
                        outRect.set(0, 0, 0, 0);
                        return;
                    }
                }
                outRect.set(0, wholeDivider.getIntrinsicHeight(), 0, 0);
            }
        };
        mLrcv.addItemDecoration(decoration);
        //lazy load
        mLrcv.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the list has been attached and laid out; the check covers an activity
                // destroyed before the posted runnable ran.
                if (mController != null) {
                    showDialogLoading();
                    mController.onInit();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 120 for request code 908 is handled here; every other result is
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 120:
                if (908 == requestCode) {
                    // Without data there is nothing to read, so the capture is dropped without a
                    // message.
                    if (data == null) {
                        return;
                    }
                    // Video result: any extra missing from the intent defaults to 0 or null before
                    // validation.
                    if ("video".equals(data.getStringExtra("media_type"))) { //视频
                        String path = data.getStringExtra("out_put_path");
                        long fileSize = data.getLongExtra("file_size", 0);
                        String firstFramePath = data.getStringExtra("first_frame_path");
                        long firstFrameSize = data.getLongExtra("first_frame_length", 0);
                        long timestamp = data.getLongExtra("time_stamp", 0);
                        double x = data.getDoubleExtra("longitude", 0);
                        double y = data.getDoubleExtra("latitude", 0);
                        String address = data.getStringExtra("address");
                        String encryptType = data.getStringExtra("encrypt_type");
                        String encryptCode = data.getStringExtra("encrypt_code");
                        String firstFrameEncryptType = data.getStringExtra("first_frame_encrypt_type");
                        String firstFrameEncryptCode = data.getStringExtra("first_frame_encrypt_code");
                        MediaFileCaptureFactory audioMedia = data.getParcelableExtra(_TYPE_MEDIA);
                        // validateVideo checks the captured values, and only when it passes and
                        // the echoed media is itself a video are they copied in. gps is longitude
                        // then latitude: longitude 120.5 and latitude 30.25 give 120.5,30.25.
                        if (MediaCaptureTransferActivity.validateVideo(this, path, fileSize, firstFramePath, firstFrameSize
                                , timestamp, x, y, address
                                , encryptType, encryptCode, firstFrameEncryptType, firstFrameEncryptCode
                        )) {
                            // The media parcel comes back under _TYPE_MEDIA; its type must match
                            // the result type, or the capture is ignored.
                            if ("video".equals(audioMedia.mediaType)) {
                                audioMedia.filePath = path;
                                audioMedia.firstFramePath = firstFramePath;
                                audioMedia.address = address;
                                audioMedia.gps = x + "," + y;
                                audioMedia.timestamp = timestamp;
                                audioMedia.encryptType = encryptType;
                                audioMedia.encryptCode = encryptCode;
                                audioMedia.firstFrameEncryptType = firstFrameEncryptType;
                                audioMedia.firstFrameEncryptCode = firstFrameEncryptCode;
                                onVideoCaptureResultAction(audioMedia);
                            }
                        } else {
                            toast(getString(R.string.opt_video_capture_module_error));
                        }
                    } else if ("pic".equals(data.getStringExtra("media_type"))) { //图片
                        // Photo result: follows the video path without the first-frame fields.
                        String path = data.getStringExtra("out_put_path");
                        long fileSize = data.getLongExtra("file_size", 0);
                        double x = data.getDoubleExtra("longitude", 0);
                        double y = data.getDoubleExtra("latitude", 0);
                        String address = data.getStringExtra("address");
                        long timestamp = data.getLongExtra("time_stamp", 0);
                        String encryptType = data.getStringExtra("encrypt_type");
                        String encryptCode = data.getStringExtra("encrypt_code");
                        MediaFileCaptureFactory audioMedia = data.getParcelableExtra(_TYPE_MEDIA);
                        if (MediaCaptureTransferActivity.validatePic(this, path, fileSize, timestamp, x, y, address
                                , encryptType, encryptCode)) {
                            if ("pic".equals(audioMedia.mediaType)) {
                                //拍照
                                audioMedia.filePath = path;
                                audioMedia.address = address;
                                audioMedia.gps = x + "," + y;
                                audioMedia.encryptType = encryptType;
                                audioMedia.encryptCode = encryptCode;
                                audioMedia.timestamp = timestamp;
                                onPhotoCaptureResultAction(audioMedia);
                            }
                        } else {
                            toast(getString(R.string.opt_pic_capture_module_error));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /***********************start内部Callback******************************/

    public void onVideoCaptureResultAction(MediaFileCaptureFactory mediaCaptureResult) {
        // A null capture is only tracked as a failed video event.
        if (mediaCaptureResult == null) {
            //埋点-视频
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                    getPageInfo().getPageName(),
                    "video",
                    "status=failed",
                    0
            );
            return;
        }
        String path = mediaCaptureResult.filePath;
        File mediaFile = new File(path);
        // The file must exist, be non-empty and not be a directory; otherwise a toast is shown and
        // the controller is not told.
        if (!mediaFile.exists() || mediaFile.length() == 0 || mediaFile.isDirectory()) {
            Toast.makeText(this, R.string.file_not_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mController != null) {
            // currentId, set when the media row was tapped, is turned by getPosition into the
            // media list index the controller receives.
            mController.onReceiveMedia(mViewAdapter.getPosition(currentId), mediaCaptureResult);
        }
    }

    public void onPhotoCaptureResultAction(MediaFileCaptureFactory mediaCaptureResult) {
        // Photos go to the controller without the file check done for videos.
        if (mController != null) {
            mController.onReceiveMedia(mViewAdapter.getPosition(currentId), mediaCaptureResult);
        }
    }
    /***********************end内部Callback******************************/


    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_template_factory;
    }

    @Override
    public final PageTrackInfo getPageInfo() {
        // Built once on first use; the page name depends on the mode extra, with the same fallback
        // to media mode as initBodyControl.
        if (mPageTrackInfo == null) {
            String taskType = getIntent().getStringExtra(_PRESENT_TYPE);
            if (_TYPE_INFO.equals(taskType)) {
                mPageTrackInfo = new PageTrackInfo("task_factory_template_info");
            } else {//else即是_TYPE_MEDIA
                mPageTrackInfo = new PageTrackInfo("task_factory_template_media");
            }
        }
        return mPageTrackInfo;
    }

    @Override
    public final String getActivityNavTitle() {
        // Only the initial title; render replaces it with the view model's title.
        return getString(R.string.title_shipment_task_factory_default);
    }

    @Override
    public final void onRefresh() {
        // Pull-to-refresh takes the same reload path as tapping any unlisted view.
        reload();
    }

    @Override
    public void onClick(View v) {
        // Complete and save go to the controller; any other clicked view reloads the template.
        int id = v.getId();
        if (id == R.id.template_factory_check_v) {
            mController.onClickComplete();
        } else if (id == R.id.template_factory_uncheck_v) {
            mController.onClickUploading();
        } else {
            reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call the superclass, so back never finishes directly: the controller's onExit
        // decides, and this class finishes only in exit.
        if (mController != null) {
            mController.onExit();
        }
    }

    @Override
    public void exit() {
        // The result must be set before finishing so that the caller's onActivityResult receives
        // it.
        setDetailResult();
        finishActivity();
    }

    /***********************
     * 转发行为
     *******************************/
    protected final void reload() {
        // Shows loading and re-runs the controller's init; render later dismisses the loading
        // dialog.
        if (mController != null) {
            showDialogLoading();
            mController.onInit();
        }
    }

    /**
     * 点击Media拍照/录像
     *
     * @param currentId id
     */
    @Override
    public void clickMediaTake(long currentId, MediaFileCaptureFactory po) {
        //用于编辑图片、视频而保存
        this.currentId = currentId;
        // currentId must be stored before the controller opens a capture screen, because the
        // capture result handlers read it to find the target row.
        mController.onClickMedia(po);
    }

    /**
     * 点击添加按钮(最后一个位置)
     *
     * @param currentId id
     */
    @Override
    public void clickMediaAddTake(long currentId, long id) {
        //用于编辑图片、视频而保存
        this.currentId = currentId;
        // Same as clickMediaTake, but the controller also receives the new media id to add.
        mController.onClickMediaAdd(id);
    }

    /***********************start转发******************************/

    /**
     * 点击Media拍照/录像
     *
     * @param t model
     * @param o media
     */
    @Override
    public void onClickMedia(TemplateMediasViewModel t, AMediaFile o) {
        // A null model is ignored; the media is cast to MediaFileCaptureFactory, the type the
        // media rows hold.
        if (t != null) {
            clickMediaTake(t.id, (MediaFileCaptureFactory) o);
        }
    }

    /**
     * 点击添加按钮(最后一个位置)
     *
     * @param model mark
     */
    @Override
    public void onClickAdd(TemplateMediasViewModel model) {
        // Picks a new random media id that no media in the row already uses, then starts the add
        // flow for that row.
        if (model != null) {
            currentId = model.id;
            List<Long> mids = new ArrayList<Long>();
            Random random = new Random();
            Long id = null;
            // Each pass adds two random longs, removes any that equal an existing media id, and
            // takes the first one left. For example, with existing ids 5 and 9 and draws of 9 and
            // 42, 9 is removed and 42 is used; if both draws collide, the loop draws again.
            while (id == null) {
                mids.add(random.nextLong());
                mids.add(random.nextLong());
                for (MediaFileCaptureFactory mediaFileCaptureFactory : model.mediaViewModels) {
                    mids.remove(Long.valueOf(mediaFileCaptureFactory.getId()));
                    if (mids.size() == 0) {
                        break;
                    }
                }
                if (mids.size() > 0) {
                    id = mids.get(0);
                }
            }
            clickMediaAddTake(model.id, id);
        }
    }

    /***********************end转发******************************/

    @Override
    public void onDisplayWarningDialogConfirm(String dialogMsg) {
        // Either button exits, and exit sets the result before finishing.
        mDialogWarningConfirm = new DialogConfirm(ActivityFactoryPartTemplate.this);
        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    exit();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    exit();
                }
            }
        });
        mDialogWarningConfirm.setConfirmLabel(getString(R.string.common_ok));
        mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogWarningConfirm.setTextContent(dialogMsg);
        if (!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }
    }

    @Override
    public void dialog(String msg, final ITemplateFactoryConcat.OnConfirm onConfirm) {
        // Uses OK and Cancel labels with no cancel callback.
        dialog(msg, getString(R.string.common_ok), getString(R.string.common_cancel), onConfirm, null);
    }

    @Override
    public void dialog(String msg, String confirmLabel, String cancelLabel,
                       final ITemplateFactoryConcat.OnConfirm onConfirm,
                       final ITemplateFactoryConcat.OnConfirm onOnCancel) {
        // The shared dialog is reused; if it is already showing, only its content and listener
        // change and it is not shown again.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        // Negative runs onOnCancel and positive runs onConfirm, each only when given.
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (onOnCancel != null) {
                        onOnCancel.onConfirm();
                    }
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (onConfirm != null) {
                        onConfirm.onConfirm();
                    }
                }
            }
        });
        mDialog.setCancelLabel(cancelLabel);
        mDialog.setConfirmLabel(confirmLabel);
        mDialog.setTextContent(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void showDialogLoadingCancelable(boolean cancelable) {
        // Loading dialog with an empty message; cancelable decides whether the user can dismiss
        // it.
        showDialogWorking("", cancelable);
    }

    @Override
    public void startUpload(IMediaStatus iMediaStatus, ISubmit submit) {
        // Marks that an upload was started, even if it later fails.
        hasUploaded = true;
        if (mUploadTask == null) {
            // The business id is the literal prefix plus the template id, for example factory
            // :123, or the bare prefix when the template is unknown.
            String bizId = "factory :";
            if (mController != null && mController.getTemplate() != null) {
                bizId = bizId + mController.getTemplate().getId();
            }
            // The submit callbacks are wrapped in SubmitProxy so the activity can close the
            // loading dialog, clear mUploadTask and track the outcome around forwarding.
            mUploadTask = MediaFileCapturedManager.getInstance(this).excuteUpload(this, bizId, iMediaStatus, new SubmitProxy(submit));
        } else {
            // An existing task is restarted with the new media status instead of being replaced.
            mUploadTask.restart(iMediaStatus);
        }
    }

    @Override
    public void pauseUpload() {
        // Only asks the task to pause; mUploadTask stays set until the task reports
        // onSubmitPaused.
        dismissDialogLoading();
        if (mUploadTask != null) {
            mUploadTask.setPaused();
        }
    }

    @Override
    public boolean stillWorking() {
        // True from startUpload until SubmitProxy clears the task.
        return mUploadTask != null;
    }

    /**
     * Wraps the controller's ISubmit. Terminal callbacks dismiss the loading dialog unless the
     * activity is finishing, forward to the wrapped object, clear mUploadTask and record
     * analytics; progress callbacks are forwarded unchanged.
     */
    public class SubmitProxy implements ISubmit {

        ISubmit iSubmit;

        public SubmitProxy(ISubmit submit) {
            this.iSubmit = submit;
        }

        @Override
        public void onSubmitSuccess() {
            // isFinishing guards against dismissing a dialog while the window is going away.
            if (!isFinishing()) {
                dismissDialogLoading();
            }
            iSubmit.onSubmitSuccess();
            // Cleared after forwarding, so the next startUpload builds a new task.
            mUploadTask = null;
            if (mController != null && mController.getTemplate() != null) {
                // Records the template's hash at the moment of success.
                mUploadHash = mController.getTemplate().hashCode();
            }
            //埋点-提交（成功）
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                    getPageInfo().getPageName(),
                    "submit",
                    "status=success",
                    0
            );
        }


        @Override
        public void onSubmitFailed(Exception e) {
            // Task expiry, status change and not-found exceptions end the screen through the
            // matching exitWithDetail method and return before the wrapped object is told, before
            // monitoring and before analytics.
            if (!isFinishing()) {
                dismissDialogLoading();
            }
            //异常
            String type = "";
            if (e != null) {
                if (e instanceof TaskFactoryExpiredException) {
                    exitWithDetailExpired();
                    return;
                } else if (e instanceof TaskFactoryStatusChangedException) {
                    exitWithDetailCanceled();
                    return;
                } else if (e instanceof TaskFactoryNotFoundException) {
                    exitWithDetailNotFound();
                    return;
                } else if (e instanceof UploadFileException) {
                    // Upload errors map to a monitoring type; only network and other errors show a
                    // toast, while size overflow and file errors set the type without one.
                    switch (((UploadFileException) e).getType()) {
                        case UploadFileException.FILE_SIZE_OVER_FLOW://文件大小超限
                            type = "file_over_flow";
                            break;
                        case UploadFileException.FILE_ERROR://文件不存在|无读写权限|上传照片过程中，本地路径变化|录音过程中，本地路径变化|录音时间太短，报错
                            type = "file_error";

                            break;
                        case UploadFileException.NET_WORK_ERROR://接口调用网络错误,重试机制后,还是网络错误
                            type = "net";
                            toast(getResources().getString(R.string.opt_task_upload_failed_with_network));
                            break;
                        case UploadFileException.OTHER_ERROR:
                            type = "unknown";
                            toast(getResources().getString(R.string.opt_task_upload_failed_with_known_network));
                            break;
                    }
                } else if (e instanceof FileValidateException) {
                    // A file validation failure reports a file check event with the template id
                    // and the current account id, using not initialized for whichever is
                    // unavailable.
                    String templateId = "not initialized";
                    if (mController != null && mController.getTemplate() != null) {
                        templateId = mController.getTemplate().getId();
                    }
                    AccountInfo currentAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
                    AliMonitorConfig.oneTouchTaskFileMD5Report("factories", templateId,
                            currentAccountInfo != null ? currentAccountInfo.aliId : "not initialized");
                    toast(getResources().getString(R.string.opt_file_encrypt_failed));
                    type = "encrypt_not_passed";
                } else {
                    // Any other exception gets a generic toast and the logical type. With a null
                    // exception no toast is shown, the type stays empty, and the monitor gets
                    // submit failed as its message.
                    toast(getResources().getString(R.string.opt_task_upload_failed_with_unknown));
                    type = "logical";
                }
            }
            // Failures inside monitoring are swallowed, so the wrapped object is still told about
            // the failure.
            try {
                AliMonitorConfig.oneTouchUploadFailed(mController != null && mController.getTemplate() != null ?
                                mController.getTemplate().getId() : "not initialized",
                        "facotries", type, e != null ? e.getMessage() : "submit failed");
            } catch (Exception t) {

            }
            // Forwarded before mUploadTask is cleared and before the failed submit event is
            // tracked.
            iSubmit.onSubmitFailed(e);
            mUploadTask = null;
            //埋点-提交（失败）
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                    getPageInfo().getPageName(),
                    "submit",
                    "status=failed",
                    0
            );
        }

        @Override
        public void onUploadSuccess() {
            // Per-file progress callbacks are forwarded without touching the loading dialog or the
            // task reference.
            iSubmit.onUploadSuccess();
        }

        @Override
        public void onSubmitPaused() {
            // A paused submit ends this task object as well; resuming goes through startUpload,
            // which then builds a new task.
            if (!isFinishing()) {
                dismissDialogLoading();
            }
            iSubmit.onSubmitPaused();
            mUploadTask = null;
        }

        @Override
        public void onFileUploadSizeChanged() {
            iSubmit.onFileUploadSizeChanged();
        }

        @Override
        public boolean shouldSaveInDB() {
            // Questions from the upload task, such as whether to store in the database and the
            // template submit call, are answered by the wrapped object; an exception from
            // submitTemplate propagates to the task.
            return iSubmit.shouldSaveInDB();
        }

        @Override
        public boolean submitTemplate() throws Exception {
            return iSubmit.submitTemplate();
        }

        @Override
        public void onFileProgressChanged() {
            iSubmit.onFileProgressChanged();
        }

        @Override
        public void onOneFileError(AMediaFile media, UploadFileException e) {
            iSubmit.onOneFileError(media, e);
        }
    }

    @Override
    public TaskFactoryTemplate attachVmsToDetail(TaskFactoryTemplate detail) {
        // Delegates to the mode's view adapter, which writes the latest rows into detail and
        // returns the same object.
        return mViewAdapter.attachVmsToDetail(detail);
    }

    @Override
    public void dialog(String msg) {
        // Message-only dialog with an empty cancel label and title and OK as confirm. The no-op
        // listener replaces any earlier callbacks, so a previous confirm action cannot run again
        // from this dialog.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {

                } else if (which == DialogInterface.BUTTON_POSITIVE) {

                }
            }
        });
        mDialog.setCancelLabel("");
        mDialog.setConfirmLabel(getString(R.string.common_ok));
        mDialog.setCustomTitle("");
        mDialog.setTextContent(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dialogResumeUpload(String msg, String confirmLabel) {
        // Offers to resume saving: confirm calls the controller's onClickUploading, the same path
        // as the save button.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (mController != null) {
                        mController.onClickUploading();
                    }
                }
            }
        });
        mDialog.setCancelLabel(getString(R.string.common_cancel));
        mDialog.setConfirmLabel(confirmLabel);
        mDialog.setCustomTitle("");
        mDialog.setTextContent(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dialogResumeComplete(String msg, String confirmLabel) {
        // Offers to resume the complete action through onClickComplete, the same path as the
        // complete button.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (mController != null) {
                        mController.onClickComplete();
                    }
                }
            }
        });
        mDialog.setCancelLabel(getString(R.string.common_cancel));
        mDialog.setConfirmLabel(confirmLabel);
        mDialog.setCustomTitle("");
        mDialog.setTextContent(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onValueChanged() {
        // Receives changes from the four rows that gate other rows and forwards them to the
        // controller.
        mController.onValueChanged();
    }

    /**
     * Calls validate on every row and discards the boolean results; builds use it in checking
     * mode.
     */
    public void validate(List<BaseTemplateVM> subVms) {
        for (BaseTemplateVM baseTemplateVM : subVms) {
            baseTemplateVM.validate();
        }
    }

    /**
     * Turns each string into a KeyValue whose key and value are both that string, so [Owner,
     * Manager] becomes (Owner, Owner) and (Manager, Manager). A null list gives an empty list.
     */
    protected List<KeyValue<String, String>> mapString(List<String> values) {
        List<KeyValue<String, String>> results = new ArrayList<KeyValue<String, String>>();
        if (values != null) {
            for (String s : values) {
                results.add(new KeyValue<String, String>(s, s));
            }
        }
        return results;
    }

    /**
     * Shared base of the two mode adapters. The _ID constants tie each row view model to one
     * template field, so buildViewModel and attachVmsToDetail must use the same id for a field.
     */
    public abstract class AbsViewAdapter implements ITemplateFactoryConcat.ITemplateFactoryViewAdapter {
        /**
         * Header, failed-reason and empty rows all use _ID_HEADER, which attachVmsToDetail skips.
         */
        public static final int _ID_HEADER = 0;
        public static final int _ID_ADDRESS = 1;
        public static final int _ID_VISITED_JOB = 2;
        public static final int _ID_VISITED_PHONE = 3;
        public static final int _ID_FACTORY_PLACE_TYPE = 4;
        public static final int _ID_FACTORY_PLACE_INVOICE = 5;
        public static final int _ID_FACTORY_PLACE_RENCT_MONEY = 6;
        public static final int _ID_FACTORY_PLACE_AREA_SIZE = 7;
        public static final int _ID_EMPLOYEERS_NUM = 8;
        public static final int _ID_EMPLOYEERS_MOUTHLY_MONEY = 9;
        public static final int _ID_PRODUCT_TYPE = 10;
        public static final int _ID_PRODUCT_PROCESS = 11;
        public static final int _ID_PRODUCTION_COUNT = 12;
        public static final int _ID_OUT_PROCESSING_NAME = 13;
        public static final int _ID_OUT_PROCESSING_CHARGE = 14;
        public static final int _ID_TAX_AUDIT_OFFICE = 15;
        public static final int _ID_HAS_TAX_AUDIT = 16;
        public static final int _ID_TAX_AUDIT_TIME = 17;
        public static final int _ID_TAX_AUDIT_RESULT = 18;
        public static final int _ID_REMARK = 19;
        public static final int _ID_FACTORY_MEDIAS = 99;
        public static final int _ID_PRODUCTION_NAME = 100;
        public static final int _ID_PRODUCTION_SPEC = 101;
        public static final int _ID_OTHER_PRODUCTIONS = 102;
        public static final int _ID_MACHINES_MEDIAS = 103;
        public static final int _ID_MACHINES_INFOS = 104;
        public static final int _ID_FIXED_ASSETS = 105;
        public static final int _ID_BILLS_MEIDAS = 106;
        public static final int _ID_TRANSPORT_PERSON = 107;
        public static final int _ID_TRANSPORT_PERSON_ADD = 108;
        public static final int _ID_TRANSPORT_TYPE = 109;
        public static final int _ID_TRANSPORT_TYPE_ADD = 110;
        public static final int _ID_TRANSPORT_INVOICE = 111;
        public static final int _ID_MATERIAL_SUPPORT = 112;
        public static final int _ID_ELETICAL_MEDIAS = 113;
        public static final int _ID_ELETICAL_CHARGE = 114;
        public static final int _ID_EXTRA_TAX_MEDIAS = 115;
        public static final int _ID_PRODUCTION_MATRIAL_MEDIAS = 116;
        public static final int _ID_VISITED_NAME = 300;
        public static final int _ID_TAX_AUDIT_PERSON = 188;
        /**
         * Length limit and minimum lines for the remark row; the mark pair below is used for the
         * supplementary transport rows.
         */
        public static final int _DEFAULT_COMMENT_LIMIT = 500;
        public static final int _DEFAULT_COMMENT_MIN_LINE = 3;
        public static final int _DEFAULT_MARK_LIMIT = 50;
        public static final int _DEFAULT_MARK_MIN_LINE = 2;

        /**
         * Last view model built by buildViewModel. The empty and error builders do not set it, so
         * after them attach and validate still see the previous full model, or null.
         */
        protected TemplateFactoryViewModel mViewModel;

        protected AbsViewAdapter() {
        }

        /**
         * Maps a media row id to its index among the media rows: factory 0, machines 1, bills 2,
         * electrical 3, extra tax 4, production material 5, matching the order MediasViewAdapter
         * adds them. For example, currentId 106 gives 2; any other id gives 6.
         */
        public int getPosition(long id) {
            if (_ID_FACTORY_MEDIAS == id) {
                return 0;
            } else if (_ID_MACHINES_MEDIAS == id) {
                return 1;
            } else if (_ID_BILLS_MEIDAS == id) {
                return 2;
            } else if (_ID_ELETICAL_MEDIAS == id) {
                return 3;
            } else if (_ID_EXTRA_TAX_MEDIAS == id) {
                return 4;
            } else if (_ID_PRODUCTION_MATRIAL_MEDIAS == id) {
                return 5;
            }
            return 6;
        }

        @Override
        public TaskFactoryTemplate attachVmsToDetail(TaskFactoryTemplate detail) {
            // Copies each row's current value into detail, chosen by row id, and returns the same
            // object. Fields whose rows were not built, such as the rent rows when the place type
            // is not rent, keep their old values. The helpers below create missing sections on
            // demand. With no model, detail is returned untouched.
            TemplateFactoryViewModel viewModel = mViewModel;
            if (viewModel != null && viewModel.getSubVms() != null) {
                for (BaseTemplateVM subVm : viewModel.getSubVms()) {
                    switch (subVm.id) {
                        case _ID_HEADER:
                            break;
                        case _ID_ADDRESS:
                            detail.setActualAddress(subVm.getValue());
                            break;
                        case _ID_VISITED_JOB:
                            detail.setDrawerContactsPosition(subVm.getValue());
                            break;
                        case _ID_VISITED_PHONE:
                            detail.setDrawerContactsPhone(subVm.getValue());
                            break;
                        case _ID_FACTORY_PLACE_TYPE:
                            getOrBuildDetailFactory(detail).setRentType(subVm.getValue());
                            break;
                        case _ID_FACTORY_PLACE_INVOICE:
                            // Switch-backed fields are written only when the row really is a
                            // switch; otherwise the field keeps its value.
                            if (subVm instanceof TemplateKeySwitchViewModel) {
                                TemplateKeySwitchViewModel rentInvoiceSwitchViewModel = (TemplateKeySwitchViewModel) subVm;
                                getOrBuildDetailFactory(detail).setRentInvoice(rentInvoiceSwitchViewModel.isOpen());
                            }
                            break;
                        case _ID_FACTORY_PLACE_RENCT_MONEY:
                            getOrBuildDetailFactory(detail).setRentCharge(subVm.getValue());
                            break;
                        case _ID_FACTORY_PLACE_AREA_SIZE:
                            getOrBuildDetailFactory(detail).setArea(subVm.getValue());
                            break;
                        case _ID_EMPLOYEERS_NUM:
                            getOrBuildDetailFactory(detail).setEmployeeNum(subVm.getValue());
                            break;
                        case _ID_EMPLOYEERS_MOUTHLY_MONEY:
                            getOrBuildDetailFactory(detail).setTotalPay(subVm.getValue());
                            break;
                        case _ID_PRODUCT_TYPE:
                            getProductionOperationInfoBean(detail).setProductType(subVm.getValue());
                            break;
                        case _ID_PRODUCT_PROCESS:
                            getProductionOperationInfoBean(detail).setProductionProcess(subVm.getValue());
                            break;
                        case _ID_PRODUCTION_COUNT:
                            getProductionOperationInfoBean(detail).setProductionCount(subVm.getValue());
                            break;
                        case _ID_OUT_PROCESSING_NAME:
                            getProductionOperationInfoBean(detail).setOutwardProcessingInfo(subVm.getValue());
                            break;
                        case _ID_OUT_PROCESSING_CHARGE:
                            getProductionOperationInfoBean(detail).setOutwardProcessingCharge(subVm.getValue());
                            break;
                        case _ID_TAX_AUDIT_OFFICE:
                            getFinanceSituationInfoBean(detail).setTaxOffice(subVm.getValue());
                            break;
                        case _ID_HAS_TAX_AUDIT:
                            if (subVm instanceof TemplateKeySwitchViewModel) {
                                TemplateKeySwitchViewModel hasAuditSwitchViewModel = (TemplateKeySwitchViewModel) subVm;
                                getFinanceSituationInfoBean(detail).setTaxAudit(hasAuditSwitchViewModel.isOpen());
                            }
                            break;
                        case _ID_TAX_AUDIT_TIME:
                            getFinanceSituationInfoBean(detail).setLastTaxAuditTime(subVm.getValue());
                            break;
                        case _ID_TAX_AUDIT_RESULT:
                            getFinanceSituationInfoBean(detail).setLastTaxAuditResult(subVm.getValue());
                            break;
                        case _ID_REMARK:
                            detail.setComment(subVm.getValue());
                            break;
                        case _ID_MACHINES_INFOS:
                            if (subVm instanceof TemplateAddableMultiViewModel) {
                                List<EquipmentInfoBean> equipmentInfoBeans = getEquipmentInfoBean(detail);
                                // The equipment list is cleared and rebuilt from the rows, so rows
                                // removed in the form disappear from the template.
                                equipmentInfoBeans.clear();
                                List<List<String>> values = ((TemplateAddableMultiViewModel) subVm).getValues();
                                if (values != null) {
                                    for (List<String> value : values) {
                                        //第一项为名称，第二项为数量
                                        String name = null, count = null;
                                        // Each row is name then count; a short or null row leaves
                                        // the missing parts null, so [Lathe] gives name Lathe and
                                        // count null.
                                        if (value != null) {
                                            if (value.size() > 0) {
                                                name = value.get(0);
                                            }
                                            if (value.size() > 1) {
                                                count = value.get(1);
                                            }
                                        }
                                        equipmentInfoBeans.add(new EquipmentInfoBean(name, count));
                                    }
                                }
                            }
                            break;
                        case _ID_FIXED_ASSETS:
                            getOrBuildDetailFactory(detail).setFixedAssets(subVm.getValue());
                            break;
                        case _ID_OTHER_PRODUCTIONS:
                            if (subVm instanceof TemplateAddableKeyValueHintViewModel) {
                                List<String> productions = ((TemplateAddableKeyValueHintViewModel) subVm).getValues();
                                List<OtherProductionBean> otherProductions = new ArrayList<OtherProductionBean>();
                                // A new list replaces the old one; a null values list gives an
                                // empty list instead of keeping the old entries.
                                if (productions != null) {
                                    for (String production : productions) {
                                        otherProductions.add(new OtherProductionBean(production));
                                    }
                                }
                                getProductionOperationInfoBean(detail).setOtherProduction(otherProductions);
                            }
                            break;
                        case _ID_TRANSPORT_PERSON:
                            getLogisticSituationBean(detail).setLogisticsPerson(subVm.getValue());
                            break;
                        case _ID_TRANSPORT_PERSON_ADD:
                            getLogisticSituationBean(detail).setLogisticsPersonAddInfo(subVm.getValue());
                            break;
                        case _ID_TRANSPORT_TYPE:
                            getLogisticSituationBean(detail).setLogisticsType(subVm.getValue());
                            break;
                        case _ID_TRANSPORT_TYPE_ADD:
                            getLogisticSituationBean(detail).setLogisticsTypeAddInfo(subVm.getValue());
                            break;
                        case _ID_TRANSPORT_INVOICE:
                            if (subVm instanceof TemplateKeySwitchViewModel) {
                                TemplateKeySwitchViewModel hasInvoicTransportSwitchViewModel =
                                        (TemplateKeySwitchViewModel) subVm;
                                getLogisticSituationBean(detail).setLogisticsInvoice(hasInvoicTransportSwitchViewModel.isOpen());
                            }
                            break;
                        case _ID_MATERIAL_SUPPORT:
                            if (subVm instanceof TemplateAddableKeyValueHintViewModel) {
                                List<String> materilSupports = ((TemplateAddableKeyValueHintViewModel) subVm).getValues();
                                List<MaterialSupportBean> materialSupportBeans = new ArrayList<MaterialSupportBean>();
                                if (materilSupports != null) {
                                    for (String materilSupport : materilSupports) {
                                        materialSupportBeans.add(new MaterialSupportBean(materilSupport));
                                    }
                                }
                                getProductionOperationInfoBean(detail).setMaterialSupport(materialSupportBeans);
                            }
                            break;
                        case _ID_ELETICAL_CHARGE:
                            getOrBuildDetailFactory(detail).setElectricCharge(subVm.getValue());
                            break;
                        case _ID_FACTORY_MEDIAS:
                            // Each media row hands its current media list to the matching
                            // MediaInfoBean field.
                            if (subVm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel t = (TemplateMediasViewModel) subVm;
                                getMediaInfoBean(detail).setFactory(t.getMedias());
                            }
                            break;
                        case _ID_MACHINES_MEDIAS:
                            if (subVm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel t = (TemplateMediasViewModel) subVm;
                                getMediaInfoBean(detail).setEquipment(t.getMedias());
                            }
                            break;
                        case _ID_BILLS_MEIDAS:
                            if (subVm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel t = (TemplateMediasViewModel) subVm;
                                getMediaInfoBean(detail).setMaterialInvoice(t.getMedias());
                            }
                            break;
                        case _ID_ELETICAL_MEDIAS:
                            if (subVm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel t = (TemplateMediasViewModel) subVm;
                                getMediaInfoBean(detail).setElectricInvoice(t.getMedias());
                            }
                            break;
                        case _ID_EXTRA_TAX_MEDIAS:
                            if (subVm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel t = (TemplateMediasViewModel) subVm;
                                getMediaInfoBean(detail).setTaxDeclaration(t.getMedias());
                            }
                            break;
                        case _ID_PRODUCTION_MATRIAL_MEDIAS:
                            if (subVm instanceof TemplateMediasViewModel) {
                                TemplateMediasViewModel t = (TemplateMediasViewModel) subVm;
                                getMediaInfoBean(detail).setProductionMaterial(t.getMedias());
                            }
                            break;
                        case _ID_PRODUCTION_NAME:
                            getProductionOperationInfoBean(detail).setProduction(subVm.getValue());
                            break;
                        case _ID_PRODUCTION_SPEC:
                            getProductionOperationInfoBean(detail).setProductionSpec(subVm.getValue());
                            break;
                        case _ID_TAX_AUDIT_PERSON:
                            if (subVm instanceof TemplateKeySwitchViewModel) {
                                TemplateKeySwitchViewModel financeStaffSwitchViewModel = (TemplateKeySwitchViewModel) subVm;
                                getFinanceSituationInfoBean(detail).setFinanceStaffChange(financeStaffSwitchViewModel.isOpen());
                            }
                            break;
                        case _ID_VISITED_NAME:
                            detail.setDrawerContacts(subVm.getValue());
                            break;
                    }
                }
            }
            return detail;
        }

        /**
         * Each helper creates its section when absent and returns the one stored in detail, so
         * callers can write into it directly. buildViewModel also calls some of them on its input
         * template, which adds empty sections to that template as a side effect.
         */
        protected FactoryBaseInfoBean getOrBuildDetailFactory(TaskFactoryTemplate detail) {
            if (detail.getFactoryBaseInfo() == null) {
                detail.setFactoryBaseInfo(new FactoryBaseInfoBean());
            }
            return detail.getFactoryBaseInfo();
        }

        protected ProductionOperationInfoBean getProductionOperationInfoBean(TaskFactoryTemplate detail) {
            if (detail.getProductionOperationInfo() == null) {
                detail.setProductionOperationInfo(new ProductionOperationInfoBean());
            }
            return detail.getProductionOperationInfo();
        }

        protected FinanceSituationInfoBean getFinanceSituationInfoBean(TaskFactoryTemplate detail) {
            if (detail.getFinanceSituationInfo() == null) {
                detail.setFinanceSituationInfo(new FinanceSituationInfoBean());
            }
            return detail.getFinanceSituationInfo();
        }

        protected LogisticSituationBean getLogisticSituationBean(TaskFactoryTemplate detail) {
            if (detail.getLogisticSituation() == null) {
                detail.setLogisticSituation(new LogisticSituationBean());
            }
            return detail.getLogisticSituation();
        }

        protected MediaInfoBean getMediaInfoBean(TaskFactoryTemplate detail) {
            if (detail.getMediaInfo() == null) {
                detail.setMediaInfo(new MediaInfoBean());
            }
            return detail.getMediaInfo();
        }

        protected List<EquipmentInfoBean> getEquipmentInfoBean(TaskFactoryTemplate detail) {
            if (detail.getEquipmentInfo() == null) {
                detail.setEquipmentInfo(new ArrayList<EquipmentInfoBean>());
            }
            return detail.getEquipmentInfo();
        }
    }

    /**
     * Builds the information-mode form: failed reasons if any, then header-led sections for basic
     * info, site, production, outward processing, tax and remarks, ending with an empty row.
     */
    class InfosViewAdapter extends AbsViewAdapter {
        @Override
        public TemplateFactoryViewModel buildViewModel(TaskFactoryTemplate data,
                                                       final boolean isUploading, final boolean isChecking, final boolean isSubmitting, boolean isSubmitEnable, boolean isSubmitPaused) {
            // Rows are read-only while a submit or an upload is running.
            boolean editable = !isSubmitting && !isUploading;
            TemplateFactoryViewModel viewModel = new TemplateFactoryViewModel();
            viewModel.setTitle(getString(R.string.otp_factoryTemp_all_visitor));
            List<BaseTemplateVM> subVms = new ArrayList<BaseTemplateVM>();
            // The failed-reason row appears only when StringUtils.isNotEmpty accepts the text, and
            // it is then always the first row.
            if (StringUtils.isNotEmpty(data.getReasonsOfChecking())) {
                subVms.add(new TemplateFailedReasonViewModel(_ID_HEADER, data.getReasonsOfChecking()));
            }
            //标题
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_basic_info)));
            //注册/实际地址
            String actualAddress = data.getRegistAddress();
            // Shows the actual address when StringUtils.isNotEmpty accepts it, otherwise the registered one.
            // attachVmsToDetail writes the row back as the actual address.
            if (StringUtils.isNotEmpty(data.getActualAddress())) {
                actualAddress = data.getActualAddress();
            }
            subVms.add(new TemplateKeyValueHintViewModel(_ID_ADDRESS, false, editable,
                    getString(R.string.otp_factoryTemp_visitor_address_warning),
                    getString(R.string.otp_factoryTemp_visitor_address_key),
                    getString(R.string.otp_factoryTemp_visitor_address_hint),
                    actualAddress, null, mOnValueEditedListener));
            //访谈人位置
            List<KeyValue<String, String>> visitedJobOptions
                    = mapString(getStringArray(R.array.shipment_factory_template_visitor_job_select));
            subVms.add(new TemplateKeySelectHintViewModel(_ID_VISITED_JOB, true, editable,
                    getString(R.string.otp_factoryTemp_visitor_job_warning),
                    getString(R.string.otp_factoryTemp_visitor_job_key),
                    getString(R.string.otp_factoryTemp_visitor_job_hint),
                    visitedJobOptions, data.getDrawerContactsPosition(), mOnValueEditedListener));
            //访谈人姓名
            subVms.add(new TemplateKeyValueHintViewModel(_ID_VISITED_NAME, true, editable,
                    getString(R.string.otp_factoryTemp_visitor_name_warning),
                    getString(R.string.otp_factoryTemp_visitor_name_key),
                    getString(R.string.otp_factoryTemp_visitor_name_hint),
                    data.getDrawerContacts(), null, mOnValueEditedListener));
            //访谈人手机
            subVms.add(new TemplateKeyValueHintViewModel(_ID_VISITED_PHONE, true, editable,
                    getString(R.string.otp_factoryTemp_visitor_phone_warning),
                    getString(R.string.otp_factoryTemp_visitor_phone_key),
                    getString(R.string.otp_factoryTemp_visitor_phone_hint),
                    data.getDrawerContactsPhone(), null, InputType.TYPE_CLASS_NUMBER, mOnValueEditedListener));
            //标题
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_area_info)));
            //场地类型
            List<KeyValue<String, String>> factoryPlaceTypeOptions
                    = mapString(getStringArray(R.array.shipment_factory_template_visitor_area_type_select));
            // The rent-only rows appear only when the stored rent type equals this resource string
            // exactly, so the stored value must be the same string the select offers.
            String areaTypeRent = getString(R.string.otp_factoryTemp_visitor_area_type_rent);
            String rentType = data.getFactoryBaseInfo() == null ? null : data.getFactoryBaseInfo().getRentType();
            // The place type select uses mOnValueChangedListener because its value decides whether
            // the rent rows exist.
            subVms.add(new TemplateKeySelectHintViewModel(_ID_FACTORY_PLACE_TYPE, true, editable,
                    getString(R.string.otp_factoryTemp_visitor_area_type_warning),
                    getString(R.string.otp_factoryTemp_visitor_area_type_key),
                    getString(R.string.otp_factoryTemp_visitor_area_type_hint),
                    factoryPlaceTypeOptions, rentType, mOnValueChangedListener));
            if (areaTypeRent.equals(rentType)) {
                // Building the rows creates an empty base info section on data if none exists.
                final boolean hasInvoice = getOrBuildDetailFactory(data).isRentInvoice();
                //是否发票
                subVms.add(new TemplateKeySwitchViewModel(_ID_FACTORY_PLACE_INVOICE, editable, mOnValueEditedListener,
                        getString(R.string.otp_factoryTemp_visitor_rent_bill_key), hasInvoice));
                //租金支出
                subVms.add(new TemplateKeyValueHintViewModel(_ID_FACTORY_PLACE_RENCT_MONEY, editable, editable,
                        getString(R.string.otp_factoryTemp_visitor_rent_charge_warning),
                        getString(R.string.otp_factoryTemp_visitor_rent_charge_key),
                        getString(R.string.otp_factoryTemp_visitor_rent_charge_hint),
                        data.getFactoryBaseInfo() == null ? null : data.getFactoryBaseInfo().getRentCharge(),
                        getString(R.string.otp_factoryTemp_visitor_rent_charge_unit),
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                        mOnValueEditedListener));
            }
            //场地面积
            subVms.add(new TemplateKeyValueHintViewModel(_ID_FACTORY_PLACE_AREA_SIZE, true, editable,
                    getString(R.string.otp_factoryTemp_visitor_area_size_warning),
                    getString(R.string.otp_factoryTemp_visitor_area_size_key),
                    getString(R.string.otp_factoryTemp_visitor_area_size_hint),
                    data.getFactoryBaseInfo() == null ? null : data.getFactoryBaseInfo().getArea(),
                    getString(R.string.otp_factoryTemp_visitor_area_size_unit),
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    mOnValueEditedListener));
            //标题
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_produce)));
            //员工人数
            subVms.add(new TemplateKeyValueHintViewModel(_ID_EMPLOYEERS_NUM, true, editable,
                    getString(R.string.otp_factoryTemp_visitor_employee_num_warning),
                    getString(R.string.otp_factoryTemp_visitor_employee_num_key),
                    getString(R.string.otp_factoryTemp_visitor_employee_num_hint),
                    data.getFactoryBaseInfo() == null ? null : data.getFactoryBaseInfo().getEmployeeNum(),
                    getString(R.string.otp_factoryTemp_visitor_employee_num_unit),
                    InputType.TYPE_CLASS_NUMBER,
                    mOnValueEditedListener));
            //员工工资
            subVms.add(new TemplateKeyValueHintViewModel(_ID_EMPLOYEERS_MOUTHLY_MONEY, true, editable,
                    getString(R.string.otp_factoryTemp_visitor_employee_charge_warning),
                    getString(R.string.otp_factoryTemp_visitor_employee_charge_key),
                    getString(R.string.otp_factoryTemp_visitor_employee_charge_hint),
                    data.getFactoryBaseInfo() == null ? null : data.getFactoryBaseInfo().getTotalPay(),
                    getString(R.string.otp_factoryTemp_visitor_employee_charge_unit),
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    mOnValueEditedListener));
            //产品类型
            List<KeyValue<String, String>> productTypeOptions
                    = mapString(getStringArray(R.array.shipment_factory_template_visitor_produce_type_select));
            subVms.add(new TemplateKeySelectHintViewModel(_ID_PRODUCT_TYPE, true, editable,
                    getString(R.string.otp_factoryTemp_visitor_produce_type_warning),
                    getString(R.string.otp_factoryTemp_visitor_produce_type_key),
                    getString(R.string.otp_factoryTemp_visitor_produce_type_hint),
                    productTypeOptions,
                    data.getProductionOperationInfo() == null ? null : data.getProductionOperationInfo().getProductType(),
                    mOnValueEditedListener));
            //生产工艺
            subVms.add(new TemplateKeyValueHintViewModel(_ID_PRODUCT_PROCESS, true, editable,
                    getString(R.string.otp_factoryTemp_visitor_produce_tech_warning),
                    getString(R.string.otp_factoryTemp_visitor_produce_tech_key),
                    getString(R.string.otp_factoryTemp_visitor_produce_tech_hint),
                    data.getProductionOperationInfo() == null ? null : data.getProductionOperationInfo().getProductionProcess(),
                    null,
                    mOnValueEditedListener));
            //生产数量
            subVms.add(new TemplateKeyValueHintViewModel(_ID_PRODUCTION_COUNT, true, editable,
                    getString(R.string.otp_factoryTemp_visitor_produce_total_warning),
                    getString(R.string.otp_factoryTemp_visitor_produce_total_key),
                    getString(R.string.otp_factoryTemp_visitor_produce_total_hint),
                    data.getProductionOperationInfo() == null ? null : data.getProductionOperationInfo().getProductionCount(),
                    getString(R.string.otp_factoryTemp_visitor_produce_total_unit),
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    mOnValueEditedListener));
            //标题
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_extra_product)));
            //外加工
            subVms.add(new TemplateKeyValueHintViewModel(_ID_OUT_PROCESSING_NAME, false, editable,
                    getString(R.string.otp_factoryTemp_visitor_extra_product_name_warning),
                    getString(R.string.otp_factoryTemp_visitor_extra_product_name_key),
                    getString(R.string.otp_factoryTemp_visitor_extra_product_name_hint),
                    data.getProductionOperationInfo() == null ? null : data.getProductionOperationInfo().getOutwardProcessingInfo(),
                    null,
                    mOnValueEditedListener));
            //外加工支出
            subVms.add(new TemplateKeyValueHintViewModel(_ID_OUT_PROCESSING_CHARGE, false, editable,
                    getString(R.string.otp_factoryTemp_visitor_extra_product_charge_warning),
                    getString(R.string.otp_factoryTemp_visitor_extra_product_charge_key),
                    getString(R.string.otp_factoryTemp_visitor_extra_product_charge_hint),
                    data.getProductionOperationInfo() == null ? null : data.getProductionOperationInfo().getOutwardProcessingCharge(),
                    getString(R.string.otp_factoryTemp_visitor_extra_product_charge_unit),
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    mOnValueEditedListener));
            //标题
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_tax)));
            //所属税务局
            subVms.add(new TemplateKeyValueHintViewModel(_ID_TAX_AUDIT_OFFICE, true, editable,
                    getString(R.string.otp_factoryTemp_visitor_tax_office_warning),
                    getString(R.string.otp_factoryTemp_visitor_tax_office_key),
                    getString(R.string.otp_factoryTemp_visitor_tax_office_hint),
                    data.getFinanceSituationInfo() == null ? null : data.getFinanceSituationInfo().getTaxOffice(),
                    null,
                    mOnValueEditedListener));
            //最近一次审税
            final boolean hasAudit = getFinanceSituationInfoBean(data).isTaxAudit();
            // The tax audit switch gates the time, result and staff change rows below, so it also
            // uses mOnValueChangedListener.
            subVms.add(new TemplateKeySwitchViewModel(_ID_HAS_TAX_AUDIT, editable, mOnValueChangedListener,
                    getString(R.string.otp_factoryTemp_visitor_tax_has_key), hasAudit));
            // When the audit switch is off, those three rows are not built and attachVmsToDetail
            // leaves their stored values unchanged.
            if (hasAudit) {
                //时间
                subVms.add(new TemplateKeyDateHintViewModel(_ID_TAX_AUDIT_TIME, true, editable,
                        getString(R.string.otp_factoryTemp_visitor_tax_time_warning),
                        getString(R.string.otp_factoryTemp_visitor_tax_time_key),
                        getString(R.string.otp_factoryTemp_visitor_tax_time_hint),
                        data.getFinanceSituationInfo() == null ? null : data.getFinanceSituationInfo().getLastTaxAuditTime(),
                        mOnValueEditedListener));
                //结果
                List<KeyValue<String, String>> taxResultOptions
                        = mapString(getStringArray(R.array.shipment_factory_template_visitor_tax_result_select));
                subVms.add(new TemplateKeySelectHintViewModel(_ID_TAX_AUDIT_RESULT, true, editable,
                        getString(R.string.otp_factoryTemp_visitor_tax_result_warning),
                        getString(R.string.otp_factoryTemp_visitor_tax_result_key),
                        getString(R.string.otp_factoryTemp_visitor_tax_result_hint),
                        taxResultOptions,
                        data.getFinanceSituationInfo() == null ? null : data.getFinanceSituationInfo().getLastTaxAuditResult(),
                        mOnValueEditedListener));
                //财务人员变动
                final boolean financeStaffChange = getFinanceSituationInfoBean(data).isFinanceStaffChange();
                subVms.add(new TemplateKeySwitchViewModel(_ID_TAX_AUDIT_PERSON, editable, mOnValueEditedListener,
                        getString(R.string.otp_factoryTemp_template_visitor_tax_person_key),
                        financeStaffChange));
            }
            //标题
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_visitor_header_comment)));
            //备注
            subVms.add(new TemplateCommentHintViewModel(_ID_REMARK, false, editable,
                    "", "", getString(R.string.otp_factoryTemp_visitor_comment_hint),
                    data.getComment(),
                    _DEFAULT_COMMENT_LIMIT, _DEFAULT_COMMENT_MIN_LINE, mOnValueEditedListener));
            // Trailing empty row, which falls into the header group for dividers.
            subVms.add(new TemplateEmptyViewModel(_ID_HEADER));
            viewModel.setSubVms(subVms);

            //按钮文字提示动态显示(程序进行时不显示，不可点)
            if (isSubmitEnable) {
                // Both buttons start enabled only when submitting is allowed; a running submit or
                // upload then forces both off. For example, isSubmitEnable true with isUploading
                // true leaves both disabled.
                viewModel.setCommitEnable(true);
                viewModel.setUploadingEnable(true);
            } else {
                viewModel.setCommitEnable(false);
                viewModel.setUploadingEnable(false);
            }
            // In this mode the complete text is the start label whether or not a submit is
            // running.
            if (isSubmitting) {
                viewModel.setUploadingEnable(false);
                viewModel.setCommitEnable(false);
                viewModel.setCompleteText(getString(R.string.otp_factoryTemp_commit_start));
            } else {
                viewModel.setCompleteText(getString(R.string.otp_factoryTemp_commit_start));
            }
            if (isUploading) {
                viewModel.setCommitEnable(false);
                viewModel.setUploadingEnable(false);
            }
            viewModel.setUploadText(getString(R.string.otp_factoryTemp_save));
            // In checking mode every row is validated so that warnings show on this render.
            if (isChecking) {
                validate(viewModel.getSubVms());
            }
            if (isChecking) {
                validate(viewModel.getSubVms());
            }
            // Stored last, after the buttons and validation are set, for attachVmsToDetail and
            // validateSelf.
            mViewModel = viewModel;
            return viewModel;
        }

        @Override
        public TemplateFactoryViewModel buildEmptyViewModel() {
            // Empty and error models carry only the mode title and are not kept in mViewModel.
            return TemplateFactoryViewModel.newEmpty(getString(R.string.otp_factoryTemp_all_visitor));
        }

        @Override
        public TemplateFactoryViewModel buildErrorViewModel() {
            return TemplateFactoryViewModel.newError(getString(R.string.otp_factoryTemp_all_visitor));
        }
    }

    /**
     * Builds the media-mode form: six media rows in the order getPosition expects, each followed
     * by related fields, plus product, equipment, transport and material-support rows.
     */
    class MediasViewAdapter extends AbsViewAdapter {
        @Override
        public TemplateFactoryViewModel buildViewModel(TaskFactoryTemplate data, final boolean isUploading, final boolean isChecking, final boolean isSubmitting, boolean isSubmitEnable, boolean isSubmitPaused) {
            boolean editable = !isUploading && !isSubmitting;
            TemplateFactoryViewModel viewModel = new TemplateFactoryViewModel();
            viewModel.setTitle(getString(R.string.otp_factoryTemp_media_title));
            List<BaseTemplateVM> subVms = new ArrayList<BaseTemplateVM>();
            if (StringUtils.isNotEmpty(data.getReasonsOfChecking())) {
                subVms.add(new TemplateFailedReasonViewModel(_ID_HEADER, data.getReasonsOfChecking()));
            }
            //标题 工厂照片
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_factory)));
            //媒体资料 工厂照片
            ArrayList<MediaFileCaptureFactory> medias = new ArrayList<MediaFileCaptureFactory>();
            // The template's media list is copied into a new list, so adding or removing in the
            // row leaves the template's list alone until attachVmsToDetail writes it back; the
            // media objects themselves are shared.
            if (data.getMediaInfo() != null
                    && data.getMediaInfo().getFactory() != null) {
                for (MediaFileCaptureFactory mediaFileCaptureFactory : data.getMediaInfo().getFactory()) {
                    medias.add(mediaFileCaptureFactory);
                }
            }
            subVms.add(new TemplateMediasViewModel(_ID_FACTORY_MEDIAS, true, editable, "", medias, 10, false));
            //生产规格
            subVms.add(new TemplateKeyValueHintViewModel(_ID_PRODUCTION_SPEC, true, editable,
                    getString(R.string.otp_factoryTemp_media_production_spec_warning),
                    getString(R.string.otp_factoryTemp_media_production_spec_key),
                    getString(R.string.otp_factoryTemp_media_production_spec_hint),
                    data.getProductionOperationInfo() == null ? null : data.getProductionOperationInfo().getProductionSpec(),
                    null,
                    mOnValueEditedListener));
            //主推产品
            subVms.add(new TemplateKeyValueHintViewModel(_ID_PRODUCTION_NAME, true, editable,
                    getString(R.string.otp_factoryTemp_media_production_name_warning),
                    getString(R.string.otp_factoryTemp_media_production_name_key),
                    getString(R.string.otp_factoryTemp_media_production_name_hint),
                    data.getProductionOperationInfo() == null ? null : data.getProductionOperationInfo().getProduction(),
                    null,
                    mOnValueEditedListener));
            //其他产品
            List<String> otherProductions = new ArrayList<String>();
            // Other productions start empty when none are stored, unlike material support below,
            // which then starts with one blank entry.
            if (data.getProductionOperationInfo() != null && data.getProductionOperationInfo().getOtherProduction() != null
                    && !data.getProductionOperationInfo().getOtherProduction().isEmpty()) {
                for (OtherProductionBean otherProduction : data.getProductionOperationInfo().getOtherProduction()) {
                    otherProductions.add(otherProduction.getProductionName());
                }
            }
            subVms.add(new TemplateAddableKeyValueHintViewModel(_ID_OTHER_PRODUCTIONS, true, editable,
                    getString(R.string.otp_factoryTemp_media_production_other_warning),
                    getString(R.string.otp_factoryTemp_media_production_other_key),
                    getString(R.string.otp_factoryTemp_media_production_other_hint),
                    getString(R.string.otp_factoryTemp_media_production_other_add),
                    otherProductions, false, 9, mOnValueEditedListener));
            //标题 机器照片
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_machines)));
            //媒体资料 机器
            medias = new ArrayList<MediaFileCaptureFactory>();
            if (data.getMediaInfo() != null
                    && data.getMediaInfo().getEquipment() != null) {
                for (MediaFileCaptureFactory mediaFileCaptureFactory : data.getMediaInfo().getEquipment()) {
                    medias.add(mediaFileCaptureFactory);
                }
            }
            subVms.add(new TemplateMediasViewModel(_ID_MACHINES_MEDIAS, true, editable, "", medias, 10, false));
            //固定资产
            subVms.add(new TemplateKeyValueHintViewModel(_ID_FIXED_ASSETS, true, editable,
                    getString(R.string.otp_factoryTemp_media_fixed_assets_warning),
                    getString(R.string.otp_factoryTemp_media_fixed_assets_key),
                    getString(R.string.otp_factoryTemp_media_fixed_assets_hint),
                    data.getFactoryBaseInfo() == null ? null : data.getFactoryBaseInfo().getFixedAssets(),
                    null,
                    mOnValueEditedListener));
            //机器信息
            List<String> keys = getStringArray(R.array.shipment_factory_template_media_machine_info_key_array);
            // keys, hints and warnings come from parallel resource arrays, and inputTypes gives
            // text for the first column and number for the second, matching the name and count
            // that attachVmsToDetail reads.
            List<String> hints = getStringArray(R.array.shipment_factory_template_media_machine_info_hint_array);
            List<String> warnings = getStringArray(R.array.shipment_factory_template_media_machine_info_warning_array);
            List<Integer> inputTypes = new ArrayList<Integer>();
            inputTypes.add(InputType.TYPE_CLASS_TEXT);
            inputTypes.add(InputType.TYPE_CLASS_NUMBER);
            List<List<String>> values = new ArrayList<List<String>>();
            // Each stored equipment entry becomes a two-item row of name then count.
            if (data.getEquipmentInfo() != null) {
                for (EquipmentInfoBean equipmentInfoBean : data.getEquipmentInfo()) {
                    List<String> record = new ArrayList<String>();
                    record.add(equipmentInfoBean.getEquipmentName());
                    record.add(equipmentInfoBean.getEquipmentCount());
                    values.add(record);
                }
            }
            subVms.add(new TemplateAddableMultiViewModel(
                    _ID_MACHINES_INFOS, true, editable, "",
                    getString(R.string.otp_factoryTemp_media_machine_info_add),
                    keys, hints, warnings, values, true, 10, inputTypes, mOnValueEditedListener));
            //标题 送货单
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_bills)));
            //媒体资料 送货单
            medias = new ArrayList<MediaFileCaptureFactory>();
            if (data.getMediaInfo() != null
                    && data.getMediaInfo().getMaterialInvoice() != null) {
                for (MediaFileCaptureFactory mediaFileCaptureFactory : data.getMediaInfo().getMaterialInvoice()) {
                    medias.add(mediaFileCaptureFactory);
                }
            }
            subVms.add(new TemplateMediasViewModel(_ID_BILLS_MEIDAS, true, editable, "", medias, 10, false));
            //运输承运人
            String otherTransportPerson = getString(R.string.otp_factoryTemp_media_transport_person_other);
            // Transport person and transport type each gate a supplementary comment row, built
            // only when the stored value equals the other label, so both selects use
            // mOnValueChangedListener.
            List<KeyValue<String, String>> transportPersonOptions
                    = mapString(getStringArray(R.array.shipment_factory_template_media_transport_person_select));
            String logisticPerson = data.getLogisticSituation() == null ? null : data.getLogisticSituation().getLogisticsPerson();
            subVms.add(new TemplateKeySelectHintViewModel(_ID_TRANSPORT_PERSON, true, editable,
                    getString(R.string.otp_factoryTemp_media_transport_person_warning),
                    getString(R.string.otp_factoryTemp_media_transport_person_key),
                    getString(R.string.otp_factoryTemp_media_transport_person_hint),
                    transportPersonOptions,
                    logisticPerson,
                    mOnValueChangedListener));
            if (otherTransportPerson.equals(logisticPerson)) {
                subVms.add(new TemplateCommentHintViewModel(_ID_TRANSPORT_PERSON_ADD, true, editable,
                        getString(R.string.otp_factoryTemp_media_transport_person_add_warning),
                        getString(R.string.otp_factoryTemp_media_transport_person_add_key),
                        getString(R.string.otp_factoryTemp_media_transport_person_add_hint),
                        data.getLogisticSituation() == null ? null : data.getLogisticSituation().getLogisticsPersonAddInfo(),
                        _DEFAULT_MARK_LIMIT, _DEFAULT_MARK_MIN_LINE, mOnValueEditedListener));
            }
            //运输承运类型
            String otherTransportType = getString(R.string.otp_factoryTemp_media_transport_type_other);
            List<KeyValue<String, String>> transportTypeOptions
                    = mapString(getStringArray(R.array.shipment_factory_template_media_transport_type_select));
            String logisticsType = data.getLogisticSituation() == null ? null : data.getLogisticSituation().getLogisticsType();
            subVms.add(new TemplateKeySelectHintViewModel(_ID_TRANSPORT_TYPE, true, editable,
                    getString(R.string.otp_factoryTemp_media_transport_type_warning),
                    getString(R.string.otp_factoryTemp_media_transport_type_key),
                    getString(R.string.otp_factoryTemp_media_transport_type_hint),
                    transportTypeOptions,
                    logisticsType,
                    mOnValueChangedListener));
            if (otherTransportType.equals(logisticsType)) {
                subVms.add(new TemplateCommentHintViewModel(_ID_TRANSPORT_TYPE_ADD, true, editable,
                        getString(R.string.otp_factoryTemp_media_transport_type_add_warning),
                        getString(R.string.otp_factoryTemp_media_transport_type_add_key),
                        getString(R.string.otp_factoryTemp_media_transport_type_add_hint),
                        data.getLogisticSituation() == null ? null : data.getLogisticSituation().getLogisticsTypeAddInfo(),
                        _DEFAULT_MARK_LIMIT, _DEFAULT_MARK_MIN_LINE, mOnValueEditedListener));
            }
            //运输是否提供发票
            final boolean hasInvoice = getLogisticSituationBean(data).isLogisticsInvoice();
            subVms.add(new TemplateKeySwitchViewModel(_ID_TRANSPORT_INVOICE, editable, mOnValueEditedListener,
                    getString(R.string.otp_factoryTemp_media_transport_invoice_key), hasInvoice));
            //原料支持
            List<String> supports = new ArrayList<String>();
            // With no stored supports, the row starts with one empty entry.
            if (data.getProductionOperationInfo() != null &&
                    data.getProductionOperationInfo().getMaterialSupport() != null
                    && !data.getProductionOperationInfo().getMaterialSupport().isEmpty()) {
                for (MaterialSupportBean materialSupport : data.getProductionOperationInfo().getMaterialSupport()) {
                    supports.add(materialSupport.getSupportName());
                }
            } else {
                supports.add("");
            }
            subVms.add(new TemplateAddableKeyValueHintViewModel(_ID_MATERIAL_SUPPORT, true, editable,
                    getString(R.string.otp_factoryTemp_media_material_support_warning),
                    getString(R.string.otp_factoryTemp_media_material_support_key),
                    getString(R.string.otp_factoryTemp_media_material_support_hint),
                    getString(R.string.otp_factoryTemp_media_material_support_add),
                    supports, true, 10, mOnValueEditedListener));
            //标题 电表
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_elect)));
            //媒体资料 电表
            medias = new ArrayList<MediaFileCaptureFactory>();
            if (data.getMediaInfo() != null
                    && data.getMediaInfo().getElectricInvoice() != null) {
                for (MediaFileCaptureFactory mediaFileCaptureFactory : data.getMediaInfo().getElectricInvoice()) {
                    medias.add(mediaFileCaptureFactory);
                }
            }
            subVms.add(new TemplateMediasViewModel(_ID_ELETICAL_MEDIAS, true, editable, "", medias, 10, false));
            //电费
            subVms.add(new TemplateKeyValueHintViewModel(_ID_ELETICAL_CHARGE, true, editable,
                    getString(R.string.otp_factoryTemp_media_elect_charge_warning),
                    getString(R.string.otp_factoryTemp_media_elect_charge_key),
                    getString(R.string.otp_factoryTemp_media_elect_charge_hint),
                    data.getFactoryBaseInfo() == null ? null : data.getFactoryBaseInfo().getElectricCharge(),
                    getString(R.string.otp_factoryTemp_media_elect_charge_unit),
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    mOnValueEditedListener));
            //标题 税资料
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_tax)));
            //媒体资料
            medias = new ArrayList<MediaFileCaptureFactory>();
            if (data.getMediaInfo() != null
                    && data.getMediaInfo().getTaxDeclaration() != null) {
                for (MediaFileCaptureFactory mediaFileCaptureFactory : data.getMediaInfo().getTaxDeclaration()) {
                    medias.add(mediaFileCaptureFactory);
                }
            }
            subVms.add(new TemplateMediasViewModel(_ID_EXTRA_TAX_MEDIAS, true, editable, "", medias, 10, false));
            //标题 原料
            subVms.add(new TemplateHeaderViewModel(_ID_HEADER, getString(R.string.otp_factoryTemp_media_header_material)));
            //媒体资料 原料
            medias = new ArrayList<MediaFileCaptureFactory>();
            if (data.getMediaInfo() != null
                    && data.getMediaInfo().getProductionMaterial() != null) {
                for (MediaFileCaptureFactory mediaFileCaptureFactory : data.getMediaInfo().getProductionMaterial()) {
                    medias.add(mediaFileCaptureFactory);
                }
            }
            subVms.add(new TemplateMediasViewModel(_ID_PRODUCTION_MATRIAL_MEDIAS, true, editable, "", medias, 10, false));
            // Trailing empty row; id 0 is the same value as _ID_HEADER.
            subVms.add(new TemplateEmptyViewModel(0));
            viewModel.setSubVms(subVms);
            // Stored before the button logic; the same object is changed below, so the stored
            // model ends up with the final state.
            mViewModel = viewModel;

            //按钮文字提示动态显示(程序进行时不显示，不可点)
            if (isSubmitEnable) {
                viewModel.setCommitEnable(true);
                viewModel.setUploadingEnable(true);
            } else {
                viewModel.setCommitEnable(false);
                viewModel.setUploadingEnable(false);
            }
            // While submitting, save is disabled but complete keeps the state from isSubmitEnable,
            // and its text shows the pause label with the uploaded and total counts, read from the
            // controller's template rather than from data; 3 of 10 uploaded shows the pause label
            // then (3/10).
            if (isSubmitting) {
                viewModel.setUploadingEnable(false);
                int[] uploadedAndAll = PojoHelper.getUploadedAndAll(mController.getTemplate().getMediaInfo());
                viewModel.setCompleteText(getString(R.string.otp_factoryTemp_commit_pause) + "(" + uploadedAndAll[0] + "/" + uploadedAndAll[1] + ")");
            } else {//提交没有正在进行
                // A paused submit shows the continue label with the same counts; otherwise the
                // start label is shown.
                if (isSubmitPaused) {
                    int[] uploadedAndAll = PojoHelper.getUploadedAndAll(mController.getTemplate().getMediaInfo());
                    viewModel.setCompleteText(getString(R.string.otp_factoryTemp_media_commit_continue) + "(" + uploadedAndAll[0] + "/" + uploadedAndAll[1] + ")");
                } else {
                    viewModel.setCompleteText(getString(R.string.otp_factoryTemp_commit_start));
                }
            }
            // Uploading disables both buttons; the save text is the same in both branches.
            if (isUploading) {
                viewModel.setCommitEnable(false);
                viewModel.setUploadingEnable(false);
                viewModel.setUploadText(getString(R.string.otp_factoryTemp_save));
            } else {
                viewModel.setUploadText(getString(R.string.otp_factoryTemp_save));
            }
            if (isChecking) {
                validate(viewModel.getSubVms());
            }
            return viewModel;
        }

        @Override
        public TemplateFactoryViewModel buildEmptyViewModel() {
            return TemplateFactoryViewModel.newEmpty(getString(R.string.otp_factoryTemp_media_title));
        }

        @Override
        public TemplateFactoryViewModel buildErrorViewModel() {
            return TemplateFactoryViewModel.newError(getString(R.string.otp_factoryTemp_media_title));
        }
    }


    public static class ItemAdapter extends RecyclerView.Adapter<ITemplateVH<BaseTemplateVM>> {

        TemplateFactoryViewModel mViewModel;

        MediasViewHolder.OnMediasChangeListener mOnMediasChangeListener;

        /**
         * Returns null when no view model is set; the item decoration returns early in that case.
         */
        public List<BaseTemplateVM> getModels() {
            if (mViewModel != null) {
                return mViewModel.getSubVms();
            } else {
                return null;
            }
        }

        public void setViewModel(TemplateFactoryViewModel viewModel) {
            mViewModel = viewModel;
        }

        public ItemAdapter(TemplateFactoryViewModel viewModel, MediasViewHolder.OnMediasChangeListener listener) {
            mViewModel = viewModel;
            mOnMediasChangeListener = listener;
        }


        @Override
        public ITemplateVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return TemplateViewHolderManager.parseType(parent, viewType, mOnMediasChangeListener);
        }

        @Override
        public void onBindViewHolder(ITemplateVH<BaseTemplateVM> holder, int position) {
            // Binding indexes the current sub list directly, so mViewModel and its list must be
            // set whenever getItemCount is above 0.
            holder.render(mViewModel.getSubVms().get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return TemplateViewHolderManager.getType(mViewModel.getSubVms().get(position));
        }

        @Override
        public int getItemCount() {
            // No model or no sub list gives an empty list.
            return mViewModel != null && mViewModel.getSubVms() != null ? mViewModel.getSubVms().size() : 0;
        }
    }

    @Override
    public void render(final TaskFactoryTemplate data, final boolean uploading, final boolean check,
                       final boolean submitting, final boolean isSubmitEnable, final boolean selfPause) {
        // Builds with the row state given by the controller and renders on the calling thread.
        render(mViewAdapter.buildViewModel(data, uploading, check, submitting, isSubmitEnable, selfPause));
    }

    @Override
    public void renderError() {
        render(mViewAdapter.buildErrorViewModel());
    }

    @Override
    public void renderEmpty() {
        render(mViewAdapter.buildEmptyViewModel());
    }

    @Override
    public boolean validateSelf() {
        boolean result = false;
        //同步检查资料
        if (mViewAdapter.mViewModel != null) {
            result = true;
            Integer focusPosition = null;//定位哪一个需要填写的
            for (int i = 0; i < mViewAdapter.mViewModel.getSubVms().size(); i++) {
                if (mViewAdapter.mViewModel.getSubVms().get(i).validate() && result) {
                    result = true;
                } else {
                    result = false;
                }
                if (!result && focusPosition == null) {
                    focusPosition = i;
                }
            }
            if (focusPosition != null) {
                // Scrolls to the first failing row, then redraws so the warnings appear.
                mLrcv.scrollToPosition(focusPosition);
            }
            mAdapter.notifyDataSetChanged();
            // Only a failed check is tracked.
            if (!result) {
                //埋点-校验（失败）
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                        getPageInfo().getPageName(),
                        "submit",
                        "status=checkFailed",
                        0
                );
            }
        }
        return result;
    }

    @Override
    public void postRender(final TaskFactoryTemplate data, final boolean uploading, final boolean check,
                           final boolean submitting, final boolean submitEnable, final boolean selfPause) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The rows' current values are copied into data before rebuilding, so a re-render
                // started off the UI thread keeps the user's unsaved edits.
                render(mViewAdapter.buildViewModel(attachVmsToDetail(data),
                        uploading, check, submitting, submitEnable, selfPause));
            }
        });
    }

    @Override
    public void exitWithDetailExpired() {
        // Writes an expired status result for the task id into the shared result intent, then
        // shows the message and exits; the canceled and not-found variants differ only in status
        // and message.
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.otp_task_error_expired));
    }

    @Override
    public void exitWithDetailCanceled() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.otp_task_error_changed));
    }

    @Override
    public void exitWithDetailNotFound() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.opt_task_not_found));
    }

    @Override
    public final void showDialogAndFinished(String msg) {
        // Reuses the shared dialog with no button labels and sets it not cancelable, so back or a
        // touch outside does not close it.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {

                } else if (which == DialogInterface.BUTTON_POSITIVE) {

                }
            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(msg);
        // Dismissing the dialog exits, and a timer exits after 2000 ms unless the activity is
        // already finishing, so the screen ends even if the dialog stays open.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exit();
            }
        });
        mCheckServerV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    exit();
                }
            }
        }, 2000);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contrat_us, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The contact item opens a chat with the template's supporter, tagged with this page's
        // name; it counts as handled even when there is no template.
        if (R.id.contrat_us == item.getItemId()) {
            TaskFactoryTemplate template = mController.getTemplate();
            if (template != null) {
                OneTouchRouteImpl.getInstance()
                        .jumpToChat(this, template.getSupportorLoginId(),
                                template.getSupportorName(), getPageInfo().getPageName());
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void showEnableBottom() {
        // Re-enables both bottom buttons regardless of the last view model's flags.
        mUnCheckV.setEnabled(true);
        mCheckServerV.setEnabled(true);
    }

}
