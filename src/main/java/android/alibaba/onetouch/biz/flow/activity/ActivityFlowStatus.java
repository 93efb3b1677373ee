/*
 * Hosts the flow status screen. It reads a business id and type from the launching intent, either
 * as extras or as URI query parameters, and places a FragmentFlowStatus built from them into the
 * content container. The fragment calls back into setActivityTitle to set the navigation title.
 * onNewIntent repeats the read and the fragment replacement, so a new intent reloads the screen
 * with its own id.
 */
package android.alibaba.onetouch.biz.flow.activity;

import android.alibaba.onetouch.biz.flow.constants.AnalyticsPageInfoConstants;
import android.alibaba.onetouch.biz.flow.constants.IntentExtrasNamesConstants;
import android.alibaba.onetouch.biz.flow.fragment.FragmentFlowStatus;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;

/**
 * The scheme host lets the route bus open this page from a URL; in that case the id and type
 * arrive as query parameters rather than extras.
 */
@RouteScheme(scheme_host ="oneTouchFlowStatus")
public class ActivityFlowStatus extends ActivityParentSecondary implements FragmentFlowStatus.FragmentFlowStatusSupport{

    private String mBizId;
    private String mBizType;

    /**
     * Created on the first request and reused afterwards; the field is inherited from the base
     * activity.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo(AnalyticsPageInfoConstants._PAGE_ONE_TOUCH_FLOW_STATUS, AnalyticsPageInfoConstants._PAGE_ONE_TOUCH_FLOW_STATUS_ROUTE_ID);
        }
        return mPageTrackInfo;
    }


    /**
     * setIntent must run before initRuntimeEnv, which reads getIntent(); in the other order the
     * old id and type would be loaded again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initRuntimeEnv();
        initBodyControl();
    }

    @Override
    protected void setNavigationCloseIcon() {
        super.setNavigationCloseIcon();
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            // Extras win over the URI. When the extra is absent and the intent has no data,
            // getData() returns null, and the exception lands in the catch; the id keeps its
            // earlier value, and the type is not read at all.
            if(getIntent().hasExtra(IntentExtrasNamesConstants._BIZ_ID)) {
                mBizId = getIntent().getStringExtra(IntentExtrasNamesConstants._BIZ_ID);
            }else{
                mBizId = getIntent().getData().getQueryParameter(IntentExtrasNamesConstants._BIZ_ID);
            }

            if(getIntent().hasExtra(IntentExtrasNamesConstants._BIZ_TYPE)) {
                mBizType = getIntent().getStringExtra(IntentExtrasNamesConstants._BIZ_TYPE);
            }else{
                mBizType = getIntent().getData().getQueryParameter(IntentExtrasNamesConstants._BIZ_TYPE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // The id and type go to the fragment as arguments, so they survive fragment recreation.
        FragmentFlowStatus mFragmentFlowStatus = FragmentFlowStatus.newInstance(mBizId,mBizType);
        mFragmentFlowStatus.setFragmentFlowStatusSupport(this);
        // replace removes any fragment that an earlier intent put into the same container.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_content_activity_order_status,mFragmentFlowStatus).commit();
    }

    @Override
    public void setActivityTitle(String title){
        setActivityNavTitle(title);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_order_status;
    }
}
