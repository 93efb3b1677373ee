/*
 * Settings screen with a fixed layout and localized title. It logs a "Back" analytics event on the
 * back key, tagged with its lazily built page tracking info.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.pnf.dex2jar0;

@RouteScheme(scheme_host = "settings")
public class ActivitySettings extends ActivityParentSecondary {

	@Override
	protected int getLayoutContent() {
		return R.layout.activity_settings;
	}

	@Override
	public String getActivityNavTitle() {
		return getString(R.string.otp_setting_title);
	}

	@Override
	public void onBackPressed() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		super.onBackPressed();
		// The event fires after the default back handling. It takes the page name from
		// getPageInfo, an empty label and value 0.
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo()
				.getPageName(), "Back",
				"", 0);
	}
	
	@Override
	public PageTrackInfo getPageInfo() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// The info is built once and cached in the inherited field, so later calls return the same
		// object.
		if(mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("Settings", "C02");
		}

		return mPageTrackInfo;
	}
}
