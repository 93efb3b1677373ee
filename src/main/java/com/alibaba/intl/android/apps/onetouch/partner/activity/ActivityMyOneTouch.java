/*
 * Secondary screen that shows the dashboard layout and hosts its fragment as
 * FragmentDashboardSupport. When an employee item is clicked, it opens a child dashboard screen
 * for that item.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.fragment.FragmentDashboard;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardData;

@RouteScheme(scheme_host = "activityMyOneTouch")
public class ActivityMyOneTouch extends ActivityParentSecondary implements FragmentDashboard.FragmentDashboardSupport {

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_my_one_touch;
    }


    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.dashboard_title);
    }


    @Override
    public void onEmployeeItemClick(DashboardData.EmployeeItem dashboardSubAccount) {
        Intent intent = new Intent();
        intent.setClass(this, ActivityChildDashBoard.class);
        // The clicked item is handed to ActivityChildDashBoard under the dashboardSubAccount extra
        // key.
        intent.putExtra("dashboardSubAccount", dashboardSubAccount);
        startActivity(intent);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // The tracking info is created on the first call and reused afterwards, so every call
        // returns the same DashBoard/D02 object.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("DashBoard", "D02");
        }
        return mPageTrackInfo;
    }

}
