/*
 * Shows one inquiry's detail by hosting a FragmentInquiryDetail built from the launching intent's
 * extras. onCreate reads the extras first and then puts the fragment into content_frame, so the
 * fragment gets the values read for this launch. Pressing back logs an event and clears the cached
 * "FeedbackMessage" preferences before the screen closes.
 */
package android.alibaba.hermes.email.activity;

import android.alibaba.hermes.R;
import android.alibaba.hermes.email.fragment.FragmentInquiryDetail;
import android.alibaba.hermes.email.sdk.pojo.Chargement;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

public class ActivityInquiryDetail extends ActivityParentSecondary {

    private FragmentInquiryDetail mFragmentMessageDetail;

    private int mPosition;

    private String mEncryFeedbackId;

    private String mEncryTradeId;

    private String mMobileEncryptFeedbackId;

    private String mMobileEncryptTradeId;

    private String mTradeId;

    private String mSubject;

    private Chargement mChargement;

    private PageTrackInfo mPageTrackInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRuntime();
        onReplaceByFragmentDetail();
    }

    /**
     * Each extra is read only when present, so an absent one keeps its default: 0 for the position
     * and null for the others. The "_feedback_id" extra is stored in mEncryFeedbackId, while the
     * mobile ids and "_encry_trade_id" come from their own keys.
     */
    private void initRuntime() {
        if (getIntent() == null) {
            finishActivity();
            return;
        } else {
            if (getIntent().hasExtra("_item_position")) {
                mPosition = getIntent().getIntExtra("_item_position", 0);
            }
            if (getIntent().hasExtra("_subject_info")) {
                mSubject = getIntent().getStringExtra("_subject_info");
            }
            if (getIntent().hasExtra("_chargement_info")) {
                mChargement = getIntent().getParcelableExtra(
                        "_chargement_info");
            }
            if (getIntent().hasExtra("_mobile_encry_feedback_id")) {
                mMobileEncryptFeedbackId = getIntent().getStringExtra(
                        "_mobile_encry_feedback_id");
            }
            if (getIntent().hasExtra("_mobile_encry_trade_id")) {
                mMobileEncryptTradeId = getIntent().getStringExtra(
                        "_mobile_encry_trade_id");
            }
            if (getIntent().hasExtra("_feedback_id")) {
                mEncryFeedbackId = getIntent().getStringExtra(
                        "_feedback_id");
            }
            if (getIntent().hasExtra("_encry_trade_id")) {
                mEncryTradeId = getIntent().getStringExtra(
                        "_encry_trade_id");
            }
            if (getIntent().hasExtra("_trade_id")) {
                mTradeId = getIntent().getStringExtra("_trade_id");
            }
        }
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_inquiry_detailtitle);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_message;
    }


    /**
     * The fragment is created once and reused, and replace swaps out whatever content_frame holds.
     * The fragment is given getPageInfo(), so its tracking uses this page's name; commit schedules
     * the transaction rather than running it at once.
     */
    public void onReplaceByFragmentDetail() {
        if (mFragmentMessageDetail == null) {
            mFragmentMessageDetail = FragmentInquiryDetail.newInstance(mPosition, mSubject, mEncryFeedbackId, mEncryTradeId, mTradeId,
                    mMobileEncryptFeedbackId, mMobileEncryptTradeId, mChargement, getPageInfo());
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, mFragmentMessageDetail);
        fragmentTransaction.commit();
    }
    @Override
    public void onBackPressed() {
        // The event is logged before the cache is cleared and the parent's back handling closes
        // the screen.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back","",0);
        AppCacheSharedPreferences.clearCacheByName(this, "FeedbackMessage");
        super.onBackPressed();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on the first call with a page name and code, then reused, so the fragment and
        // this activity share one tracking object.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("MessageDetail", "A07");
        }
        return mPageTrackInfo;
    }
}
