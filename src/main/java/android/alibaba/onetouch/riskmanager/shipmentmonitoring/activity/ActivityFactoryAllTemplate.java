/*
 * Shows the combined screen for one factory task template: a summary of the visitor-info and media
 * parts, a submit button, and empty or error states. It also opens each part's own screen and
 * reports status changes back to the caller. The activity is the view. TemplateFactoryAllPresent
 * is both the presenter (mPresent) and the controller (mController): clicks go to the controller,
 * and the presenter calls back render, the dialog methods, the jump methods and the exit methods.
 * The first load is posted to run after body setup. Every status sent back to the caller goes into
 * one lazily created result Intent through ActivityResultHelper.setResultContinue. When the task
 * turns out to be expired, canceled or not found, this screen also queues a background delete of
 * the stored task with AsyncDeleteTask.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITemplateFactoryAllConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.TemplateFactoryAllPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.route.OneTouchRouteImpl;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.CheckNameDescView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TemplateFactoryAllViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import unnamed.StringUtils;

/**
 * Listens for swipe-to-refresh on the empty state and for clicks on the part rows, the submit
 * button and the error-state retry tip.
 */
public class ActivityFactoryAllTemplate extends ActivityParentSecondary implements ITemplateFactoryAllConcat.ITemplateFactoryAllV, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Intent extra keys: start puts the task id and the parcelable detail under these, and
     * initRuntimeEnv and onActivityResult read them back.
     */
    public  static final String _TASK_DETAIL = "task_detail";
    public  static final String _TASK_ID = "task_id";
    /**
     * Request code that both start overloads use with startActivityForResult, so the caller can
     * tell this screen's result apart.
     */
    public  static final int REQUEST_CODE = 3;

    protected ITemplateFactoryAllConcat.ITemplateFactoryAllPresent       mPresent;
    protected ITemplateFactoryAllConcat.ITemplateFactoryAllController    mController;
    private ITemplateFactoryAllConcat.ITemplateFactoryAllViewAdapter     mViewAdapter;

    protected SwipeRefreshLayout                        mEmptyRefreshV;
    protected ViewStub                                  mEmptyVs;
    protected ViewStub                                  mErrorVs;
    protected View                                      mErrorV;
    protected View                                      mContentV;
    private TextView                                    mCheckFailedV;

    private CheckNameDescView                           mInfoV;
    private CheckNameDescView                           mMediaV;
    private View                                        mSubmitV;

    protected Intent                                    mActivityResultIntent;

    /**
     * Background job that deletes a stored task factory by id. Only onDo does any work; the
     * callbacks are empty and it never reports itself canceled.
     */
    public static class AsyncDeleteTask implements IAsyncWork.Task {
        public final String mTaskId;

        public AsyncDeleteTask(String taskFactoryId) {
            mTaskId = taskFactoryId;
        }

        @Override
        public Object onDo() throws Exception {
            // An empty id skips the delete, and onDo still returns null.
            if (StringUtils.isNotEmpty(mTaskId)) PlatformSupport.getBiz().deleteTaskFactory(mTaskId);
            return null;
        }

        @Override
        public void onThen(Object o) {
        }

        @Override
        public void onError(Exception e) {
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
     * Passes the id and the whole detail, so initRuntimeEnv can fill mDetail and the presenter
     * starts with data. detail must be non-null because getTaskId is called on it.
     */
    public static void start(Activity where, TaskFactoryTemplate detail) {
        Intent i = new Intent(where, ActivityFactoryAllTemplate.class);
        String taskId = detail.getTaskId();
        i.putExtra(_TASK_ID, taskId);
        i.putExtra(_TASK_DETAIL, detail);
        where.startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * Passes only the id, so mDetail stays null and the presenter is built with a null detail.
     */
    public static void start(Activity where, String taskFactoryId) {
        Intent i = new Intent(where, ActivityFactoryAllTemplate.class);
        i.putExtra(_TASK_ID, taskFactoryId);
        where.startActivityForResult(i, REQUEST_CODE);
    }

    private DialogConfirm mDialog;
    private TaskFactoryTemplate mDetail;

    /**
     * All result writes share this one Intent, so later setResultContinue calls write into the
     * same object as earlier ones.
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) mActivityResultIntent = new Intent();
        return mActivityResultIntent;
    }

    @Override
    public String getActivityNavTextRight() {
        return getString(R.string.otp_task_detail_contract_us);
    }

    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();
    }

    @Override
    public void onNavIconLeftClickAction() {
        // Calls super.onBackPressed directly and skips this class's override, so a nav-icon back
        // is tracked only as "backClick" and not also as "backPress".
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backPress", "", 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current detail across re-creation under the "detail" key.
        // onRestoreInstanceState reads it back.
        outState.putParcelable("detail", mDetail);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mDetail = (TaskFactoryTemplate) savedInstanceState.getParcelable("detail");
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive its window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
        if (mPresent != null) mPresent.onRelease();
        if (mController != null) mController.onRelease();
        // Clears both references after releasing them, so posted runnables and reload see null and
        // do nothing.
        onRelease();
    }

    @Override
    public void jumpChat(String memberLoginId, String userNameNick) {
        OneTouchRouteImpl.getInstance().jumpToChat(this, memberLoginId, userNameNick, this.getPageInfo().getPageName());
    }

    @Override
    public void showLoading() {
        showDialogLoading(false);
    }

    @Override
    public void hideLoading() {
        dismissDialogLoading();
    }

    /**
     * The three render entry points build a view model through mViewAdapter and hand it to
     * render(model).
     */
    @Override
    public void render(TaskFactoryTemplate detail) {
        render(mViewAdapter.buildViewModel(detail));
    }

    @Override
    public void renderError() {
        render(mViewAdapter.buildErrorViewModel());
    }

    @Override
    public void renderEmpty() {
        render(mViewAdapter.buildEmptyViewModel());
    }

    /**
     * Sets the title, then switches on the model type. TYPE_NORMAL shows the content and hides any
     * inflated empty or error view. TYPE_EMPTY hides the content and shows the refresh layout. Any
     * other type is treated as an error.
     */
    public void render(TemplateFactoryAllViewModel model) {
        setActivityNavTitle(model.getTitle());
        switch (model.getType()) {
            // normal content
            case TemplateFactoryAllViewModel.TYPE_NORMAL:
                mContentV.setVisibility(View.VISIBLE);
                // The empty and error views are null until their stubs are first inflated, so they
                // are hidden only if they exist.
                if (mErrorV != null) mErrorV.setVisibility(View.GONE);
                if (mEmptyRefreshV != null) mEmptyRefreshV.setVisibility(View.GONE);

                // Shows the remark line only when the model asks for it. Otherwise the line is
                // hidden.
                if (model.isShowRemark()) {
                    mCheckFailedV.setVisibility(View.VISIBLE);
                    mCheckFailedV.setText(model.getRemark());
                } else {
                    mCheckFailedV.setVisibility(View.GONE);
                }

                // Each part row gets the "finished" drawable, N2 text colour and text, or the "not
                // finished" drawable, B1 colour and text. The media row uses a different finished
                // drawable from the info row.
                if (model.isInfoFinished()) {
                    mInfoV.setIconBackGround(R.drawable.shape_circle_b1_5);
                    mInfoV.setDescColor(getResources().getColor(R.color.color_standard_N2_4));
                    mInfoV.setDesc(getResources().getString(R.string.otp_factoryTemp_all_finished));
                } else {
                    mInfoV.setIconBackGround(R.drawable.shape_circle_n1_6);
                    mInfoV.setDescColor(getResources().getColor(R.color.color_standard_B1_4));
                    mInfoV.setDesc(getResources().getString(R.string.otp_factoryTemp_all_not_finished));
                }

                if (model.isMediasFinished()) {
                    mMediaV.setIconBackGround(R.drawable.shape_circle_b5_6);
                    mMediaV.setDescColor(getResources().getColor(R.color.color_standard_N2_4));
                    mMediaV.setDesc(getResources().getString(R.string.otp_factoryTemp_all_finished));
                } else {
                    mMediaV.setIconBackGround(R.drawable.shape_circle_n1_6);
                    mMediaV.setDescColor(getResources().getColor(R.color.color_standard_B1_4));
                    mMediaV.setDesc(getResources().getString(R.string.otp_factoryTemp_all_not_finished));
                }
                // Both part rows share one jump flag. Submit has its own flag, set from whether
                // both parts are finished.
                mInfoV.setEnabled(model.isJumpEnable());
                mMediaV.setEnabled(model.isJumpEnable());
                mSubmitV.setEnabled(model.isSubmitEnable());
                break;
            // empty content
            case TemplateFactoryAllViewModel.TYPE_EMPTY:
                // INVISIBLE instead of GONE keeps the content's space in the layout while the
                // empty view covers it.
                mContentV.setVisibility(View.INVISIBLE);
                // A ViewStub can be inflated only once. The null check means the inflate and the
                // listener setup happen on the first empty render only.
                if (mEmptyRefreshV == null) {
                    mEmptyRefreshV = (SwipeRefreshLayout) mEmptyVs.inflate();
                    mEmptyRefreshV.setColorSchemeResources(R.color.color_standard_B1_4);
                    mEmptyRefreshV.setOnRefreshListener(this);
                }
                mEmptyRefreshV.setVisibility(View.VISIBLE);
                if (mErrorV != null) mErrorV.setVisibility(View.GONE);
                break;
            default:
                mContentV.setVisibility(View.INVISIBLE);
                if (mEmptyRefreshV != null) mEmptyRefreshV.setVisibility(View.GONE);
                // Same inflate-once guard for the error view. Its retry tip is wired to onClick,
                // which calls reload.
                if (mErrorV == null) {
                    mErrorV = mErrorVs.inflate();
                    mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
                }
                mErrorV.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void dialogWithConfirm(String content) {
        // All dialogs share the single mDialog. Setting a no-op listener replaces any earlier one,
        // such as the submit listener, so pressing OK here does nothing.
        if (mDialog == null) mDialog = new DialogConfirm(this);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int whichButtonId) {
            }
        });
        mDialog.setConfirmLabel(getString(R.string.common_ok));
        mDialog.setTextContent(content);
        // The show call is skipped if the dialog is already visible; the new text and labels still
        // apply.
        if (!mDialog.isShowing()) mDialog.show();
    }

    @Override
    public void dialogSubmit() {
        if (mDialog == null) mDialog = new DialogConfirm(this);
        // Only the positive button submits, through the presenter, and only while it is not
        // released. Negative and other buttons do nothing.
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int whichButtonId) {
                switch (whichButtonId) {
                    case DialogInterface.BUTTON_NEGATIVE: {
                        break;
                    }
                    case DialogInterface.BUTTON_POSITIVE: {
                        if (mPresent != null) mPresent.submitTemplate();
                        break;
                    }
                }
            }
        });
        mDialog.setConfirmLabel(getString(R.string.common_ok));
        mDialog.setCancelLabel(getString(R.string.common_cancel));
        mDialog.setTextContent(getString(R.string.otp_factoryTemp_all_confirm_content));
        if (!mDialog.isShowing()) mDialog.show();
    }

    @Override
    public final void onRelease() {
        mPresent = null;
        mController = null;
    }

    @Override
    public void jumpInfo(TaskFactoryTemplate detail) {
        ActivityFactoryPartTemplate.startInfo(this, detail);
    }

    @Override
    public void jumpMedia(TaskFactoryTemplate detail) {
        ActivityFactoryPartTemplate.startMedia(this, detail);
    }

    @Override
    public void jumpFinish(TaskFactoryTemplate detail) {
        // Marks the task done with its id, opens the finish screen for it, then closes this one.
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildDone(null, detail.getTaskId()));
        ActivityTaskFinishTemplate.startFactory(this, detail.getTaskId());
        finishActivity();
    }

    @Override
    public void showSubmitFailed(String tips) {
        // Tracks the failure and records a wait-submit status carrying the tips text.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "submit", "status=failed", 0);
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildWaitSubmit(null, tips));
    }

    @Override
    public void showSubmitSuccess(String tips) {
        // Tracks success and records a done status, with tips as the second argument.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "submit", "status=success", 0);
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildDone(null, tips));
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Reads the detail only when the intent has a task id and nothing was restored yet, so a
        // restored detail is not overwritten.
        if (getIntent() != null && getIntent().hasExtra(_TASK_ID) && mDetail == null) {
            // Sets the class loader of TaskFactoryTemplate so the parcelable extra can be
            // unmarshalled. When start was called with only an id, getParcelableExtra returns
            // null.
            getIntent().setExtrasClassLoader(TaskFactoryTemplate.class.getClassLoader());
            mDetail = (TaskFactoryTemplate) getIntent().getParcelableExtra(_TASK_DETAIL);
        }
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();
        // The adapter must exist before any render call, because the render entry points use it.
        mViewAdapter = new ViewAdapterImp();

        mContentV = findViewById(R.id.template_factory_all_content_v);

        mEmptyVs = (ViewStub) findViewById(R.id.template_factory_all_empty_v);
        mErrorVs = (ViewStub) findViewById(R.id.template_factory_all_error_v);

        mCheckFailedV = (TextView) findViewById(R.id.template_factory_all_failed_v);

        mInfoV = (CheckNameDescView) findViewById(R.id.template_factory_all_info_cnd);
        mInfoV.setOnClickListener(this);
        mInfoV.setIcon(R.drawable.task_factory_template_info_gray);
        mInfoV.setName(getResources().getString(R.string.otp_factoryTemp_all_visitor));
        mInfoV.setInfo(getResources().getString(R.string.otp_factoryTemp_all_visitor_desc));

        mMediaV = (CheckNameDescView) findViewById(R.id.template_factory_all_medias_cnd);
        mMediaV.setOnClickListener(this);
        mMediaV.setName(getResources().getString(R.string.otp_factoryTemp_all_media));
        mMediaV.setInfo(getResources().getString(R.string.otp_factoryTemp_all_media_desc));
        mMediaV.setIcon(R.drawable.task_factory_template_photo_gray);

        mSubmitV = findViewById(R.id.template_factory_all_submit_v);
        mSubmitV.setOnClickListener(this);

        // The presenter gets the intent's task id and whatever detail initRuntimeEnv or restore
        // supplied, which may be null.
        String id = getIntent().getStringExtra(_TASK_ID);
        mPresent = new TemplateFactoryAllPresent(id, this, mDetail);
        // The controller is the same presenter object seen through its controller interface, so
        // onRelease clears two references to one object.
        mController = (TemplateFactoryAllPresent) mPresent;
        // Posting defers the first load until the submit view's message queue runs it, after body
        // setup. The null check covers a destroy that happens before the post runs.
        mSubmitV.post(new Runnable() {
            @Override
            public void run() {
                if (mPresent != null) mPresent.initial();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child screen may report that the task was canceled, expired or not found. That result
        // is passed on to this screen's caller, the task is deleted in the background, and this
        // screen closes without reading any detail.
        TaskFactoryStatusChangePasser backPasser = ActivityResultHelper.getResultTaskFactory(resultCode, data);
        if (backPasser != null) {
            // String.valueOf turns a null changeStateTo into "null", which falls through to
            // default instead of throwing in the string switch.
            switch (String.valueOf(backPasser.changeStateTo)) {
                case "opt_canceled":
                case "opt_expired":
                case "opt_not_found":
                    ActivityResultHelper.setResultContinue(this, getResultIntent(), backPasser);
                    PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(backPasser.taskId));
                    finishActivity();
                    return;
                default:
                    break;
            }
        }

        // Otherwise, looks for an updated detail returned by a part screen. Null means there is
        // nothing to apply.
        TaskFactoryTemplate detail = ActivityFactoryPartTemplate.getResultDetail(requestCode, resultCode, data);
        if (detail != null) {
            if (mDetail == null) mDetail = (TaskFactoryTemplate) getIntent().getParcelableExtra(_TASK_DETAIL);
            boolean isUploading = ActivityFactoryPartTemplate.getResultDetailHasUploaded(requestCode, resultCode, data);
            // The two values from PojoHelper.getUploadedAndAll go into the uploading status as its
            // two counts, along with the finished flag of each part.
            int[] uploadInfo = PojoHelper.getUploadedAndAll(detail.getMediaInfo());
            if (isUploading)
                ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildUploading(null, detail.getTaskId(), uploadInfo[0], uploadInfo[1], detail.isInfosFinished(), detail.isMediasFinished()));
            mDetail = detail;
            // Re-runs the presenter with the new detail so the summary reflects the part screen's
            // changes.
            mPresent.initialWith(mDetail);
        }
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_template_factory_all;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once. Its page name, "task_factory_template", tags every analytics event on this
        // screen.
        if (mPageTrackInfo == null) mPageTrackInfo = new PageTrackInfo("task_factory_template");
        return mPageTrackInfo;
    }

    @Override
    public final String getActivityNavTitle() {
        return getResources().getString(R.string.otp_factoryTemp_all_title);
    }

    @Override
    public final void onRefresh() {
        // Swipe on the empty view and the error retry tip both go through reload.
        reload();
    }

    /**
     * Each click is tracked with the screen's page name and then passed to the controller. The
     * retry tip is not tracked and just reloads.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_refresh_network_unavailable_tips) {
            reload();
        } else if (id == R.id.template_factory_all_info_cnd) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "clickInfo", "", 0);
            mController.onClickInfo();
        } else if (id == R.id.template_factory_all_medias_cnd) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "clickMedia", "", 0);
            mController.onClickMedia();
        } else if (id == R.id.template_factory_all_submit_v) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "submit", "status=start", 0);
            mController.onClickSubmit();
        }
    }

    protected final void reload() {
        // Null-safe because onRelease may have cleared the presenter before a late click or
        // refresh.
        if (mPresent != null) mPresent.initial();
    }

    @Override
    public void exitWithDetailExpired() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.otp_task_error_expired));
        PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(getIntent().getStringExtra(_TASK_ID)));
    }

    @Override
    public void exitWithDetailCanceled() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.otp_task_error_changed));
        PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(getIntent().getStringExtra(_TASK_ID)));
    }

    @Override
    public void exitWithDetailNotFound() {
        ActivityResultHelper.setResultContinue(this, getResultIntent(), TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
        showDialogAndFinished(getString(R.string.opt_task_not_found));
        PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(getIntent().getStringExtra(_TASK_ID)));
    }

    /**
     * Shows a message that cannot be canceled and then closes the screen. Either dismissal or a
     * 2000 ms timer finishes the activity, so for example with no tap the screen closes about 2 s
     * after this call.
     */
    public final void showDialogAndFinished(String message) {
        if (mDialog == null) mDialog = new DialogConfirm(this);
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int whichButtonId) {
            }
        });
        // Empty labels are set for both buttons, so the dialog shows only the message.
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(message);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });
        mSubmitV.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer checks isFinishing so it does not finish again if dismissal already
                // did.
                if (!isFinishing()) finishActivity();
            }
        }, 2000);
        if (!mDialog.isShowing()) mDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contrat_us, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        // The contact-us menu item goes to the controller's chat action and counts as handled.
        // Other items go to the superclass.
        if (item.getItemId() == R.id.contrat_us) {
            mController.onClickChat();
        } else {
            returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    /**
     * Turns a TaskFactoryTemplate into the view model that render shows. Empty and error models
     * carry only the title.
     */
    class ViewAdapterImp implements ITemplateFactoryAllConcat.ITemplateFactoryAllViewAdapter {
        private ViewAdapterImp() {
        }

        @Override
        public TemplateFactoryAllViewModel buildViewModel(TaskFactoryTemplate detail) {
            String title = getString(R.string.otp_factoryTemp_all_title);
            boolean infoF = detail.isInfosFinished();
            boolean mediaF = detail.isMediasFinished();
            // Submit is enabled only when both parts are done. For example, info finished but
            // media not gives submitF false.
            boolean submitF = infoF && mediaF;
            // True when PojoHelper says the detail is not waiting to upload. It is passed as the
            // model's last constructor argument.
            boolean infoTC = !PojoHelper.isWaitUpload(detail);
            String remark;
            // Uses the server's checking reasons as the remark when present, and falls back to a
            // default hint otherwise.
            if (StringUtils.isNotEmpty(detail.getReasonsOfChecking())) remark = detail.getReasonsOfChecking();
            else remark = getString(R.string.otp_factoryTemp_all_default_hint);
            return new TemplateFactoryAllViewModel(title, infoF, mediaF, submitF, true, remark, infoTC);
        }

        @Override
        public TemplateFactoryAllViewModel buildEmptyViewModel() {
            return TemplateFactoryAllViewModel.newEmpty(getString(R.string.otp_factoryTemp_all_title));
        }

        @Override
        public TemplateFactoryAllViewModel buildErrorViewModel() {
            return TemplateFactoryAllViewModel.newError(getString(R.string.otp_factoryTemp_all_title));
        }
    }
}
