/*
 * Drives the capture screen for a shipment-monitoring task. A static starter picks one of four
 * modes through intent extras, initRuntimeEnv turns that mode into an ICaptureAndSubmit strategy,
 * and LoadTemplateTask fetches the template that bindBodyControl hands to the RecyclerView
 * adapter. Captured photos and videos come back through onActivityResult, are merged into the
 * shared template by changeMedia, and are saved in the background. Uploads run through a
 * MediaFileCapturedManager.UploadTask that calls back into the IMediaStatus and ISubmit methods
 * here; each forwards to the mode and then calls renderDataStatus to recompute the upload and save
 * buttons. A server time offset is loaded on resume and passed along to the capture preview
 * screen.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ICaptureAndSubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.FailedInputCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.FailedTemplateCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.NoOrderCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl.NormalCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter.AdapterShipmentCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.ShipmentCaptureItemMediaView;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.FileUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutFixConflict;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.PriorityThreadExecutor;
import unnamed.StringUtil;

/**
 * Acts as its own ISubmit, IMediaStatus, refresh listener, text watcher and click listener, so the
 * adapter, the swipe layout and the upload task all call back into this one object. Mode-specific
 * text and behaviour are delegated to mCaptureActionMode.
 */
public class ActivityShipmentMonitoringCapture extends ActivityParentSecondary implements ISubmit, IMediaStatus, SwipeRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener {


    /**
     * Non-null only while a template load is running. It blocks a second concurrent load, and it
     * tells renderDataStatus to show the loading text instead of the no-data text.
     */
    private LoadTemplateTask loadTemplateTask = null;

    private String mTaskId;
    private ViewGroup mContainer;
    /**
     * The template being edited; it is null until LoadTemplateTask or state restore delivers it.
     * Several status methods below read it without a null check, so they must run only after it is
     * bound.
     */
    private MediaFileCaptureTemplate mMediaFileCaptureTemplate;
    /**
     * Set true when the user pauses an upload and reset to false each time upload() runs.
     */
    public boolean mPersonalPaused = false;
    private SwipeRefreshLayoutFixConflict mSwipeLayout;
    private RecyclerView mRecyclerView;
    private TextView mSaveAction;
    private TextView mTextViewUploadAction;
    private AdapterShipmentCapture mAdapterShipmentCapture;
    private ICaptureAndSubmit mCaptureActionMode;

    /**
     * Server time and the local clock reading, both taken at the same moment by
     * LoadServerTimestampAsyncTask. A zero server time means no load has succeeded;
     * getCurrentTimestamp combines the two values.
     */
    private long mServerTimestampLoaded;
    private long mLocalTimestampLoaded;
    private DialogConfirm mDialogWarningConfirm;
    private DialogConfirm mDialogToastConfirm;
    private DialogConfirm mDialogConfirm;
    private DialogConfirm mDialogExitConfirm;
    private Intent mActivityResultIntent;
    private DialogConfirm mDialogFailedConfirm;
    /**
     * The current upload task, or null before the first upload and after cleanUploadTask. upload()
     * restarts an existing task instead of creating a new one.
     */
    private MediaFileCapturedManager.UploadTask uploadTask;
    /**
     * One-shot flag, so setWindowsBackGroundNull clears the decor background only the first time
     * it is called.
     */
    private boolean notFillWindowsBackGrounded = true;

    public MediaFileCaptureTemplate getMediaFileCaptureTemplate() {
        return mMediaFileCaptureTemplate;
    }

    /**
     * Request code that every starter below passes to startActivityForResult, so callers can match
     * this screen's result.
     */
    public static final int REQUEST_CODE = 20001;


    /**
     * Values for the ACTIVITY_TYPE extra. initRuntimeEnv maps each value to one capture-mode
     * class, and renderDataStatus reads the extra again to choose the title.
     */
    public static final String ACTIVITY_TYPE_NORMAL = "ACTIVITY_TYPE_NORMAL";
    public static final String ACTIVITY_TYPE_NO_ORDER = "ACTIVITY_TYPE_NO_ORDER";
    public static final String ACTIVITY_TYPE_FAILED_TEMPLATE = "ACTIVITY_TYPE_FAILED_TEMPLATE";
    public static final String ACTIVITY_TYPE_FAILED_INPUT = "ACTIVITY_TYPE_FAILED_INPUT";

    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    public static final String FAILED_REASON = "FAILED_REASON";
    public static final String TASK_ID = "TASK_ID";
    public static final String TASK_NUM = "TASK_NUM";

    /**
     * Reason passed by the group_more click when it relaunches this screen in failed-template
     * mode.
     */
    public static final String DEFAULT_FAILED_REASON = "HAS_ASSOCIATE";
    /**
     * Dialog built by showDialogAndFinished. onSubmitFailed skips its own failure prompt while
     * this dialog is showing, and onDestroy dismisses it.
     */
    private DialogConfirm mDialog;


