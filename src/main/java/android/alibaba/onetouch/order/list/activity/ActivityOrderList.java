/*
 * Shows an order list filtered by a bill state taken from the launching intent. initRuntimeEnv
 * reads the "billState" and "isfullScreen" extras, falling back to "QUERY_ALL" and false, and
 * initBodyControl builds a FragmentOrderList from them for the content panel. onNewIntent stores
 * the new intent and repeats both steps, so a reused instance shows the new filter. Back presses
 * are also sent to analytics under this page's tracking name.
 */
package android.alibaba.onetouch.order.list.activity;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.list.fragment.FragmentOrderList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;

public class ActivityOrderList extends ActivityParentSecondary {

    String mBillState = "QUERY_ALL";
    Boolean mIsFullScreen = false;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initRuntimeEnv reads getIntent(), so without this the previous intent's extras would be
        // read again.
        setIntent(intent);

        //初始化下内部所有环境数据
        initRuntimeEnv();
        //初始化视图布局
        initBodyControl();
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        try {
            if (getIntent().hasExtra("billState")) {
                mBillState = getIntent().getStringExtra("billState");
            } else {
                // Resetting rather than keeping the old value stops a later intent without the
                // extra from inheriting an earlier filter.
                mBillState = "QUERY_ALL";
            }

            if (getIntent().hasExtra("isfullScreen")) {
                mIsFullScreen = getIntent().getBooleanExtra("isfullScreen", false);
            } else {
                mIsFullScreen = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        // Add OrderList Fragment to main content panel
        FragmentOrderList fragmentOrderList = FragmentOrderList.newInstance(mBillState, mIsFullScreen);
        // replace swaps out any list already shown, so rerunning this from onNewIntent does not
        // stack a second fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_content_activity_order_list, fragmentOrderList).commit();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_order_list;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //统计返回
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OrderList", "S02");
        }

        return mPageTrackInfo;
    }
}
