/*
 * Screen where the user picks which sub-account a feedback inquiry is assigned to, and then
 * submits that choice. initRuntimeEnv reads the encrypted and plain feedback and trade ids and the
 * sub-account list from the launching intent, and closes the screen if any of them is missing.
 * initBodyControl shows the accounts with the current owner moved to the top and preselects the
 * first row. Tapping a row moves the owner mark and the chosen member seq. The assign button runs
 * AsyncDoAssign, whose outcome is shown as a toast; on success RESULT_OK is returned and the
 * screen closes.
 */
package android.alibaba.hermes.email.activity;

import android.alibaba.hermes.R;
import android.alibaba.hermes.email.adapter.AdapterInqiryAssignAccount;
import android.alibaba.hermes.email.sdk.biz.BizMessage;
import android.alibaba.hermes.email.sdk.pojo.FeedbackAssignResult;
import android.alibaba.hermes.email.sdk.pojo.FeedbackSubAccount;
import android.alibaba.hermes.email.sdk.pojo.FeedbackSubAccountInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.DividerItemDecoration;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.exception.InvokeException;

import java.util.ArrayList;

public class ActivityInquiryAssign extends ActivityParentSecondary implements
        View.OnClickListener, OnItemClickListener {

    private FeedbackSubAccountInfo mSubAccountInfo;
    /**
     * -1 means no account is chosen, and submitAssign does nothing while it holds -1; it keeps -1
     * when the sub-account list is empty.
     */
    private long mAssignAccountSeq = -1;

    /**
     * These ids are sent together with the chosen member seq in the background assign call.
     */
    public String mEncryptFeedbackId;

    public String mEncryptTradeId;

    public String mFeedbackId;

    public String mTradeId;

    private RecyclerViewExtended mListAccount;

    private AdapterInqiryAssignAccount mAdapterAccountList;

    private Button mButtonAssign;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_feedback_assign_account_sel;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.inquiry_assign);
    }

    @Override
    public void onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo()
                .getPageName(), "assign_cancel", "", 0);
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finishActivity();
        }

    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on the first call and reused for every later tracking event on this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("InquiryAssign");
        }
        return mPageTrackInfo;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = this.getIntent();
        // Without an intent there is nothing to assign, so the screen is finished.
        if (intent == null) {
            finishActivity();
            return;
        } else {
            mEncryptFeedbackId = intent.getStringExtra("_name_encry_feedback_id");
            mEncryptTradeId = intent.getStringExtra("_name_encry_trade_id");
            mFeedbackId = intent.getStringExtra("_name_feedback_id");
            mTradeId = intent.getStringExtra("_trade_id");
            mSubAccountInfo = (FeedbackSubAccountInfo)intent.getSerializableExtra("_name_feedback_assign_sub_account_info");

            // Both encrypted ids, both plain ids and the sub-account info must all be present and
            // non-empty, or the screen is finished.
            if (TextUtils.isEmpty(mEncryptFeedbackId) || TextUtils.isEmpty(mEncryptTradeId)) {
                finishActivity();
                return;
            } else if (TextUtils.isEmpty(mFeedbackId) || TextUtils.isEmpty(mTradeId)) {
                finishActivity();
                return;
            } else if (mSubAccountInfo == null) {
                finishActivity();
                return;
            }
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mListAccount = (RecyclerViewExtended) findViewById(R.id.id_list_account_activity_feedback_assign);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListAccount.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, R.drawable.divider_recyclerview);
        mListAccount.addItemDecoration(divider);

        mAdapterAccountList = new AdapterInqiryAssignAccount(this);
        mListAccount.setAdapter(mAdapterAccountList);
        mAdapterAccountList.setOnItemClickListener(this);
        // resetAccountIndex reorders the intent's list in place, so the owner sits in row 0 before
        // the adapter first draws.
        mAdapterAccountList.addArrayList(resetAccountIndex(mSubAccountInfo.subAccountList));
        mAdapterAccountList.notifyDataSetChanged();

        mButtonAssign = (Button) findViewById(R.id.id_assign_activity_feedback_assign);
        mButtonAssign.setOnClickListener(this);

        // Preselects the first row's member, who is the owner when one was flagged; without this,
        // pressing assign before tapping a row would send nothing.
        if (null != mAdapterAccountList.getArrayList() && mAdapterAccountList.getArrayList().size() > 0) {
            FeedbackSubAccount obj = (FeedbackSubAccount) mAdapterAccountList.getArrayList().get(0);
            mAssignAccountSeq = obj.memberSeq;
        }
    }

    /**
     * Finds the first account flagged as owner, removes it by its counted index and inserts it
     * again at index 0, while the other accounts keep their order; the same list object is
     * returned. Example: [A, B(owner), C] stops at cnt 1, becomes [A, C] and then [B, A, C]. With
     * no owner the list comes back unchanged.
     */
    private ArrayList<FeedbackSubAccount> resetAccountIndex(ArrayList<FeedbackSubAccount> accountList) {
        FeedbackSubAccount feedbackSubAccount = null;
        int cnt = 0;
        for (FeedbackSubAccount subAccount:accountList) {
            if (subAccount.isFeedbackOwner) {
                // This feedback's owner to loc first
                feedbackSubAccount = subAccount;
                accountList.remove(cnt);
                // Breaking right after the removal stops the for-each loop before its iterator
                // touches the changed list.
                break;
            }
            cnt++;
        }
        if (feedbackSubAccount != null) {
            accountList.add(0, feedbackSubAccount);
        }
        return accountList;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_assign_activity_feedback_assign) {
            submitAssign();
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        FeedbackSubAccount feedbackSubAccount = (FeedbackSubAccount) mAdapterAccountList.getItem(position);
        if (feedbackSubAccount != null) {
            // Accounts are compared by memberSeq, so exactly the tapped account ends up flagged as
            // owner and the adapter redraws the mark on that row.
            for (FeedbackSubAccount obj:(ArrayList<FeedbackSubAccount>) mAdapterAccountList.getArrayList()) {
                if (obj.memberSeq == feedbackSubAccount.memberSeq) {
                    obj.isFeedbackOwner = true;
                } else {
                    obj.isFeedbackOwner = false;
                }
            }
            mAdapterAccountList.notifyDataSetChanged();
            // This seq is what submitAssign sends.
            mAssignAccountSeq = feedbackSubAccount.memberSeq;
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "account_select", "", 0);
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        // Long clicks are not handled, so they fall through to other handlers.
        return false;
    }

    private void submitAssign() {
        if (mAssignAccountSeq != -1) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "assign_confirm", "", 0);
            new AsyncDoAssign().execute(0);
        }
    }

    /**
     * Runs the assign request off the UI thread and hands the result to onPostExecute; any failure
     * returns null.
     */
    class AsyncDoAssign extends AsyncTask<Void, Void, FeedbackAssignResult> {

        private String mError;

        @Override
        protected FeedbackAssignResult doInBackground(Void... params) {
            try {
                return BizMessage.getInstance().doFeedbackAssignAction(
                        String.valueOf(mAssignAccountSeq), mEncryptFeedbackId,
                        mEncryptTradeId, mFeedbackId, mTradeId);
            } catch (InvokeException e) {
                // Only InvokeException code 1101 stores a message in mError; other codes and other
                // exceptions leave it null, so they reach the generic failure branch.
                if (e.code == 1101) {
                    mError = getResources().getString(R.string.assign_failure);
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(FeedbackAssignResult assignResult) {
            // No toast or result is produced once the activity is already finishing.
            if (!isFinishing()) {
                // The stored error is checked first. Success needs a result whose assignNumber is
                // exactly 1, and anything else, including a null result, is treated as failure;
                // the two failure paths send different responseCode labels.
                if (!TextUtils.isEmpty(mError)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "assign_failed", "responseCode=401", 0);
                    showToastMessage(mError, Toast.LENGTH_SHORT);
                } else if (assignResult != null && assignResult.assignNumber == 1) {
                    showToastMessage(R.string.assign_success, Toast.LENGTH_SHORT);
                    // The result is set before finish so that the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "assign_failed", "responseCode=400", 0);
                    showToastMessage(R.string.assign_failure, Toast.LENGTH_SHORT);
                }
            }
        }
    }

}
