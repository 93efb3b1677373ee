/*
 * Composes and sends a new inquiry. initRuntimeEnv reads the route and extras into fields, and
 * initBodyControl then fills the subject and text from the parsed form, so it needs those fields
 * set first. A tap on send checks the inputs and starts SendTask, which picks the target and sends
 * off the main thread. Its onPostExecute shows the outcome and, on success, may jump to the GLP
 * result page before finishing. The mSending flag, shared by the tap handler and the task, lets
 * only one send run at a time.
 */
package android.alibaba.hermes.email.activity;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.email.sdk.biz.BizMessage;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageForm;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageSendStatus;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.WuaUtil;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.JsonUtil;

/**
 * 发询盘: writes a new inquiry to a supplier. Reached by the "message_send" route: memberId (the
 * supplier) and activity_id come from the URI, the inquiry form (product or company, subject,
 * default text) from the "_name_feedback_message_form" JSON extra and the origin from
 * "_from_page". A "get latest price" inquiry shows the GLP result page once sent.
 */
@RouteScheme(scheme_host = "message_send")
public class ActivityInquiryEditor extends ActivityParentSecondary implements View.OnClickListener {

    /**
     * Null when the intent has no URI, the URI is not hierarchical, or it lacks memberId. It is
     * then also null as the fallback target.
     */
    private String mMemberId;
    private String mFromPage;
    /**
     * Null when the extra is missing or empty or fails to parse. Every later use checks for null
     * first.
     */
    private FeedbackMessageForm mForm;