    /**
     * Fragment variant: builds the intent from the fragment's context and starts it from the
     * fragment, so the result with REQUEST_CODE is delivered to that fragment.
     */
    public static void startForFailedTemplate(final Fragment activity, final String taskId, final String reason) {
        Intent intent = new Intent(activity.getContext(), ActivityShipmentMonitoringCapture.class);
        intent.putExtra(ActivityShipmentMonitoringCapture.TASK_ID, taskId);
        intent.putExtra(ActivityShipmentMonitoringCapture.ACTIVITY_TYPE, ActivityShipmentMonitoringCapture.ACTIVITY_TYPE_FAILED_TEMPLATE);
        intent.putExtra(ActivityShipmentMonitoringCapture.FAILED_REASON, reason);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startForFailedTemplate(final Activity activity, final String taskId, final String reason) {
        Intent intent = new Intent(activity, ActivityShipmentMonitoringCapture.class);
        intent.putExtra(ActivityShipmentMonitoringCapture.TASK_ID, taskId);
        intent.putExtra(ActivityShipmentMonitoringCapture.ACTIVITY_TYPE, ActivityShipmentMonitoringCapture.ACTIVITY_TYPE_FAILED_TEMPLATE);
        intent.putExtra(ActivityShipmentMonitoringCapture.FAILED_REASON, reason);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Failed-input mode carries the task id and a failure reason; getReason later reads the reason
     * back from the intent.
     */
    public static void startForFailedInput(Activity activity, String taskId, String reason) {
        Intent intent = new Intent(activity, ActivityShipmentMonitoringCapture.class);
        intent.putExtra(ActivityShipmentMonitoringCapture.TASK_ID, taskId);
        intent.putExtra(ActivityShipmentMonitoringCapture.ACTIVITY_TYPE, ActivityShipmentMonitoringCapture.ACTIVITY_TYPE_FAILED_INPUT);
        intent.putExtra(ActivityShipmentMonitoringCapture.FAILED_REASON, reason);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Normal mode is the only mode that carries TASK_NUM, which getTaskNum reads back; in the
     * other modes getTaskNum returns null.
     */
    public static void startForNormal(Activity activity, String taskId, String taskNum) {
        Intent intent = new Intent(activity, ActivityShipmentMonitoringCapture.class);
        intent.putExtra(ActivityShipmentMonitoringCapture.TASK_ID, taskId);
        intent.putExtra(ActivityShipmentMonitoringCapture.TASK_NUM, taskNum);
        intent.putExtra(ActivityShipmentMonitoringCapture.ACTIVITY_TYPE, ActivityShipmentMonitoringCapture.ACTIVITY_TYPE_NORMAL);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startForNormal(Fragment fragment, String taskId, String taskNum) {
        Intent intent = new Intent(fragment.getActivity(), ActivityShipmentMonitoringCapture.class);
        intent.putExtra(ActivityShipmentMonitoringCapture.TASK_ID, taskId);
        intent.putExtra(ActivityShipmentMonitoringCapture.TASK_NUM, taskNum);
        intent.putExtra(ActivityShipmentMonitoringCapture.ACTIVITY_TYPE, ActivityShipmentMonitoringCapture.ACTIVITY_TYPE_NORMAL);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * No-order mode passes only the task id. bindBodyControl treats an empty id as a new stash and
     * checks the stash limit.
     */
    public static void startForNoOrder(Activity activity, String taskId) {
        Intent intent = new Intent(activity, ActivityShipmentMonitoringCapture.class);
        intent.putExtra(ActivityShipmentMonitoringCapture.TASK_ID, taskId);
        intent.putExtra(ActivityShipmentMonitoringCapture.ACTIVITY_TYPE, ActivityShipmentMonitoringCapture.ACTIVITY_TYPE_NO_ORDER);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Created lazily, so ActivityResultHelper writes into the same instance on every call before
     * the screen finishes.
     */
    public Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The server time is loaded on resume when none has been loaded or the earlier load is
        // outside the 3-hour window.
        if (!isServerTimestampAvailable()) {
            onLoadServerTimestampAction();
        }
    }

    /**
     * Requires a nonzero server time and a local load time within [now - 10,800,000 ms, now]. A
     * load time later than now, as happens when the clock is set back, also counts as stale.
     * Example: loaded at local 1,000,000 and now 5,000,000 gives a negative lower bound, so the
     * value is still valid.
     */
    private boolean isServerTimestampAvailable() {
        if (mServerTimestampLoaded == 0)
            return false;

        long now = System.currentTimeMillis();
        if (now >= mLocalTimestampLoaded && System.currentTimeMillis() - 3 * 60 * 60 * 1000 <= mLocalTimestampLoaded) {
            return true;
        }

        return false;
    }

    /**
     * Builds a new dialog on each call. Both buttons finish the screen; the method is used when
     * the server time could not be loaded.
     */
    private boolean onDisplayWarningDialogConfirm(final String message) {
        mDialogWarningConfirm = new DialogConfirm(this);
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
        mDialogWarningConfirm.setTextContent(message);
        if (!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }
        return true;
    }

    /**
     * With cancel true the dialog shows OK and Cancel, and only OK starts the upload. With cancel
     * false only OK is shown, and the listener ignores every click.
     */
    private boolean onDisplayToastDialogConfirm(boolean cancel, final String message) {
        mDialogToastConfirm = new DialogConfirm(this);
        final boolean isCancel = cancel;
        mDialogToastConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (isCancel) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        uploadStart();
                    }
                }
            }
        });
        mDialogToastConfirm.setConfirmLabel(getString(R.string.common_ok));
        if (isCancel) {
            mDialogToastConfirm.setCancelLabel(getString(R.string.common_cancel));
        }
        mDialogToastConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogToastConfirm.setTextContent(message);
        if (!mDialogToastConfirm.isShowing()) {
            mDialogToastConfirm.show();
        }
        return true;
    }


    /**
     * Shows the loading dialog, then re-renders so the upload button reflects the loading state.
     */
    public void showFetchLoading() {
        showDialogLoading();
        renderDataStatus();
    }

    public void hideFetchLoading() {
        dismissDialogLoading();
        renderDataStatus();
    }

    /**
     * Also writes the id back into the intent, so later reads of TASK_ID from getIntent see the
     * new value.
     */
    public void setTaskId(final String mTaskId) {
        this.mTaskId = mTaskId;
        getIntent().putExtra(TASK_ID, mTaskId);
    }

