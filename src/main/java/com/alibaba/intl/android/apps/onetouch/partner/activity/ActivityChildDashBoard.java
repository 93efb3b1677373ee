/*
 * Shows one employee's dashboard: the employee arrives as the Parcelable extra
 * "dashboardSubAccount", is handed to FragmentChildDashboard, and supplies the page title.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.fragment.FragmentChildDashboard;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardData;

/**
 * 子账号数据看板：extra "dashboardSubAccount" 为员工
 */
public class ActivityChildDashBoard extends ActivityParentSecondary {

    private DashboardData.EmployeeItem mEmployeeItem;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // A missing extra leaves this null; the fragment then receives null and the title falls
        // back to the generic dashboard title.
        mEmployeeItem = getIntent().getParcelableExtra("dashboardSubAccount");
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Uses the value read in initRuntimeEnv; if that had not run yet, the fragment would get
        // null.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_fragment_content_activity_container, FragmentChildDashboard.newInstance(mEmployeeItem))
                .commit();
    }

    @Override
    public String getActivityNavTitle() {
        // Example: an employee whose loginId is set shows that loginId as the title; a null item
        // or a null loginId shows dashboard_title.
        return mEmployeeItem != null && mEmployeeItem.loginId != null ? mEmployeeItem.loginId
                : getString(R.string.dashboard_title);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ChildDashBoard", "D02");
        }
        return mPageTrackInfo;
    }
}
