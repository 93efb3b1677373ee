/*
 * Shows the dashboard as a page of its own, adding no fragment in code, and answers
 * FragmentDashboard's employee-click callback by opening that employee's dashboard.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.fragment.FragmentDashboard;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardData;

/**
 * 数据看板：单独页面显示 FragmentDashboard，不显示个人信息
 */
public class ActivityDashBoard extends ActivityParentSecondary implements FragmentDashboard.FragmentDashboardSupport {

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_dash_board;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.dashboard_title);
    }

    @Override
    public void onEmployeeItemClick(DashboardData.EmployeeItem employeeItem) {
        // The employee goes under "dashboardSubAccount", the key ActivityChildDashBoard reads in
        // initRuntimeEnv; ActivityHome opens it the same way.
        Intent intent = new Intent();
        intent.setClass(this, ActivityChildDashBoard.class);
        intent.putExtra("dashboardSubAccount", employeeItem);
        startActivity(intent);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on the first call and cached in the inherited field.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("DashBoard", "D01");
        }
        return mPageTrackInfo;
    }
}
