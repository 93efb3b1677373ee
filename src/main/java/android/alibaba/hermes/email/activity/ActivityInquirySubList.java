/*
 * Shows either one inquiry's session or a grouped inquiry list, chosen by the "_name_has_subject"
 * intent flag. initRuntime reads the intent before super.onCreate. onReplaceByFragmentDetail then
 * places either a FragmentGroupInquiryList built from the parcelled subject list or a
 * FragmentInquirySession built from the feedback and trade ids. Back press lets the group fragment
 * set the result when there is one, logs an event and clears the "FeedbackMessage" cache.
 * getPageInfo names the page from the same flag.
 */
package android.alibaba.hermes.email.activity;

import android.alibaba.hermes.R;
import android.alibaba.hermes.email.fragment.FragmentGroupInquiryList;
import android.alibaba.hermes.email.fragment.FragmentInquirySession;
import android.alibaba.hermes.email.sdk.pojo.SubjectInquiry;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;

import java.util.ArrayList;

@RouteScheme(scheme_host = "myMessageDetail")
public class ActivityInquirySubList extends ActivityParentSecondary {

    private String mEncryptFeedbackId;
    private String mEncryptTradeId;
    private String mTradeId;
    private String mFeedbackId;
    private String mMobileEncryptFeedbackId;
    private String mMobileEncryptTradeId;
    private String messageType;
    private FragmentInquirySession mFragmentMessageList;
    private PageTrackInfo mPageTrackInfo;
    private FragmentGroupInquiryList mFragmentGroupInquiryList;

    private boolean mHasSubject;
    private ArrayList<SubjectInquiry> mSubjectInquiries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initRuntime runs first so that mHasSubject is already set if getPageInfo is called
        // during creation, because the page name is fixed on that first call.
        initRuntime();
        onPageReady();
        super.onCreate(savedInstanceState);
        onReplaceByFragmentDetail();
    }

    @Override
    public String getPerformancePageName() {
        return "FeedbackDetail";
    }

    private void initRuntime() {
        // The extras class loader is set so that the parcelled SubjectInquiry list can be read
        // back.
        getIntent().setExtrasClassLoader(SubjectInquiry.class.getClassLoader());
        mHasSubject = getIntent().getBooleanExtra("_name_has_subject", false);
        if (mHasSubject) {
            messageType = getIntent().getStringExtra("_name_feedback_status");
            mSubjectInquiries = getIntent().getParcelableArrayListExtra("feedback_subject_info");
        } else {
            // Id extras take priority. A URI supplies only the two encrypted ids, so the other
            // four fields stay null.
            if (getIntent().hasExtra("_name_encry_feedback_id")) {
                mEncryptFeedbackId = getIntent().getStringExtra("_name_encry_feedback_id");
                mEncryptTradeId = getIntent().getStringExtra("_name_encry_trade_id");
                mTradeId = getIntent().getStringExtra("_trade_id");
                mFeedbackId = getIntent().getStringExtra("_name_feedback_id");
                mMobileEncryptFeedbackId = getIntent().getStringExtra("_mobile_encry_feedback_id");
                mMobileEncryptTradeId = getIntent().getStringExtra("_mobile_encry_trade_id");
            } else if (getIntent() != null && getIntent().getData() != null) {
                Uri data = getIntent().getData();
                mEncryptFeedbackId = data.getQueryParameter("encryFeedbackId");
                mEncryptTradeId = data.getQueryParameter("encryTradeId");
            }
        }

    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_inquiry_inquirysession);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_message;
    }

    public void onReplaceByFragmentDetail() {

        if (mHasSubject) {
            setActivityNavTitle(getString(R.string.messenger_inquiry_groupinquiry));
            // Each fragment is created once and reused if this method is called again.
            if (mFragmentGroupInquiryList == null) {
                mFragmentGroupInquiryList = FragmentGroupInquiryList.newInstance(mSubjectInquiries, messageType, getPageInfo());
            }
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, mFragmentGroupInquiryList).commit();
        } else {
            if (mFragmentMessageList == null) {
                mFragmentMessageList = FragmentInquirySession.newInstance(mEncryptFeedbackId, mEncryptTradeId, mTradeId, mFeedbackId, mMobileEncryptFeedbackId, mMobileEncryptTradeId, getPageInfo());
            }
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, mFragmentMessageList).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // In group mode, back lets the fragment set the activity result and finishes directly
        // instead of using the default handling. The event and cache clearing below run in both
        // cases.
        if (mFragmentGroupInquiryList != null) {
            mFragmentGroupInquiryList.onCallSetActivityResult();
            finishActivity();
        } else {
            super.onBackPressed();
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
        AppCacheSharedPreferences.clearCacheByName(this, "FeedbackMessage");
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // The page name is fixed on the first call: "GroupMessage" when a subject list is shown,
        // "ReMessage" otherwise.
        if (mPageTrackInfo == null) {
            if (mHasSubject) {
                mPageTrackInfo = new PageTrackInfo("GroupMessage");
            } else {
                mPageTrackInfo = new PageTrackInfo("ReMessage");
            }
        }
        return mPageTrackInfo;
    }
}
