/*
 * Screen for handing a shipment-monitoring task to another account, in two modes chosen by the
 * type extra that startGood or startFactory puts in the launching intent. The goods mode sends the
 * typed account straight to BizShipmentMonitoring through the ForwardTask background job. The
 * factory mode first looks up the partner behind the typed phone, checks it is not the task owner,
 * asks for confirmation and then calls forwardFactoryTask through PlatformSupport's async worker.
 * Both modes end by filling one shared result Intent for the caller and closing the screen, or by
 * showing a warning and staying open. The dialogs are shared state: mDialog is reused by every
 * warning and closing message, while mDialogWarningConfirm only carries the partner confirmation.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodFinishedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStrongRelationException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.support.onetouch.model.ForwardInfo;

import unnamed.TextValidator;

public class ActivityTaskForwardTemplate extends ActivityParentSecondary implements TextWatcher, View.OnClickListener {
    public static final String _TYPE_GOODS = "good";
    public static final String _TYPE_FACTORY = "factory";
    public static final String _TASK_ID = "task_id";
    public static final String _TASK_TYPE = "type";
    public static final String _TASK_DETAIL = "task_detail";
    public static final int REQUEST_CODE = 4;
    public static final int RESULT_CODE = 5;
    /**
     * Input holding the target account; every submit path reads its text, and the hybrid result
     * can fill it.
     */
    protected EditText mNameEt;
    /**
     * Created lazily by getResultIntent so that every result written during the screen's life goes
     * into the same Intent.
     */
    protected Intent mActivityResultIntent;
    /**
     * Single dialog reused by showWarning, showDialogAndFinished and
     * showForwardSucDialogAndFinish; each of them resets it before showing.
     */
    private DialogConfirm mDialog;
    private View mSubmitV;
    private View mDeleteV;
    /**
     * Confirmation dialog for the looked-up partner, kept apart from mDialog so a warning cannot
     * overwrite its listener.
     */
    private DialogConfirm mDialogWarningConfirm;
    /**
     * Last ForwardInfo returned by the hybrid page; only its task account is used, to fill
     * mNameEt.
     */
    private ForwardInfo mForwardInfo;


    private static final String _FORWARD_URL = "https://activity.tradeportal.example/helpcenter/partner_task_switch.html?taskId=";
    @Override
    public void onNavIconLeftClickAction() {
        // The back event is tracked after the superclass has handled the press, the same order as
        // in onBackPressed.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "backPress", "", 0);
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed so that neither stays attached to the window of the destroyed
        // activity.
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mDialogWarningConfirm != null) {
            mDialogWarningConfirm.dismiss();
        }
    }

    /**
     * Goods launch carries only the id and type; no task detail extra is added, so code that reads
     * the detail must stay on the factory branch.
     */
    public static void startGood(Activity activity, String taskId) {
        Intent intent = new Intent(activity, ActivityTaskForwardTemplate.class);
        intent.putExtra(_TASK_ID, taskId);
        intent.putExtra(_TASK_TYPE, _TYPE_GOODS);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Factory launch also stores the whole TaskFactoryDetail, which canForward reads for the owner
     * id and requestForward reads for state codes and date.
     */
    public static void startFactory(Activity activity, TaskFactoryDetail taskDetail) {
        Intent intent = new Intent(activity, ActivityTaskForwardTemplate.class);
        intent.putExtra(_TASK_ID, taskDetail.getTaskId());
        intent.putExtra(_TASK_DETAIL, taskDetail);
        intent.putExtra(_TASK_TYPE, _TYPE_FACTORY);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent() == null || !getIntent().hasExtra(_TASK_ID)) {
            return;
        }
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();
        // The input gets this activity as TextWatcher, so afterTextChanged drives the submit and
        // delete views from here on.
        mNameEt = (EditText) findViewById(R.id.forward_phone_et);

        mDeleteV = findViewById(R.id.delete_v);
        // Delete button and submit start hidden and disabled until afterTextChanged finds valid
        // text.
        mDeleteV.setVisibility(View.GONE);
        mDeleteV.setOnClickListener(this);

        mNameEt.addTextChangedListener(this);
        mSubmitV = findViewById(R.id.task_forward_submit_v);
        mSubmitV.setOnClickListener(this);
        mSubmitV.setEnabled(false);

        // The null check lets this view be absent from whichever of the two layouts was inflated.
        if (findViewById(R.id.select_email_tv) != null) {
            findViewById(R.id.select_email_tv).setOnClickListener(this);
        }
    }

    @Override
    protected final int getLayoutContent() {
        // Same type test as everywhere else: the value "good" picks the goods layout, any other
        // value or a missing extra picks the factory layout.
        return _TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE)) ? R.layout.activity_shipment_monitoring_task_goods_forward : R.layout.activity_shipment_monitoring_task_forward;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once and cached; its page name, task_good_forward or task_factory_forward,
        // prefixes every analytics event this screen sends.
        if (mPageTrackInfo == null) {
            if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
                mPageTrackInfo = new PageTrackInfo("task_good_forward");
            } else {
                mPageTrackInfo = new PageTrackInfo("task_factory_forward");
            }
        }
        return mPageTrackInfo;
    }

    @Override
    public final String getActivityNavTitle() {
        return getString(R.string.otp_forward_title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.task_forward_submit_v) {
            requestForward();
        } else if (v.getId() == R.id.select_email_tv) {
            // The task id is appended to the help-page address, and the page comes back through
            // onActivityResult with request code 3.
            jumpToUrl(_FORWARD_URL + getIntent().getStringExtra(_TASK_ID), "");
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "select_email", "status=start", 0);
        } else if (v.getId() == R.id.delete_v) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "delete", "status=start", 0);
            // Clearing the text reruns afterTextChanged, which resets the delete button and the
            // submit state.
            mNameEt.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the hybrid page opened by jumpToUrl
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("ForwardInfo")) {
                mForwardInfo = data.getParcelableExtra("ForwardInfo");
                // Every step of the chain is checked because the hybrid page may return no data or
                // no account; setting the text enables submit through afterTextChanged when the
                // account passes validation.
                if (mNameEt != null && mForwardInfo != null && mForwardInfo.getData() != null && mForwardInfo.getData().getTaskAccount() != null) {
                    mNameEt.setText(mForwardInfo.getData().getTaskAccount());
                }
            }
        }
    }

    public void requestForward() {
        // Entry for the submit button: goods type forwards at once when the field has text, any
        // other type first resolves the partner by phone.
        if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
            if (!TextUtils.isEmpty(mNameEt.getText().toString())) {
                onPostFeedbackTaskAction(mNameEt.getText().toString());
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "forward", "status=start", 0);
            }
        } else {
            requestForName();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "getPartner", "status=start", 0);
        }
    }

    public void jumpToUrl(final String url, String trackId) {
        // A null or empty track id becomes an empty string before it is saved and attached to the
        // request.
        if (TextUtils.isEmpty(trackId)) {
            trackId = "";
        }
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            saveActivityId(trackId);
            HybridRequest request = new HybridRequest(url, "");
            request.pageName = url;
            request.pageTrackId = trackId;
            request.enableAnimation = true;
            request.ignoreDefaultExtParams = false;
            request.menuFlag = 0;
            // Request code 3 is the value onActivityResult checks to pick up the returned
            // ForwardInfo.
            HybridInterface.getInstance().openRequestForResult(this, request, 3);
        }
    }

    public boolean canForward(PartnerInfo partnerInfo) {
        // Goods tasks are always allowed; for factory tasks the partner's ali id is compared with
        // the task owner's id.
        if (_TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE))) {
            return true;
        } else {
            TaskFactoryDetail taskFactoryDetail = getIntent().getParcelableExtra(_TASK_DETAIL);
            String aliId = taskFactoryDetail.getOwnerId();
            // TextUtils.equals treats two nulls as equal, so a partner and owner both lacking an
            // id also count as the same account and are refused.
            if (TextUtils.equals(partnerInfo.partnerAliId, aliId)) {
                showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.otp_forward_same_ali_id_alert_content));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "getPartner", "status=forwardSelf", 0);
                // Returning false means onThen shows no confirmation and nothing is forwarded.
                return false;
            }
        }
        return true;
    }

    public boolean isMyPhone() {
        // A missing account is treated as an empty phone; the comparison is exact text, so 123 and
        // +123 do not match.
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        String accountPhone = accountInfo == null ? "" : accountInfo.phoneNum;
        String phone = mNameEt.getText().toString();
        return TextUtils.equals(accountPhone, phone);
    }

    public void requestForName() {

        // The warning uses the shared mDialog; the lookup below still starts, and its own dialogs
        // may replace this warning.
        if (isMyPhone()) {
            showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.otp_forward_self_phone_alert_content));
        }

        showDialogLoading();
        // Text is captured before the background call so later edits cannot change the phone that
        // the lookup and forward use.
        final String phone = mNameEt.getText().toString();
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<PartnerInfo>() {
            @Override
            public PartnerInfo onDo() throws Exception {
                return PlatformSupport.getBiz().getForwardName(phone);
            }

            @Override
            public void onThen(PartnerInfo partnerInfo) {
                // A null partner means nobody was found for the phone; a non-null partner goes on
                // to the owner check and then the confirmation dialog.
                if (partnerInfo != null) {
                    if (canForward(partnerInfo)) {
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(ActivityTaskForwardTemplate.this.getPageInfo().getPageName(), "getPartner", "status=success", 0);
                        confirmDialog(partnerInfo, phone);
                    }
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(ActivityTaskForwardTemplate.this.getPageInfo().getPageName(), "getPartner", "status=failed", 0);
                    showNoNameFetched();
                }
            }

            @Override
            public void onError(Exception error) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(ActivityTaskForwardTemplate.this.getPageInfo().getPageName(), "getPartner", "status=failed", 0);
                // Network or lookup exceptions share one generic warning; unlike onThen, no
                // partner data is available here.
                showFechError();

            }

            @Override
            public void onFinal() {
                // Runs after success or failure so the loading dialog never outlives the request.
                dismissDialogLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                // The worker is told the callbacks no longer matter once the activity is
                // finishing.
                return isFinishing();
            }
        });
    }

    public void requestForward(final String phone, final PartnerInfo partnerInfo) {
        // Loading dialog opened here and closed in onFinal, whichever way the request ends.
        showDialogLoading(false);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "forward", "status=start", 0);

        // Type and id are read on the calling thread and captured as finals for onDo.
        final boolean isGood = _TYPE_GOODS.equals(getIntent().getStringExtra(_TASK_TYPE));
        final String taskId = getIntent().getStringExtra(_TASK_ID);
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<Boolean>() {
            @Override
            public Boolean onDo() throws Exception {
                Boolean isSuccess;
                if (isGood) {
                    isSuccess = PlatformSupport.getBiz().forwardGoodTask(taskId, phone);
                } else {
                    // Missing task detail leaves both state codes null and the begin date at zero,
                    // while the partner fields always come from the confirmed partner.
                    TaskFactoryDetail taskFactoryDetail = getIntent().getParcelableExtra(_TASK_DETAIL);
                    String mobileSubstateCode = null;
                    String mobileStateCode = null;
                    long stateBeginDate = 0;
                    if (taskFactoryDetail != null) {
                        mobileSubstateCode = taskFactoryDetail.getMobileSubStateCode();
                        mobileStateCode = taskFactoryDetail.getMobileStateCode();
                        stateBeginDate = taskFactoryDetail.getStateBeginDate();
                    }
                    isSuccess = PlatformSupport.getBiz().forwardFactoryTask(taskId, phone, mobileStateCode,
                            mobileSubstateCode, partnerInfo.partnerAliId, partnerInfo.partnerUserName, partnerInfo.partnerId,
                            partnerInfo.partnerName, stateBeginDate);
                }
                return isSuccess;
            }

            @Override
            public void onThen(Boolean aBoolean) {
                // A null answer counts as a failure, so only an explicit true reaches
                // onForwardSuccess.
                aBoolean = aBoolean == null ? false : aBoolean;
                if (aBoolean) {
                    onForwardSuccess();
                } else {
                    onForwardFailed();
                }
            }

            @Override
            public void onError(Exception error) {
                // Each known factory error writes its status passer into the result, shows a
                // message that closes the screen, and drops the task from local storage; the
                // result is set first so it is present when the activity finishes.
                if (error instanceof TaskFactoryExpiredException) {
                    ActivityResultHelper.setResultContinue(ActivityTaskForwardTemplate.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildExpired(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_expired));
                    PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
                } else if (error instanceof TaskFactoryStatusChangedException) {
                    ActivityResultHelper.setResultContinue(ActivityTaskForwardTemplate.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildCancel(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.otp_task_error_changed));
                    PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
                } else if (error instanceof TaskFactoryNotFoundException) {
                    ActivityResultHelper.setResultContinue(ActivityTaskForwardTemplate.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildNotFound(null, getIntent().getStringExtra(_TASK_ID)));
                    showDialogAndFinished(getString(R.string.opt_task_not_found));
                    PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
                } else {
                    // Any other error keeps the screen open with a warning so the user can try
                    // again.
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(ActivityTaskForwardTemplate.this.getPageInfo().getPageName(), "forward", "status=failed", 0);
                    showWarning(getString(R.string.otp_forward_get_partner_failed_title), getString(R.string.otp_forward_failed));
                }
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

    public void showNoNameFetched() {
        showWarning(getString(R.string.otp_forward_get_partner_failed_title), getString(R.string.otp_forward_get_partner_failed_content));
    }

    public void showFechError() {
        showWarning(getString(R.string.otp_forward_same_ali_id_alert_title), getString(R.string.shipment_factory_network_error));
    }

    /**
     * Forward succeeded: the task is removed locally, the caller gets the forwarded status, and
     * the screen closes after a short message.
     */
    public void onForwardSuccess() {
        PlatformSupport.getBiz().asyncDeleteTaskFactory(getIntent().getStringExtra(_TASK_ID));
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "forward", "status=success", 0);
        setTaskFactoryForwardedSuccessResult();
        showForwardSucDialogAndFinish();
    }

    /**
     * Lazily creates the one result Intent; later calls return the same object, so result helpers
     * keep adding to it.
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    public void setTaskFactoryForwardedSuccessResult() {
        ActivityResultHelper.setResultContinue(ActivityTaskForwardTemplate.this, getResultIntent(), TaskFactoryStatusChangePasser.BuildForward(null, getIntent().getStringExtra(_TASK_ID)));
    }

    public void onForwardFailed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "forward", "status=failed", 0);
        // The empty title leaves only the failure text; the dialog has no dismiss listener, so the
        // screen stays open.
        showWarning("", getString(R.string.otp_forward_failed));
    }

    public void confirmDialog(final PartnerInfo partnerInfo, final String phone) {
        // Labels and title are set only on first creation, while the click listener and text are
        // replaced on every call so they match the current partner and phone.
        if (mDialogWarningConfirm == null) {
            mDialogWarningConfirm = new DialogConfirm(this);
            mDialogWarningConfirm.setConfirmLabel(getString(R.string.action_ok));
            mDialogWarningConfirm.setCancelLabel(getString(R.string.action_cancel));
            mDialogWarningConfirm.setCustomTitle(getString(R.string.warning_important));
        }
        mDialogWarningConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Only the positive button continues to the real forward request; cancel
                        // just closes the dialog.
                        requestForward(phone, partnerInfo);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        });
        // Both placeholders are filled from the partner, for example partnerUserName userA and
        // partnerName CompanyB give a message naming userA of CompanyB; both fields must be
        // non-null, since String.replace throws on a null replacement.
        mDialogWarningConfirm.setTextContent(getString(R.string.otp_forward_get_partner_info_content)
                .replace("{partnerName}", partnerInfo.partnerUserName)
                .replace("{partnerCompany}", partnerInfo.partnerName));

        // The show call is skipped when the dialog is already up, so repeated taps only refresh
        // its content.
        if (!mDialogWarningConfirm.isShowing()) {
            mDialogWarningConfirm.show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // One validity test drives both views: valid text enables submit and shows the delete
        // button, anything else disables and hides them.
        mSubmitV.setEnabled(TextValidator.isValid(s));
        if (mDeleteV != null) {
            if (TextValidator.isValid(s)) {
                mDeleteV.setVisibility(View.VISIBLE);
            } else {
                mDeleteV.setVisibility(View.GONE);
            }
        }
    }

    public final void showForwardSucDialogAndFinish() {
        // Shares mDialog with showWarning and showDialogAndFinished, so every listener and label,
        // and the title a warning set, is set again here rather than carried over.
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        // No buttons and not cancelable, so the message is closed only by the dismiss listener
        // path or the timer below.
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(getString(R.string.otp_forward_success));
        mDialog.setCustomTitle(getString(R.string.otp_forward_title));
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Both the dismiss listener and the delayed runnable check isFinishing, so
                // whichever comes second does not finish the screen a second time.
                if (!ActivityTaskForwardTemplate.this.isFinishing()) {
                    ActivityTaskForwardTemplate.this.finishActivity();
                }
            }
        });

        // The screen closes on its own 2000 ms after the success message, posted through the
        // submit view's message queue.
        mSubmitV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityTaskForwardTemplate.this.isFinishing()) {
                    ActivityTaskForwardTemplate.this.finishActivity();
                }
            }
        }, 2000);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public final void showWarning(String title, String message) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        // Warning dialog has only the OK button, and clearing the dismiss listener stops a
        // previous closing message from finishing the screen when the warning is dismissed.
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
            }
        });
        mDialog.setConfirmLabel(getString(R.string.action_ok));
        mDialog.setCancelLabel("");
        mDialog.setTextContent(message);
        mDialog.setCustomTitle(title);
        mDialog.setOnDismissListener(null);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public final void showDialogAndFinished(String msg) {
        if (mDialog == null) {
            mDialog = new DialogConfirm(this);
        }
        // The title is not set here, so it keeps whatever the last use of mDialog gave it.
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(msg);
        // Dismissing this dialog always finishes the screen, and the timer below closes it after
        // 2000 ms if nothing else has.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });

        mSubmitV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityTaskForwardTemplate.this.isFinishing()) {
                    ActivityTaskForwardTemplate.this.finishActivity();
                }
            }
        }, 2000);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void onPostFeedbackTaskAction(String forwardMail) {
        // Goods forwards run in ForwardTask, whose progress, errors and result are handled on the
        // main thread in onPreExecute and onPostExecute.
        new ForwardTask().execute(2, forwardMail);
    }

    /**
     * Background job for goods tasks; an exception thrown by the post is kept in mError and
     * handled in onPostExecute instead of escaping the background thread.
     */
    public class ForwardTask extends AsyncTask<String, Void, Boolean> {
        Exception mError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogWorking(ActivityTaskForwardTemplate.this.getString(R.string.message_shipment_task_forwarding), false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // No parameters means nothing to send, which onPostExecute reports as a plain failure
            // toast.
            if (params == null || params.length == 0) {
                return false;
            } else {
                try {
                    // params[0] is sent as the forward target together with the task id from the
                    // launching intent.
                    return BizShipmentMonitoring.getInstance().postForwardTaskFeedback(ActivityTaskForwardTemplate.this,
                            ActivityTaskForwardTemplate.this.getIntent().getStringExtra(_TASK_ID), params[0]);
                } catch (TaskGoodFinishedException e) {
                    mError = e;
                } catch (TaskGoodStrongRelationException e) {
                    mError = e;
                } catch (TaskGoodStatusChangedException e) {
                    mError = e;
                } catch (TaskGoodExpiredException e) {
                    mError = e;
                } catch (Exception e) {
                    mError = e;
                }
                // Every caught exception ends here with false, and mError tells onPostExecute
                // which case occurred.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Nothing is shown once the activity is finishing, not even the loading dialog
            // dismissal.
            if (ActivityTaskForwardTemplate.this.isFinishing()) {
                return;
            }

            dismissDialogLoading();

            // Expired tasks report BuildExpire, while status-changed, finished and strong-relation
            // errors all report BuildStatusChanged; each deletes the cached good and closes with
            // its own message.
            if (mError != null && mError instanceof TaskGoodExpiredException) {
                ActivityResultHelper.setResultContinue(ActivityTaskForwardTemplate.this, getResultIntent(), TaskGoodStatusChangePasser.BuildExpire(getIntent().getStringExtra(_TASK_ID)));
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(ActivityTaskForwardTemplate.this.getString(R.string.otp_task_error_expired));
            } else if (mError != null && mError instanceof TaskGoodStatusChangedException) {
                ActivityResultHelper.setResultContinue(ActivityTaskForwardTemplate.this, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra(_TASK_ID)));
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(ActivityTaskForwardTemplate.this.getString(R.string.otp_task_error_changed));
            } else if (mError != null && mError instanceof TaskGoodFinishedException) {
                ActivityResultHelper.setResultContinue(ActivityTaskForwardTemplate.this, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra(_TASK_ID)));
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(ActivityTaskForwardTemplate.this.getString(R.string.otp_task_error_finish));
            } else if (mError != null && mError instanceof TaskGoodStrongRelationException) {
                ActivityResultHelper.setResultContinue(ActivityTaskForwardTemplate.this, getResultIntent(), TaskGoodStatusChangePasser.BuildStatusChanged(getIntent().getStringExtra(_TASK_ID)));
                BizShipmentMonitoring.getInstance().asyncDeleteTaskGood(getIntent().getStringExtra(_TASK_ID));
                showDialogAndFinished(ActivityTaskForwardTemplate.this.getString(R.string.ot_task_error_strong_relation));
            } else {
                // Unlisted exceptions are cleared here and treated like a plain false result.
                mError = null;
                if (result != null && result) {
                    // On success the captured media for this task are deleted, the caller is told
                    // through setResultForForward, and the screen closes at once without a dialog.
                    MediaFileCapturedManager.asyncDelete(getIntent().getStringExtra(_TASK_ID), null);
                    Toast.makeText(ActivityTaskForwardTemplate.this, R.string.message_shipment_task_forward_success, Toast.LENGTH_LONG).show();
                    ActivityResultHelper.setResultForForward(ActivityTaskForwardTemplate.this, getResultIntent(), getIntent().getStringExtra(_TASK_ID));
                    finishActivity();
                } else {
                    // Failure only shows a toast and leaves the screen open with the typed account
                    // for another try.
                    Toast.makeText(ActivityTaskForwardTemplate.this, R.string.otp_task_forward_failure, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


}
