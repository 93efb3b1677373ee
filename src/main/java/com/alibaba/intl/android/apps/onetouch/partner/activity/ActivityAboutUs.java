/*
 * Shows the about-us fragment in the shared single-container layout, titled from resources, and
 * reports itself to analytics as the AboutUs page.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.fragment.FragmentAboutUs;

/**
 * 关于我们：显示 FragmentAboutUs
 */
public class ActivityAboutUs extends ActivityParentSecondary {

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // The fragment goes in after the base setup has run; replace takes out whatever the
        // container already holds, so no second copy is stacked.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_fragment_content_activity_container, new FragmentAboutUs())
                .commit();
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_title_aboutus);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on the first call and kept in the inherited field, so later calls return the same
        // object.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("AboutUs", "C05");
        }
        return mPageTrackInfo;
    }
}