    private EditText mSubjectEdit;
    private EditText mContentEdit;
    /**
     * True from the accepted tap until onPostExecute, so a second tap in between starts no second
     * task.
     */
    private boolean mSending;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        Uri data = intent.getData();
        // getQueryParameter throws UnsupportedOperationException on an opaque URI such as a
        // mailto: one, so that case is skipped.
        if (data != null && data.isHierarchical()) {
            mMemberId = data.getQueryParameter("memberId");
        }
        mFromPage = intent.getStringExtra("_from_page");
        String formJson = intent.getStringExtra("_name_feedback_message_form");
        if (!TextUtils.isEmpty(formJson)) {
            // A parse failure is only logged, and the page carries on as if no form had been
            // given.
            try {
                mForm = JsonUtil.fromJson(formJson, FeedbackMessageForm.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_inquiry_editor;
    }

    @Override
    public String getActivityNavTitle() {
        return isGetLatestPrice() ? getString(R.string.get_latest_price_title) : getString(R.string.messenger_inquiry_detailtitle);
    }

    /**
     * Either signal is enough: the origin "get_latest_price", or a form whose isLastPrice is set.
     * The result chooses the title, the default text and whether the GLP result page opens after
     * sending.
     */
    private boolean isGetLatestPrice() {
        return "get_latest_price".equals(mFromPage) || (mForm != null && mForm.isLastPrice);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSubjectEdit = (EditText) findViewById(R.id.id_subject_activity_inquiry_editor);
        mContentEdit = (EditText) findViewById(R.id.id_content_activity_inquiry_editor);
        Button sendButton = (Button) findViewById(R.id.id_send_activity_inquiry_editor);
        sendButton.setOnClickListener(this);
        // The subject is the form's subject, or the product's subject when that is empty, or "".
        // For example, subject "" with a product subject "Steel pipe" fills in "Steel pipe". The
        // text is the form's defaultContent, else the GLP text, else the interested-in-product
        // text.
        if (mForm != null) {
            String subject = mForm.subject;
            if (TextUtils.isEmpty(subject) && mForm.productInfo != null) {
                subject = mForm.productInfo.getSubject();
            }
            mSubjectEdit.setText(subject == null ? "" : subject);
            mContentEdit.setText(!TextUtils.isEmpty(mForm.defaultContent) ? mForm.defaultContent
                    : getString(isGetLatestPrice() ? R.string.contact_supplier_glp_default_content
                    : R.string.contact_supplier_i_interested_in_your_product));
        } else {
            // Without a form the interested-in-product text is always used, even when _from_page
            // asks for GLP; the title still follows isGetLatestPrice.
            mContentEdit.setText(R.string.contact_supplier_i_interested_in_your_product);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_send_activity_inquiry_editor) {
            // Both values are trimmed, so whitespace-only input counts as empty, and the trimmed
            // text is what gets sent.
            String subject = mSubjectEdit.getText().toString().trim();
            String content = mContentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(content)) {
                showToastMessage(getString(R.string.msg_cannot_empty), Toast.LENGTH_SHORT);
                return;
            }
            // The empty check runs first, so an empty field still shows its toast while a send is
            // running. A valid tap during a send is ignored without notice.
            if (!mSending) {
                mSending = true;
                new SendTask(subject, content).execute(2);
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first request and reused afterwards.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ContactSupplier");
        }
        return mPageTrackInfo;
    }

    /**
     * The inquiry is about the form's product when there is one, else about the form's company,
     * else about the supplier member of the route.
     */
    class SendTask extends AsyncTask<Void, Void, FeedbackMessageSendStatus> {
        private final String mSubject;
        private final String mContent;
        private boolean mServerError;

        SendTask(String subject, String content) {
            mSubject = subject;
            mContent = content;
        }

        @Override
        protected void onPreExecute() {
            showDialogLoading();
        }

        @Override
        protected FeedbackMessageSendStatus doInBackground(Void... params) {
            String targetType = FeedbackMessageSendStatus.COMPANY_TYPE;
            String targetId = mMemberId;
            String p4pId = null;
            if (mForm != null && mForm.productInfo != null) {
                targetType = FeedbackMessageSendStatus.PRODUCT_TYPE;
                targetId = String.valueOf(mForm.productInfo.getId());
                p4pId = mForm.productInfo.getP4pId();
            } else if (mForm != null && !TextUtils.isEmpty(mForm.companyId)) {
                targetId = mForm.companyId;
            }
            // When getWua returns null, the send still goes ahead, carrying two empty tokens and
            // an action time of 0.
            String umidToken = "";
            String uaToken = "";
            long actionTime = 0L;
            WuaUtil.Wua wua = WuaUtil.getWua(getApplicationContext(), "APP_ID_PLACEHOLDER");
            if (wua != null) {
                umidToken = wua.getUmidToken();
                uaToken = wua.getUaToken();
                actionTime = wua.getActionTime();
            }
            try {
                // The arguments are positional: subject, text, target type and id, and p4pId come
                // from above, the tokens from the Wua, and the null and false ones are fixed for
                // this page.
                return BizMessage.getInstance().messageContactSupplierNew(mSubject, mContent, targetType, targetId,
                        p4pId, null, false, null, umidToken, uaToken, actionTime, false);
            } catch (ServerStatusException e) {
                e.printStackTrace();
                mServerError = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception ends here as null, which onPostExecute treats as failure.
            return null;
        }

        @Override
        protected void onPostExecute(FeedbackMessageSendStatus status) {
            // Cleared before the finishing check so the flag is reset whatever happens next.
            mSending = false;
            // While the activity is finishing, no dialog, toast or navigation is touched.
            if (isFinishing()) {
                return;
            }
            dismissDialogLoading();
            // Success needs a non-null status with sentSuccess set. A null result and a refused
            // send both show the same server-error toast and keep the page open for a retry.
            if (status != null && status.sentSuccess) {
                showToastMessage(getString(R.string.common_message_sent_successfully), Toast.LENGTH_SHORT);
                if (isGetLatestPrice()) {
                    // productId is null when the inquiry had no product, and the GLP page still
                    // gets the route's memberId.
                    String productId = mForm != null && mForm.productInfo != null ? String.valueOf(mForm.productInfo.getId()) : null;
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageGLPResult(ActivityInquiryEditor.this, productId, mMemberId);
                }
                // The result is set before finishing so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finishActivity();
            } else {
                showToastMessage(getString(R.string.str_server_status_err), Toast.LENGTH_LONG);
            }
        }
    }
}
