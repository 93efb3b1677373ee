/*
 * Shows the forms passed in the intent as a supplier list grouped by company. initBodyControl sets
 * up a vertical RecyclerView with its adapter and then starts JsonParseAsyncTask. Off the UI
 * thread, the task reads a JSON list of FeedbackMessageForm from the intent extra, sorts it by
 * company id and collects the positions where each new company begins. onPostExecute passes those
 * positions and the sorted list, kept in mFeedbackMessageFormArrayList, to the adapter. The same
 * field supplies the product ids sent when the page is tracked.
 */
package android.alibaba.hermes.email.activity;

import android.alibaba.hermes.R;
import android.alibaba.hermes.email.adapter.AdapterInquiryTargetSupplierList;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageForm;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import pnf.this_.object.does.not.Exist;

import unnamed.JsonUtil;

public class ActivityInquiryTargetSupplierList extends ActivityParentSecondary {

    /**
     * Parsed and sorted forms; null until doInBackground assigns it, then read by the adapter
     * hand-off and by page tracking.
     */
    private ArrayList<FeedbackMessageForm> mFeedbackMessageFormArrayList;

    private AdapterInquiryTargetSupplierList mAdapterInquiryTargetSupplierList;
    private RecyclerViewExtended mRecyclerView;

    @Override
    protected void initRuntimeEnv() {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        super.initRuntimeEnv();
        // The forms are read later only from this extra, so without it there is nothing to show
        // and the activity is finished.
        if (!getIntent().hasExtra("_name_feedback_message_form_list")) {
            finishActivity();
        }
    }

    @Override
    protected void initBodyControl() {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        super.initBodyControl();
        mAdapterInquiryTargetSupplierList = new AdapterInquiryTargetSupplierList(this);

        mRecyclerView = (RecyclerViewExtended) findViewById(R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapterInquiryTargetSupplierList);

        // Parsing has not started yet at this point, so the field is still null here; the filled
        // list is passed again in onPostExecute.
        mAdapterInquiryTargetSupplierList.setArrayList(mFeedbackMessageFormArrayList);

        doJsonParseAsyncTask();
    }

    private void doJsonParseAsyncTask() {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        new JsonParseAsyncTask().execute(1, new Void[0]);
    }

    @Override
    protected int getLayoutContent() {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        return R.layout.activity_inquiry_target_supplier_list;
    }

    @Override
    public boolean isNavIconLeftBack() {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        return false;
    }

    @Override
    public String getActivityNavTitle() {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        return getString(R.string.suppliers_list_title);
    }

    @Override
    public HashMap<String, String> getAnalyticsTrackPageEnterParams() {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        HashMap<String, String> params = new HashMap<String, String>();
        // Before the background parse fills the field, this returns an empty map. Each id is
        // appended with a leading comma and the first character is then dropped: ids 11 and 22
        // build ",11,22" and give "11,22".
        if (mFeedbackMessageFormArrayList != null && !mFeedbackMessageFormArrayList.isEmpty()) {
            StringBuilder productIds = new StringBuilder();
            for (FeedbackMessageForm feedbackMessageForm : mFeedbackMessageFormArrayList) {
                productIds.append(",").append(feedbackMessageForm.productInfo.getId());
            }
            params.put("product_id", productIds.substring(1));
        }
        return params;
    }

    @Override
    public PageTrackInfo getPageInfo() {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
    	PageTrackInfo pageInfo = new PageTrackInfo("InquirySupplierList"
                , "E04");
        return pageInfo;
    }

    /**
     * Does the parsing, sorting and section indexing off the UI thread, with a loading dialog
     * shown until it ends.
     */
    public class JsonParseAsyncTask extends AsyncTask<Void, Void, HashSet<Integer>> {

        @Override
        protected void onPreExecute() {
        	boolean a = Exist.a();
        	Exist.b(a ? 1 : 0);
            super.onPreExecute();
            // The dialog stays up until onPostExecute dismisses it, which happens only if the
            // activity is not finishing by then.
            showDialogLoading();
        }

