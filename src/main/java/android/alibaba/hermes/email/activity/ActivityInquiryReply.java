/*
 * Composes and sends a reply to one inquiry session. initRuntimeEnv copies the ids, recipient name
 * and subject from the intent, and initBodyControl shows the recipient and subject read-only
 * beside an editable text field. A tap on send checks the text and starts ReplyTask, which sends
 * off the main thread and turns the server's answer into a toast, finishing the page on success.
 * The mSending flag, shared by the tap handler and the task, lets only one reply be in flight.
 */
package android.alibaba.hermes.email.activity;

import android.alibaba.hermes.R;
import android.alibaba.hermes.email.sdk.biz.BizMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.WuaUtil;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * 询盘回复: writes a reply to one inquiry session. The ids come from the detail pages
 * (_target_type, _trade_id, _name_feedback_id, _mobile_encry_feedback_id, _mobile_encry_trade_id,
 * _display_name, _name_subject); a sent reply finishes with RESULT_OK so the caller reloads.
 */
public class ActivityInquiryReply extends ActivityParentSecondary implements View.OnClickListener {

    /**
     * Each of these is null when its extra is missing, and each is passed unchanged to
     * messageReplyNew.
     */
    private String mTargetType;
    private String mTradeId;
    private String mFeedbackId;
    private String mMobileEncryFeedbackId;
    private String mMobileEncryTradeId;
    private String mDisplayName;
    /**
     * Shown but not editable, and sent as the reply's subject.
     */
    private String mSubject;

    private EditText mContentEdit;
    private Button mSendButton;
    private boolean mSending;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        mTargetType = intent.getStringExtra("_target_type");
        mTradeId = intent.getStringExtra("_trade_id");
        mFeedbackId = intent.getStringExtra("_name_feedback_id");
        mMobileEncryFeedbackId = intent.getStringExtra("_mobile_encry_feedback_id");
        mMobileEncryTradeId = intent.getStringExtra("_mobile_encry_trade_id");
        mDisplayName = intent.getStringExtra("_display_name");
        mSubject = intent.getStringExtra("_name_subject");
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_inquiry_reply;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_inquiry_reply);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        TextView toView = (TextView) findViewById(R.id.id_to_activity_inquiry_reply);
        // Reads as the localized "to" label, ": " and the name, e.g. "To: Jane Doe". A missing
        // name leaves just "To: ".
        toView.setText(getString(R.string.messenger_inquiry_to) + ": " + (mDisplayName == null ? "" : mDisplayName));
        TextView subjectView = (TextView) findViewById(R.id.id_subject_activity_inquiry_reply);
        subjectView.setText(mSubject == null ? "" : mSubject);
        mContentEdit = (EditText) findViewById(R.id.id_content_activity_inquiry_reply);
        mSendButton = (Button) findViewById(R.id.id_send_activity_inquiry_reply);
        mSendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_send_activity_inquiry_reply) {
            // Trimmed, so whitespace-only text counts as empty, and the trimmed text is what gets
            // sent.
            String content = mContentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToastMessage(getString(R.string.msg_cannot_empty), Toast.LENGTH_SHORT);
                return;
            }
            // Taps after the first valid one are ignored until ReplyTask's onPostExecute clears
            // the flag.
            if (!mSending) {
                mSending = true;
                new ReplyTask(content).execute(2);
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first request and reused afterwards.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("FeedbackReply");
        }
        return mPageTrackInfo;
    }

    /**
     * Sends the reply; the result is "true" when the server took it, otherwise false or the
     * server's error text.
     */
    class ReplyTask extends AsyncTask<Void, Void, String> {
        private final String mContent;
        /**
         * Set only when the server answered with a ServerStatusException, so onPostExecute can
         * show the generic error instead of a server text.
         */
        private boolean mServerError;

        ReplyTask(String content) {
            mContent = content;
        }

        @Override
        protected void onPreExecute() {
            showDialogLoading();
        }

        @Override
        protected String doInBackground(Void... params) {
            // When getWua returns null, the reply still goes ahead, carrying two empty tokens and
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
                // Positional arguments: subject, text, target type, then the trade and feedback
                // ids in both forms; the two nulls and the tokens fill the remaining slots.
                return BizMessage.getInstance().messageReplyNew(mSubject, mContent, mTargetType, null, mTradeId,
                        mFeedbackId, mMobileEncryFeedbackId, mMobileEncryTradeId, null, umidToken, uaToken, actionTime);
            } catch (ServerStatusException e) {
                e.printStackTrace();
                mServerError = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception returns null, which counts as failure below.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared first so the flag never stays set, even when the activity is finishing.
            mSending = false;
            // While the activity is finishing, neither the dialog nor a toast is touched.
            if (isFinishing()) {
                return;
            }
            dismissDialogLoading();
            // Only the exact text "true" counts as sent. A server exception, null, "" or "false"
            // all give the generic error. Any other text is taken as the server's message and
            // shown as is, and the page stays open for editing.
            if ("true".equals(result)) {
                showToastMessage(getString(R.string.common_message_sent_successfully), Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                finishActivity();
            } else if (mServerError || TextUtils.isEmpty(result) || "false".equals(result)) {
                showToastMessage(getString(R.string.str_server_status_err), Toast.LENGTH_LONG);
            } else {
                showToastMessage(result, Toast.LENGTH_LONG);
            }
        }
    }
}