    /**
     * Reads the task id and ACTIVITY_TYPE extras and builds the matching capture mode. A missing
     * or unknown type leaves mCaptureActionMode null; that, or a failed validateNecessary, shows a
     * server-data error toast and finishes the screen.
     */
    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mTaskId = getIntent().getStringExtra(TASK_ID);
        String mTitle = getIntent().getStringExtra(ACTIVITY_TYPE);
        // The emptiness check keeps a null extra out of the string switch, which would otherwise
        // throw a NullPointerException.
        if (StringUtil.isNotEmpty(mTitle)) {
            switch (mTitle) {
                case ACTIVITY_TYPE_NORMAL:
                    mCaptureActionMode = new NormalCaptureActionMode(this, mTaskId);
                    break;
                case ACTIVITY_TYPE_FAILED_TEMPLATE:
                    mCaptureActionMode = new FailedTemplateCaptureActionMode(this, mTaskId);
                    break;
                case ACTIVITY_TYPE_FAILED_INPUT:
                    mCaptureActionMode = new FailedInputCaptureActionMode(this, mTaskId);
                    break;
                case ACTIVITY_TYPE_NO_ORDER:
                    mCaptureActionMode = new NoOrderCaptureActionMode(this, mTaskId);
                    break;
            }
        }
        if (mCaptureActionMode == null || !mCaptureActionMode.validateNecessary()) {
            Toast.makeText(this, R.string.notification_server_error_data, Toast.LENGTH_SHORT).show();
            finishActivity();
        }
    }

    /**
     * Sets up the list, the pull-to-refresh layout and the two bottom buttons, then queues the
     * first template load unless the network-unavailable view is showing.
     */
    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

        mContainer = (ViewGroup) findViewById(R.id.capture_container);
        mSwipeLayout = (SwipeRefreshLayoutFixConflict) findViewById(R.id.capture_loading_v);
        mSwipeLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        // Pull-to-refresh stays off until bindBodyControl finds no template, so it only serves as
        // a retry after a failed load.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.capture_template_rcl);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final Drawable mDivider = getResources().getDrawable(R.drawable.divider_recyclerview);
        // Draws a divider under the last adapter item only, stretched to the bottom of the list
        // when the content is shorter than the list. Example: last child bottom 900, list height
        // 1200 and divider height 2 give bounds from 898 to 1200; when the bottom exceeds the
        // height, the divider ends at the bottom.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                //得到recyclerview 的布局管理器
                final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                //得到要绘制的子view
                int childCount = parent.getChildCount();
                //记录最后一个view的位置
                int lastPosition = 0;
                int bottom = 0;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    //获取当前item的位置
                    lastPosition = parent.getChildAdapterPosition(child);
                    //得到child的bottom值
                    bottom = layoutManager.getDecoratedBottom(child);
                }
                //如果要绘制的view是最后一个item，那么绘制bottom的值
                int top, mDividerBottom;
                if (parent != null && parent.getAdapter() != null && lastPosition == parent.getAdapter().getItemCount() - 1) {
                    top = bottom - mDivider.getIntrinsicHeight();
                    mDividerBottom = bottom < parent.getHeight() ? parent.getHeight() : bottom;
                    mDivider.setBounds(left, top, right, mDividerBottom);
                    mDivider.draw(c);
                }
            }
        });


        mSaveAction = (TextView) findViewById(R.id.save_action);
        mSaveAction.setOnClickListener(this);
        mTextViewUploadAction = (TextView) findViewById(R.id.upload_action);
        // The upload action starts unclickable, but Android's setOnClickListener on the next line
        // marks the view clickable again, so clicks still reach onClick.
        mTextViewUploadAction.setClickable(false);
        mTextViewUploadAction.setOnClickListener(this);

        // When the network-unavailable view is shown, the load is skipped here and
        // onCallRefreshAction starts it later. Otherwise the load is posted, so it runs after
        // initBodyControl has returned.
        if (!displayNetworkUnavailable(null)) {
            mTextViewUploadAction.post(new Runnable() {
                @Override
                public void run() {
                    initCaptureEnvAndCheckLocalMediaFile();
                }
            });
        }

    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return false;
    }

    /**
     * Emptiness of the last text this activity watched. afterTextChanged uses it to re-render only
     * when the text flips between empty and non-empty.
     */
    boolean mLastTextEmpty = false;

    /**
     * A single Toast reused by getToast; each save result is written into it with setText before
     * it is shown.
     */
    Toast mToast;

    public Toast getToast() {
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        return mToast;
    }

    /**
     * Retry hook called from the base class's network view. It reruns the template load, which
     * does nothing if a load is already running.
     */
    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        initCaptureEnvAndCheckLocalMediaFile();
    }

    /**
     * Set when state restore has bound a template, so a load that finishes afterwards does not
     * rebind over it.
     */
    private AtomicBoolean mRestoredRefreshed = new AtomicBoolean(false);

    /**
     * Preference key for the tip popup. True, the default, means the popup has not been shown yet.
     */
    public static final String TIP_SHOW = "ActivityShipmentMonitoringCapture.TIP_SHOW";

    /**
     * Shows the tip popup at most once, because the flag is cleared after the first attempt even
     * when positioning throws. The x offset centres the popup over the list: a list 1080 wide and
     * a popup 600 wide give (1080 - 600) >> 1 = 240. The negative y offset lifts the popup by its
     * own height from the drop-down position below the list.
     */
    public void showTips() {
        if (!isFinishing() && AppCacheSharedPreferences.getCacheBoolean(ActivityShipmentMonitoringCapture.this, ActivityShipmentMonitoringCapture.TIP_SHOW, true)) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_shipment_capture_tips, mContainer, false);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            PopupWindow mPopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mPopupWindow.setFocusable(false); // 不获取焦点
            mPopupWindow.setOutsideTouchable(true); // 点击外部消失
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景后点击popwindow以外的地方才能消失
            try {
                mPopupWindow.showAsDropDown(mRecyclerView, (mRecyclerView.getWidth() - view.getMeasuredWidth()) >> 1, -view.getMeasuredHeight());
            } catch (Exception e) {
                AliMonitorConfig.unexceptedAction("activity_shipment_monitor_show_tips_location_error");
                e.printStackTrace();
            }
            AppCacheSharedPreferences.putCacheBoolean(ActivityShipmentMonitoringCapture.this, ActivityShipmentMonitoringCapture.TIP_SHOW, false);
        }

    }

    /**
     * Tearing down the mode and nulling the upload view makes renderDataStatus return early for
     * any late callbacks. The upload task is then cleared and the auto-finish dialog dismissed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCaptureActionMode != null) {
            mCaptureActionMode.onDestroy();
            mCaptureActionMode = null;
            mTextViewUploadAction = null;
        }
        cleanUploadTask();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Taps are ignored once the template has been uploaded. A photo slot, or a video slot with no
     * file, opens the capture preview. A recorded video opens playback with two newly created
     * attachment paths and the wrapper in a bundle under "media", which onActivityResult reads
     * back.
     */
    public void onTemplateItemClick(final MediaFileCaptureWrapper wrapper) {
        if (mMediaFileCaptureTemplate == null || !mMediaFileCaptureTemplate.hasBeenUploaded) {
            switch (wrapper.mediaType) {
                case "pic":
                    onJumpPicPreviewBeforeCaptureAction(wrapper);
                    break;
                case "video":
                    if (TextUtils.isEmpty(wrapper.filePath)) {
                        onJumpVideoPreviewBeforeCaptureAction(wrapper);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("media", wrapper);
                        MediaCaptureTransferActivity.startForVideoPlayFirst(
                                this,
                                wrapper.filePath,
                                wrapper.firstFramePath,
                                MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_VIDEO, true),
                                MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true),
                                30000L,
                                20969472L,
                                1048376L,
                                bundle,
                                MediaCaptureTransferActivity.buildTrackIdentity("goods", mTaskId, String.valueOf(wrapper.getId())));

                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PlayMovie", "采集的视频", 0);
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * A media item view tagged with a wrapper is checked first; other clicks are dispatched by
     * view id. group_more relaunches this screen in failed-template mode for the same task.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v != null && v instanceof ShipmentCaptureItemMediaView && v.getTag() != null && v.getTag() instanceof MediaFileCaptureWrapper) {
            onTemplateItemClick((MediaFileCaptureWrapper) v.getTag());
        } else if (v.getId() == R.id.upload_action) {
            switchAction();
        } else if (v.getId() == R.id.group_more) {
            if (StringUtil.isNotEmpty(mTaskId)) {
                startForFailedTemplate(this, mTaskId, DEFAULT_FAILED_REASON);
            }
        } else if (v.getId() == R.id.save_action) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "saveStash", "", 0);
            saveStash();
        }
    }

    public void saveStash() {
        saveStash(false);
    }

    /**
     * Runs saveLocally off the main thread behind the loading dialog and toasts the outcome. The
     * screen finishes only when the save succeeded and autoFinish is set. onFinal hides the
     * loading dialog, and callbacks are skipped once the screen is finishing.
     */
    public void saveStash(final boolean autoFinish) {
        showDialogLoading();
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task() {
            @Override
            public Object onDo() throws Exception {
                saveLocally();
                return null;
            }

            @Override
            public void onThen(Object o) {
                getToast().setText(R.string.otp_pack_draft_save_success);
                getToast().show();
                if (autoFinish) {
                    finishActivity();
                }
            }

            @Override
            public void onError(Exception e) {
                getToast().setText(R.string.otp_pack_draft_save_failed);
                getToast().show();
            }

            @Override
            public void onFinal() {
                dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                return isFinishing();
            }
        });
    }

    /**
     * With no template, or an already submitted one, the screen just closes. During an active
     * upload it asks through the uploading-exit dialog; otherwise it asks through the
     * not-uploading one.
     */
    @Override
    public void onBackPressed() {
        if (mMediaFileCaptureTemplate == null || mMediaFileCaptureTemplate.isSubmit) {
            finishActivity();
        } else {
            if (isUploadStartedNotCompleted()) {
                onDisplayDialogConfirm();
            } else {
                onDisplayDialogExitConfirm();
            }
        }
    }

    /**
     * Lets the mode run its exit step only after a template has loaded, then finishes through the
     * base class.
     */
    @Override
    public void finishActivity() {
        if (mCaptureActionMode != null && getMediaFileCaptureTemplate() != null) {
            mCaptureActionMode.onExit();
        }
        super.finishActivity();
    }

    /**
     * The dialog is built once and kept non-cancelable; its message is refreshed from the mode on
     * each call. The confirm button resumes the upload through uploadResume; the listener ignores
     * the other button.
     */
    private boolean onSubmitFailedConfirm() {
        if (mDialogFailedConfirm == null) {
            mDialogFailedConfirm = new DialogConfirm(this);
            mDialogFailedConfirm.setCancelable(false);
            mDialogFailedConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        uploadResume();
                        renderDataStatus();
                    }
                }
            });
            mDialogFailedConfirm.setConfirmLabel(getString(R.string.action_shipment_capture_uploading_resume));
            mDialogFailedConfirm.setCancelLabel(getString(R.string.action_shipment_capture_uploading_cancel));
        }
        mDialogFailedConfirm.setTextContent(getString(mCaptureActionMode.getSubmitFailedStringRes()));
        if (mDialogFailedConfirm != null && !mDialogFailedConfirm.isShowing()) {
            mDialogFailedConfirm.show();
        }
        return true;
    }

    /**
     * A mode that returns a resource id of zero or less has no exit prompt, so the screen finishes
     * at once. Button labels are set only when the dialog is first built, while title and message
     * are reset on every call. Cancel hands control to the mode.
     */
    private boolean onDisplayDialogExitConfirm() {
        if (mCaptureActionMode.getExitWhenUnUploadingStringRes() <= 0) {
            finishActivity();
            return false;
        }
        if (mDialogExitConfirm == null) {
            mDialogExitConfirm = new DialogConfirm(this);
            mDialogExitConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        mCaptureActionMode.onExitWhenUnUploadingCancel();
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        finishActivity();
                    }
                }
            });
            mDialogExitConfirm.setConfirmLabel(getString(mCaptureActionMode.getExitWhenUnUploadingConfirmStringRes()));
            mDialogExitConfirm.setCancelLabel(getString(mCaptureActionMode.getExitWhenUnUploadingCancelStringRes()));
        }
        mDialogExitConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogExitConfirm.setTextContent(getString(mCaptureActionMode.getExitWhenUnUploadingStringRes()));
        if (!mDialogExitConfirm.isShowing()) {
            mDialogExitConfirm.show();
        }
        return true;

    }

    /**
     * Follows the same pattern while uploading. With no prompt resource, the upload is paused
     * before finishing, but only if it is still running. Confirming pauses and finishes;
     * cancelling goes to the mode.
     */
    private boolean onDisplayDialogConfirm() {
        if (mCaptureActionMode.getExitWhenUploadingStringRes() <= 0) {

            if (isUploadStartedNotCompleted()) {
                onPauseUploadTaskAction();
                finishActivity();
            }
            return false;
        }
        if (mDialogConfirm == null) {
            mDialogConfirm = new DialogConfirm(this);
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        mCaptureActionMode.onExitWhenUploadingCancel();
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        onPauseUploadTaskAction();
                        finishActivity();
                    }
                }
            });
            mDialogConfirm.setConfirmLabel(getString(mCaptureActionMode.getExitWhenUploadingConfirmStringRes()));
            mDialogConfirm.setCancelLabel(getResources().getString(mCaptureActionMode.getExitWhenUploadingCancelStringRes()));
        }
        mDialogConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogConfirm.setTextContent(getString(mCaptureActionMode.getExitWhenUploadingStringRes()));
        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
        return true;
    }

    /**
     * Clears the task and drops the reference, so the next upload() asks MediaFileCapturedManager
     * for a new task instead of restarting this one.
     */
    public void cleanUploadTask() {
        if (uploadTask != null) {
            uploadTask.clear();
            uploadTask = null;
        }
    }

    /**
     * The personal-pause flag is set even when no task exists. Pausing, tracking and re-rendering
     * happen only when a task is live.
     */
    private void onPauseUploadTaskAction() {
        mPersonalPaused = true;
        if (uploadTask != null) {
            uploadTask.setPaused();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PauseUpload", "", 0);
            renderDataStatus();
        }
    }

    public void setWindowsBackGroundNull() {
        if (notFillWindowsBackGrounded) {
            getWindow().getDecorView().setBackgroundDrawable(null);
            notFillWindowsBackGrounded = false;
        }

    }

    /**
     * Both ISubmit hooks delegate to the mode and return false when the mode is null, as it is
     * after onDestroy.
     */
    @Override
    public boolean shouldSaveInDB() {
        return mCaptureActionMode != null ? mCaptureActionMode.shouldSaveInDB() : false;
    }

    @Override
    public boolean submitTemplate() throws Exception {
        return mCaptureActionMode != null ? mCaptureActionMode.submitTemplate() : false;
    }

    /**
     * Called when upload sizes change. The mode reacts first, then the whole list and the buttons
     * redraw.
     */
    @Override
    public void onFileUploadSizeChanged() {
        if (mCaptureActionMode != null) {
            mCaptureActionMode.onFileUploadSizeChanged();
        }
        if (mAdapterShipmentCapture != null) {
            mAdapterShipmentCapture.notifyDataSetChanged();
        }
        renderDataStatus();
    }

    @Override
    public void onFileProgressChanged() {
        if (mAdapterShipmentCapture != null) {
            mAdapterShipmentCapture.notifyDataSetChanged();
        }
    }

    @Override
    public void onOneFileError(AMediaFile file, UploadFileException e) {
        if (mCaptureActionMode != null) {
            mCaptureActionMode.onOneFileError(file, e);
        }
    }

    /**
     * The upload callbacks below act on the mode and the view only while the screen is not
     * finishing.
     */
    @Override
    public void onUploadSuccess() {
        if (!isFinishing()) {
            mCaptureActionMode.onUploadSuccess();
            renderDataStatus();
        }
    }

    /**
     * The pause is tracked even while finishing. Otherwise the task is dropped so a later resume
     * creates a new one, and the list and buttons redraw.
     */
    @Override
    public void onSubmitPaused() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TaskUploadingPaused", mTaskId, 0);
        if (!isFinishing()) {
            mCaptureActionMode.onSubmitPaused();
            cleanUploadTask();
            renderDataStatus();
            if (mAdapterShipmentCapture != null) {
                mAdapterShipmentCapture.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reports the success to the monitor, where any exception is only printed, and tracks a remark
     * event when the template has typed input. The mode then finishes up, the task is dropped, and
     * the uploading-exit dialog is dismissed if it was ever built.
     */
    @Override
    public void onSubmitSuccess() {
        if (!isFinishing()) {

            try {
                AliMonitorConfig.oneTouchTaskUploadSuccess("goods", mTaskId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mMediaFileCaptureTemplate != null && PojoHelper.hasInputed(mMediaFileCaptureTemplate)) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TaskWithRemark", "taskId:" + mTaskId, 0);
            }
            mCaptureActionMode.onSubmitSuccess();
            cleanUploadTask();
            renderDataStatus();
            if (mDialogConfirm != null) {
                mDialogConfirm.dismiss();
            }
        }
    }

    /**
     * After the error goes to the mode and the task is dropped, the resume prompt is shown unless
     * the auto-finish dialog is already showing.
     */
    @Override
    public void onSubmitFailed(Exception e) {
        if (!isFinishing()) {
            mCaptureActionMode.onSubmitFailed(e);
            cleanUploadTask();
            renderDataStatus();
            if (mDialog == null || !mDialog.isShowing()) {
                onSubmitFailedConfirm();
            }
        }
    }


    /**
     * Both preview jumps open the same screen, passing the server and local times loaded here;
     * only the tracking event differs.
     */
    private void onJumpVideoPreviewBeforeCaptureAction(MediaFileCaptureWrapper wrapper) {
        ActivityImagePreviewBeforeCapture.start(this, wrapper, mServerTimestampLoaded, mLocalTimestampLoaded, wrapper.templateDesc, MediaCaptureTransferActivity.buildTrackTask("good", mTaskId));
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PlayMovie", "拍摄示范", 0);
    }

    private void onJumpPicPreviewBeforeCaptureAction(MediaFileCaptureWrapper wrapper) {
        ActivityImagePreviewBeforeCapture.start(this, wrapper, mServerTimestampLoaded, mLocalTimestampLoaded, wrapper.templateDesc, MediaCaptureTransferActivity.buildTrackTask("good", mTaskId));
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ViewImage", "", 0);
    }

    /**
     * Only request code 908 with result code 120 and non-null data is parsed as a capture result.
     * The media_type extra selects video or picture. A capture that fails validation shows a toast
     * and stops; one that passes is copied into the returned wrapper and merged by changeMedia.
     * Every other case, including a wrapper whose type does not match, falls through to
     * onTaskFailed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (908 == requestCode && 120 == resultCode && data != null) {
            if ("video".equals(data.getStringExtra("media_type"))) {
                String path = data.getStringExtra("out_put_path");
                long fileSize = data.getLongExtra("file_size", 0);
                String firstFrame = data.getStringExtra("first_frame_path");
                long firstFrameFileSize = data.getLongExtra("first_frame_length", 0);
                long timestamp = data.getLongExtra("time_stamp", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                double latitude = data.getDoubleExtra("latitude", 0);
                String address = data.getStringExtra("address");
                String encryptType = data.getStringExtra("encrypt_type");
                String encryptCode = data.getStringExtra("encrypt_code");
                String firstFrameEncryptType = data.getStringExtra("first_frame_encrypt_type");
                String firstFrameEncryptCode = data.getStringExtra("first_frame_encrypt_code");
                MediaFileCaptureWrapper wrapper = data.getParcelableExtra("media");
                if (MediaCaptureTransferActivity.validateVideo(
                        this,
                        path,
                        fileSize,
                        firstFrame,
                        firstFrameFileSize,
                        timestamp,
                        longitude,
                        latitude,
                        address,
                        encryptType,
                        encryptCode,
                        firstFrameEncryptType,
                        firstFrameEncryptCode)) {
                    if ("video".equals(wrapper.mediaType)) {
                        wrapper.filePath = path;
                        wrapper.firstFramePath = firstFrame;
                        wrapper.address = address;
                        // GPS is stored as "longitude,latitude"; for example, longitude 12.5 and
                        // latitude 41.9 give "12.5,41.9".
                        wrapper.gps = longitude + "," + latitude;
                        wrapper.timestamp = timestamp;
                        wrapper.encryptType = encryptType;
                        wrapper.encryptCode = encryptCode;
                        wrapper.firstFrameEncryptType = firstFrameEncryptType;
                        wrapper.firstFrameEncryptCode = firstFrameEncryptCode;
                        changeMedia(wrapper);
                        return;
                    }
                } else {
                    Toast.makeText(this, getString(R.string.opt_video_capture_module_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if ("pic".equals(data.getStringExtra("media_type"))) {
                String path = data.getStringExtra("out_put_path");
                long fileSize = data.getLongExtra("file_size", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                double latitude = data.getDoubleExtra("latitude", 0);
                String address = data.getStringExtra("address");
                long timestamp = data.getLongExtra("time_stamp", 0);
                String encryptType = data.getStringExtra("encrypt_type");
                String encryptCode = data.getStringExtra("encrypt_code");
                MediaFileCaptureWrapper wrapper = data.getParcelableExtra("media");
                if (MediaCaptureTransferActivity.validatePic(
                        this,
                        path,
                        fileSize,
                        timestamp,
                        longitude,
                        latitude,
                        address,
                        encryptType,
                        encryptCode)) {
                    if ("pic".equals(wrapper.mediaType)) {
                        wrapper.filePath = path;
                        wrapper.address = address;
                        wrapper.gps = longitude + "," + latitude;
                        wrapper.encryptType = encryptType;
                        wrapper.encryptCode = encryptCode;
                        wrapper.timestamp = timestamp;
                        changeMedia(wrapper);
                        return;
                    }
                } else {
                    Toast.makeText(this, getString(R.string.opt_pic_capture_module_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        onTaskFailed(requestCode, resultCode, data);
    }

    /**
     * Saving the whole template lets a recreated screen keep its captured paths and inputs,
     * because LoadTemplateTask returns a template already in memory instead of fetching it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("template", mMediaFileCaptureTemplate);
    }

    /**
     * A restored template is bound at once and sets mRestoredRefreshed, so a load that completes
     * afterwards does not call bindBodyControl again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMediaFileCaptureTemplate = savedInstanceState.getParcelable("template");
        if (mMediaFileCaptureTemplate != null) {
            mRestoredRefreshed.set(true);
            bindBodyControl(mMediaFileCaptureTemplate);
        }
    }

    /**
     * Only a result that ActivityResultHelper reads as a rejection is passed on to the caller,
     * after which this screen finishes; all other results are ignored.
     */
    public void onTaskFailed(int requestCode, int resultCode, Intent data) {
        TaskGoodStatusChangePasser passer = ActivityResultHelper.getResultTask(resultCode, data);
        if (passer != null && passer.isReject()) {
            ActivityResultHelper.setResultContinue(this, getResultIntent(), passer);
            finishActivity();
        }
    }

    /**
     * Does nothing until both the template and the adapter exist. Paths returned by the
     * replacement are deleted in the background, and the template is written to the database when
     * the mode asks for it. When a task id is present the mode also saves locally, and a failure
     * there is only printed.
     */
    public void changeMedia(@Nullable MediaFileCaptureWrapper mediaToChange) {
        if (mMediaFileCaptureTemplate != null && mAdapterShipmentCapture != null) {
            String[] files = PojoHelper.replace(mMediaFileCaptureTemplate, mediaToChange);
            mAdapterShipmentCapture.notifyDataSetChanged();
            asyncSaveAndDelete(files, shouldSaveInDB());
            renderDataStatus();
            if (!TextUtils.isEmpty(mTaskId)) {
                try {
                    mCaptureActionMode.saveLocally();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the shared priority executor. The database save reads mMediaFileCaptureTemplate when
     * it runs, not when it is queued. Files are deleted only when the array has exactly two
     * entries, and empty entries are skipped.
     */
    public void asyncSaveAndDelete(final String[] oldPaths, final boolean savedInDB) {
        PriorityThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (savedInDB) {
                    BizShipmentMonitoring.getInstance().saveTaskTemplatedData(mTaskId, mMediaFileCaptureTemplate);
                }
                if (oldPaths != null && oldPaths.length == 2) {
                    if (StringUtil.isNotEmpty(oldPaths[0])) {
                        FileUtil.deleteFile(oldPaths[0]);
                    }
                    if (StringUtil.isNotEmpty(oldPaths[1])) {
                        FileUtil.deleteFile(oldPaths[1]);
                    }
                }
            }
        });
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.title_shipment_capture_require);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_capture;
    }


    /**
     * Starts a load only when none is running; onPostExecute clears the field, so a later refresh
     * can load again.
     */
    public void initCaptureEnvAndCheckLocalMediaFile() {
        if (loadTemplateTask == null) {
            loadTemplateTask = new LoadTemplateTask();
            loadTemplateTask.execute(2);
        }
    }

    /**
     * The adapter is built once and shares the list's view pool. Later calls only swap the groups
     * and clear the show-name, which bindBodyControl sets again in no-order mode.
     */
    protected void setAdapterData(List<MediaFileCaptureGroup> data) {
        if (mAdapterShipmentCapture == null) {
            mAdapterShipmentCapture = new AdapterShipmentCapture(this,
                    mRecyclerView.getRecycledViewPool(),
                    this,
                    this,
                    new TextWatcher() {

                        boolean lastTextEmpty = false;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        // Uses its own flag, separate from mLastTextEmpty, and re-renders only
                        // when the text changes between empty and non-empty. Starting from false,
                        // typing "a" gives false ^ false and no render, while clearing the field
                        // gives true ^ false and a render.
                        @Override
                        public void afterTextChanged(Editable s) {
                            if (StringUtil.isEmpty(s) ^ lastTextEmpty) {
                                lastTextEmpty = StringUtil.isEmpty(s);
                                renderDataStatus();
                            }
                        }
                    });
            mRecyclerView.setAdapter(mAdapterShipmentCapture);
        }
        mAdapterShipmentCapture.setGroups(data);
        mAdapterShipmentCapture.setShowName(null);


    }

    /**
     * A null template or a missing step list clears the list and enables pull-to-refresh as a
     * retry. Otherwise refresh is disabled and the title and groups are applied; no-order mode
     * also shows the save action and the template name. The upload-mode flag, buttons and tip are
     * then refreshed.
     */
    protected void bindBodyControl(MediaFileCaptureTemplate template) {
        setWindowsBackGroundNull();
        mMediaFileCaptureTemplate = template;
        if (mMediaFileCaptureTemplate == null || mMediaFileCaptureTemplate.stepList == null) {
            mSwipeLayout.setEnabled(true);
            setAdapterData(null);
            renderDataStatus();
        } else {
            mSwipeLayout.setEnabled(false);
            if (StringUtil.isNotEmpty(mMediaFileCaptureTemplate.templateName)) {
                setActivityNavTitle(mMediaFileCaptureTemplate.templateName);
            }
            setAdapterData(mMediaFileCaptureTemplate.stepList);
            if (mCaptureActionMode instanceof NoOrderCaptureActionMode) {
                mSaveAction.setVisibility(View.VISIBLE);
                mAdapterShipmentCapture.setShowName(mMediaFileCaptureTemplate);
                if (TextUtils.isEmpty(mTaskId)) {
                    // For a no-order stash without a task id, the stash count is checked off the
                    // main thread. If the limit is reached, the list shows a full hint and saving
                    // is disabled. Errors are ignored, and the callback is skipped once the screen
                    // is finishing or has no adapter.
                    PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<Boolean>() {
                        @Override
                        public Boolean onDo() throws Exception {
                            return BizGoodsNoOrderMonitor.getInstance().reachLimited(BizGoodsNoOrderMonitor.getInstance().fetchStashSize());

                        }

                        @Override
                        public void onThen(Boolean aBoolean) {
                            if (aBoolean != null && aBoolean) {
                                mAdapterShipmentCapture.setShowFull(ActivityShipmentMonitoringCapture.this.getString(R.string.otp_task_goods_no_order_stash_full_template_hint));
                                mSaveAction.setEnabled(false);
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }

                        @Override
                        public void onFinal() {

                        }

                        @Override
                        public boolean isCallbackCanceled() {
                            return isFinishing() || null == mAdapterShipmentCapture;
                        }
                    });
                }
            }

            refreshHasBeenUpload();
            renderDataStatus();
            showTips();
        }


    }


    /**
     * uploadStart and uploadResume run the same upload() and differ only in the tracking event
     * they send.
     */
    public void uploadStart() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "StartUpload", "", 0);
        upload();
    }

    public void uploadResume() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ResumeUpload", "", 0);
        upload();
    }

    /**
     * Marks the template as uploaded, which blocks item taps and puts the adapter into updating
     * mode. It then restarts the existing task or creates one keyed "goods:" plus the task id,
     * with this screen as listener and status source. The template must already be bound.
     */
    public void upload() {
        mPersonalPaused = false;
        mCaptureActionMode.onUploadStart();
        // Must be set before refreshHasBeenUpload, which copies this flag into the adapter.
        mMediaFileCaptureTemplate.hasBeenUploaded = true;
        refreshHasBeenUpload();
        if (uploadTask != null) {
            uploadTask.restart(this);
        } else {
            uploadTask = MediaFileCapturedManager.getInstance(getApplicationContext()).excuteUpload(
                    ActivityShipmentMonitoringCapture.this,
                    "goods:" + mTaskId,
                    this,
                    ActivityShipmentMonitoringCapture.this);
        }
    }


    /**
     * Status views onto the template, read by the upload task; they use mMediaFileCaptureTemplate
     * directly.
     */
    @Override
    public boolean isSubmited() {
        return mMediaFileCaptureTemplate.isSubmit;
    }

    @Override
    public boolean isEmpty() {
        return PojoHelper.isSetpListEmpty(mMediaFileCaptureTemplate);
    }

    @Override
    public void setSubmited() {
        mMediaFileCaptureTemplate.isSubmit = true;
    }

    @Override
    public boolean isAlluploaded() {
        return PojoHelper.getStatus(mMediaFileCaptureTemplate) == MediaFileCaptureTemplate.ALL_UPLOADED;
    }

    @Override
    public Queue<AMediaFile> getMediaFileWaitUpload() {
        return PojoHelper.getMediasCanUpload(mMediaFileCaptureTemplate);
    }

    @Override
    public void saveLocally() throws Exception {
        if (mCaptureActionMode != null) {
            mCaptureActionMode.saveLocally();
        }
    }

    /**
     * Removes the task's stored status from the database by task id.
     */
    @Override
    public void deletFromLocal() throws Exception {
        BizShipmentMonitoring.getInstance().deleteStatusFromDb(mTaskId);
    }


    /**
     * Pushes the template's uploaded flag into the adapter and redraws; the template must exist
     * whenever the adapter does.
     */
    public void refreshHasBeenUpload() {
        if (mAdapterShipmentCapture != null) {
            mAdapterShipmentCapture.setUpdatingAction(mMediaFileCaptureTemplate.hasBeenUploaded);
            mAdapterShipmentCapture.notifyDataSetChanged();
        }
    }


    /**
     * Shown by switchAction for status NO_UPLOADED_UPLOAD_ENABLE; confirming in the dialog still
     * starts the upload.
     */
    public void showAllUnfilled() {
        onDisplayToastDialogConfirm(true, getString(R.string.message_shipment_capture_status_necessary_filled_all_not));
    }

    /**
     * True only while a task exists and is not paused; after cleanUploadTask it is false.
     */
    public boolean isUploadStartedNotCompleted() {
        return (uploadTask == null) ? false : !uploadTask.isPaused();
    }

    /**
     * Finishes the screen 2000 ms later unless it is already finishing by then; nothing is
     * scheduled when the save view is null.
     */
    public void postFinished() {
        if (mSaveAction != null && !isFinishing()) {
            mSaveAction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        finishActivity();
                    }
                }
            }, 2000);
        }

    }

    @Override
    public void showDialogLoading() {
        super.showDialogLoading();
    }

    /**
     * Upload button handler. A submitted template closes the screen and a running upload is
     * paused. Otherwise the status selects a confirm prompt, a fresh start or a resume.
     * NOT_UPLOADED_UPLOAD_DISABLE and unknown statuses do nothing but re-render.
     */
    public void switchAction() {
        if (mMediaFileCaptureTemplate != null) {
            if (mMediaFileCaptureTemplate.isSubmit) {
                finishActivity();
                return;
            }
            if (isUploadStartedNotCompleted()) {
                onPauseUploadTaskAction();
            } else {
                switch (PojoHelper.getStatus(mMediaFileCaptureTemplate)) {
                    case MediaFileCaptureTemplate.NO_UPLOADED_UPLOAD_ENABLE:
                        showAllUnfilled();
                        break;
                    case MediaFileCaptureTemplate.NOT_UPLOAD_ALL_FILLED:
                        uploadStart();
                        break;
                    case MediaFileCaptureTemplate.SOME_UPLOADED:
                    case MediaFileCaptureTemplate.ALL_UPLOADED:
                        uploadResume();
                        break;
                    default:
                        break;
                }
                renderDataStatus();
            }
        }
    }

    /**
     * Recomputes button text, enablement and title from the current state, and returns early after
     * onDestroy or while finishing. Without a template, whether a load is running decides between
     * the loading and no-data texts. A submitted template shows an enabled done button, whose
     * click closes the screen through switchAction.
     */
    public void renderDataStatus() {
        if (mTextViewUploadAction == null || mCaptureActionMode == null || isFinishing()) {
            return;
        } else if (mMediaFileCaptureTemplate == null) {
            if (loadTemplateTask == null) {
                mTextViewUploadAction.setText(R.string.message_data_none);
                mTextViewUploadAction.setEnabled(false);
                mSaveAction.setEnabled(false);
            } else {
                mTextViewUploadAction.setText(R.string.message_loading);
                mTextViewUploadAction.setEnabled(false);
                mSaveAction.setEnabled(false);
            }
        } else {
            if (mMediaFileCaptureTemplate.isSubmit) {
                mTextViewUploadAction.setText(R.string.action_shipment_task_capture_status_done);
                mTextViewUploadAction.setEnabled(true);
                mSaveAction.setEnabled(false);
            } else {
                // No-order mode always uses the template name as title. Other modes fall back to
                // the mode's title resource when the name is empty. A missing type leaves the
                // title unchanged.
                String mTitle = getIntent().getStringExtra(ACTIVITY_TYPE);

                if (StringUtil.isNotEmpty(mTitle)) {
                    switch (mTitle) {
                        case ACTIVITY_TYPE_NO_ORDER:
                            setActivityNavTitle(mMediaFileCaptureTemplate.templateName);
                            break;

                        default:
                            if (StringUtil.isNotEmpty(mMediaFileCaptureTemplate.templateName)) {
                                setActivityNavTitle(mMediaFileCaptureTemplate.templateName);
                            } else {
                                setActivityNavTitle(getString(mCaptureActionMode.getTitleStringRes()));
                            }
                            break;
                    }
                }


                // While an upload runs, the button shows the mode's paused-format string filled
                // with the two counts, and saving is blocked.
                if (isUploadStartedNotCompleted()) {
                    int[] status = PojoHelper.getUploadAndTotalCount(mMediaFileCaptureTemplate);
                    mTextViewUploadAction.setText(getString(mCaptureActionMode.getButtonUploadPausedStringRes(), status[0], status[1]));
                    mTextViewUploadAction.setEnabled(true);
                    mSaveAction.setEnabled(false);
                } else {
                    switch (PojoHelper.getStatus(mMediaFileCaptureTemplate)) {
                        // Nothing is uploadable yet, so upload stays disabled. Saving is allowed
                        // once the second count is above zero, a template name is set, or the
                        // remark has text.
                        case MediaFileCaptureTemplate.NOT_UPLOADED_UPLOAD_DISABLE: {
                            mTextViewUploadAction.setText(mCaptureActionMode.getButtonStringRes());
                            mTextViewUploadAction.setEnabled(false);
                            int[] status = PojoHelper.getUploadAndTotalCount(mMediaFileCaptureTemplate);
                            mSaveAction.setEnabled(status[1] > 0 || isTemplateNameNotEmpty() || isRemarkEmpty());
                            break;
                        }
                        case MediaFileCaptureTemplate.NO_UPLOADED_UPLOAD_ENABLE:
                        case MediaFileCaptureTemplate.NOT_UPLOAD_ALL_FILLED:
                            mTextViewUploadAction.setText(mCaptureActionMode.getButtonStringRes());
                            // Upload needs a template name here; saving is always enabled.
                            mTextViewUploadAction.setEnabled(isTemplateNameNotEmpty());
                            mSaveAction.setEnabled(true);
                            break;
                        case MediaFileCaptureTemplate.SOME_UPLOADED:
                        // After a partial or full upload, the button shows the two counts through
                        // the mode's uploading string, and both actions are enabled.
                        case MediaFileCaptureTemplate.ALL_UPLOADED: {
                            int[] status = PojoHelper.getUploadAndTotalCount(mMediaFileCaptureTemplate);
                            mTextViewUploadAction.setEnabled(true);
                            mSaveAction.setEnabled(true);
                            mTextViewUploadAction.setText(getString(mCaptureActionMode.getButtonUploadingStringRes(), status[0], status[1]));
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * True when getRemark returns non-empty text; a null or empty remark gives false.
     */
    private boolean isRemarkEmpty() {
        return !TextUtils.isEmpty(getRemark());
    }

    private boolean isTemplateNameNotEmpty() {
        return null != mMediaFileCaptureTemplate && !TextUtils.isEmpty(mMediaFileCaptureTemplate.templateName);
    }

    /**
     * Loads the template in the background behind the loading dialog. A template already in memory
     * is returned unchanged. A fetch failure shows a dialog that finishes the screen, and the task
     * returns null.
     */
    public class LoadTemplateTask extends AsyncTask<Void, Void, MediaFileCaptureTemplate> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showFetchLoading();
        }

        @Override
        protected MediaFileCaptureTemplate doInBackground(Void... params) {
            if (mMediaFileCaptureTemplate != null) {
                return mMediaFileCaptureTemplate;
            } else {
                MediaFileCaptureTemplate mTmpMediaFileCaptureTemplate = null;
                try {
                    // The mode decides where the template comes from.
                    mTmpMediaFileCaptureTemplate = mCaptureActionMode.fetchTemplate();
                } catch (Exception e) {
                    // publishProgress moves the error dialog onto the main thread, because
                    // doInBackground cannot touch the UI.
                    publishProgress();
                }
                return mTmpMediaFileCaptureTemplate;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if (!isFinishing()) {
                final DialogConfirm dialog = new DialogConfirm(ActivityShipmentMonitoringCapture.this);
                dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        finishActivity();
                    }
                });
                dialog.setConfirmLabel(getString(R.string.common_ok));
                dialog.setTextContent(getString(R.string.notification_server_error_data));
                dialog.show();
            }
        }

        /**
         * Clears the running-task field before binding, so renderDataStatus treats the load as
         * over. A template restored in the meantime is not overwritten, but the loading dialog is
         * still hidden.
         */
        @Override
        protected void onPostExecute(MediaFileCaptureTemplate template) {
            super.onPostExecute(template);
            loadTemplateTask = null;
            if (!isFinishing()) {
                if (!mRestoredRefreshed.get()) {
                    bindBodyControl(template);
                }
                hideFetchLoading();
            }
        }
    }

    @Override
    public void onRefresh() {
        initCaptureEnvAndCheckLocalMediaFile();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Applies the same empty/non-empty flip test as the adapter's watcher, using the field
     * mLastTextEmpty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (StringUtil.isEmpty(s) ^ mLastTextEmpty) {
            mLastTextEmpty = StringUtil.isEmpty(s);
            renderDataStatus();
        }
    }

    /**
     * Estimates server time by adding the local time elapsed since the load. Example: server time
     * 1,000,000 loaded at local 400,000 gives 1,060,000 at local 460,000. With nothing loaded,
     * both fields are zero and the result is the local time.
     */
    public long getCurrentTimestamp() {
        return System.currentTimeMillis() - mLocalTimestampLoaded + mServerTimestampLoaded;
    }

    private void onLoadServerTimestampAction() {
        new LoadServerTimestampAsyncTask().execute(2);
    }

    /**
     * Tries up to four times, stopping at the first positive value or the first exception. The
     * returned value is always 0, so onPostExecute checks the field instead. Trace: failures at i
     * = 0, 1 and 2 each increment i, and the fourth failure sees i = 3 > 2 and stops.
     */
    public class LoadServerTimestampAsyncTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... params) {
            try {
                int i = 0;
                while (true) {
                    long timestamp = BizShipmentMonitoring.getInstance().getServerTimeStamp();
                    if (timestamp > 0) {
                        // The local time is recorded together with the server value, so the pair
                        // stays consistent for getCurrentTimestamp and isServerTimestampAvailable.
                        mLocalTimestampLoaded = System.currentTimeMillis();
                        mServerTimestampLoaded = timestamp;
                        break;
                    }
                    if (i > 2) {
                        break;
                    }
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0L;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            // A value still at zero after all attempts leads to a warning dialog that closes the
            // screen.
            if (!isFinishing() && mServerTimestampLoaded == 0) {
                onDisplayWarningDialogConfirm(getString(R.string.notification_settings_new_messages));
            }
        }
    }


    /**
     * Lazily creates the page info used by every tracking call in this screen.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("PackagingMonitor");
        }
        return mPageTrackInfo;
    }

    public String getTaskNum() {
        return getIntent().getStringExtra(TASK_NUM);
    }

    /**
     * The remark is the input of the first non-media group. It is null when there is no template,
     * no step list or no such group.
     */
    public String getRemark() {
        String result = null;
        if (mMediaFileCaptureTemplate != null && mMediaFileCaptureTemplate.stepList != null) {
            for (MediaFileCaptureGroup group : mMediaFileCaptureTemplate.stepList) {
                if (!group.isMedia) {
                    result = group.localInput;
                    break;
                }
            }
        }
        return result;
    }

    public String getReason() {
        return getIntent().getStringExtra(FAILED_REASON);
    }

    /**
     * Task name of the template; null before the template is loaded.
     */
    public String getNoOrderName() {
        if (mMediaFileCaptureTemplate != null) {
            return mMediaFileCaptureTemplate.taskname;
        } else {
            return null;
        }
    }

    /**
     * Reuses one dialog with empty button labels and a click listener that does nothing. The
     * screen finishes when the dialog is dismissed, and a posted runnable also finishes it after
     * 2000 ms if it is still open. Requires the upload view, which onDestroy sets to null.
     */
    public final void showDialogAndFinished(String message) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        mDialog.setCancelable(false);
        final DialogConfirm dialog = mDialog;
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {

            }
        });
        dialog.setConfirmLabel("");
        dialog.setCancelLabel("");
        dialog.setTextContent(message);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });
        mTextViewUploadAction.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finishActivity();
                }
            }
        }, 2000);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