        @Override
        protected HashSet<Integer> doInBackground(Void... params) {
        	boolean a = Exist.a();
        	Exist.b(a ? 1 : 0);
            ArrayList<FeedbackMessageForm> feedbackMessageFormArrayList = null;
            String jsonParams = getIntent().getStringExtra("_name_feedback_message_form_list");
            // A missing or empty extra, or a parse that throws, leaves the list null, so the task
            // returns null and onPostExecute leaves the adapter unchanged.
            if (!TextUtils.isEmpty(jsonParams)) {
                try {
                    feedbackMessageFormArrayList = JsonUtil.parseList(jsonParams, FeedbackMessageForm.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (feedbackMessageFormArrayList == null) {
                return null;
            }

            if (feedbackMessageFormArrayList != null && feedbackMessageFormArrayList.size() > 0) {

                // Sorting is tried up to three times and stops at the first attempt that does not
                // throw; if all three fail, the list keeps its parsed order.
                for (int i = 0; i <= 2; i++) {
                    try {
                        sortFeedbackMessageForms(feedbackMessageFormArrayList);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } // sort
            }

            // The list is stored in the field so that onPostExecute can hand it to the adapter
            // together with the section indexes.
            mFeedbackMessageFormArrayList = feedbackMessageFormArrayList;

            HashSet<Integer> hashSetCompanySectionIndex = new HashSet<Integer>();

            // Records each position whose company id differs from the one before it, i.e. the
            // first row of each company group, which relies on the sort having made equal ids
            // adjacent. Ids A, A, B, C, C give {0, 2, 3}; an empty list gives an empty set.
            String tempCompanyId = ""; 
            for (int position = 0; position < feedbackMessageFormArrayList.size(); position ++) {
                FeedbackMessageForm feedbackMessageForm = feedbackMessageFormArrayList.get(position);
                if (!TextUtils.equals(tempCompanyId, feedbackMessageForm.companyId)) {
                    hashSetCompanySectionIndex.add(position);
                }
                tempCompanyId = feedbackMessageForm.companyId;
            }

            return hashSetCompanySectionIndex;
        }

        private void sortFeedbackMessageForms(ArrayList<FeedbackMessageForm> feedbackMessageFormArrayList) {
        	boolean a = Exist.a();
        	Exist.b(a ? 1 : 0);
            Collections.sort(feedbackMessageFormArrayList, new Comparator<FeedbackMessageForm>() {
                @Override
                public int compare(FeedbackMessageForm lhs, FeedbackMessageForm rhs) {
                	boolean a = Exist.a();
                	Exist.b(a ? 1 : 0);
                    // Null and empty company ids both compare as the empty string, so they sort
                    // ahead of every non-empty id. Collections.sort is stable, so rows of one
                    // company keep their parsed order.
                    String leftCompanyId = lhs.companyId;
                    if (TextUtils.isEmpty(leftCompanyId)) {
                        leftCompanyId = "";
                    }

                    String rightCompanyId = rhs.companyId;
                    if (TextUtils.isEmpty(rightCompanyId)) {
                        rightCompanyId = "";
                    }

                    return leftCompanyId.equals(rightCompanyId) ?
                            0 :
                            leftCompanyId.compareTo(rightCompanyId);
                }
            });
        }

        @Override
        protected void onPostExecute(HashSet<Integer> hashSetCompanySectionIndex) {
        	boolean a = Exist.a();
        	Exist.b(a ? 1 : 0);
            // If the activity is finishing, nothing is touched, not even the loading dialog.
            if (!isFinishing()) {
                dismissDialogLoading();
                // A null or empty set means there is no list to show, so once the dialog closes
                // the adapter is left as it was.
                if (hashSetCompanySectionIndex == null || hashSetCompanySectionIndex.size() == 0) {
                    return;
                }

                if (mAdapterInquiryTargetSupplierList != null) {
                    // The indexes mark where each company section starts in the list handed over
                    // on the next line.
                    mAdapterInquiryTargetSupplierList.setHashSetCompanySectionIndex(hashSetCompanySectionIndex);
                    mAdapterInquiryTargetSupplierList.setArrayList(mFeedbackMessageFormArrayList);
                }

                super.onPostExecute(hashSetCompanySectionIndex);
            }
        }
    }
}
