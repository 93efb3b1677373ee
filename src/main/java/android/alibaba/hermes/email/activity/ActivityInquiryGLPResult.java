/*
 * Shows a success screen after a latest-price request, with one button that opens the inquiry list
 * and one that opens a chat with a member. initRuntimeEnv reads the member and product ids from
 * the launch intent. The chat button and the back key both use those ids through
 * onOpenAtmTalkingAction, which sends the user to sign-in first if no account is logged in. Each
 * action also logs an analytics event under the page info that getPageInfo creates lazily.
 */
package android.alibaba.hermes.email.activity;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.R;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

public class ActivityInquiryGLPResult extends ActivityParentSecondary {

    private Button mInquiryButton;
    private Button mChatButton;
    /**
     * memberId and mProductId stay null unless the launch intent carries "_name_login_id".
     */
    private String memberId;
    private String mProductId;

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mInquiryButton = (Button) findViewById(R.id.id_button_inquiry);
        mInquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AliSourcingHermesRouteImpl.getInstance().jumpToPageInquiryList(ActivityInquiryGLPResult.this);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "GetLatestPriceSuccessResult_EnterInqriyList", "", 0);
            }
        });
        mChatButton = (Button) findViewById(R.id.id_button_back_to_chat);
        mChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpenAtmTalkingAction();
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "GetLatestPriceSuccessResult_BackToChat", "", 0);
            }
        });
    }


    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Both ids are read only when the login id extra is present, so a product id sent without
        // a login id is ignored.
        if (getIntent().hasExtra("_name_login_id")) {
            memberId = getIntent().getStringExtra("_name_login_id");
            mProductId = getIntent().getStringExtra("_product_id");
        }
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.get_latest_price_title);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_glp_result;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the chat action still runs, so pressing
        // back also opens chat or sign-in.
        super.onBackPressed();
        onOpenAtmTalkingAction();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "GetLatestPriceSuccessResult_Back", "", 0);
    }

    private void onOpenAtmTalkingAction() {
        // When no account is logged in, sign-in is started for a result with _REQUEST_ATM_LOGIN
        // and this screen stays open. The chat jump and finishActivity happen only on the
        // logged-in branch.
        if (!BizMember.getInstance().isAccountLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, ActivityMemberSignIn.class);
            startActivityForResult(intent, HermesConstants.RequestCodeConstants._REQUEST_ATM_LOGIN);
        } else {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageContactChattingByMemberId(this, memberId, "", getString(R.string.feedback_card_send_card_indict), mProductId);
            finishActivity();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once with the page name "GetLatestPriceSuccessResult" and "E04", then reused on
        // later calls.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("GetLatestPriceSuccessResult", "E04");
        }
        return mPageTrackInfo;
    }

}
