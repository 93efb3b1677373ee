/*
 * App entry screen. On creation it reports the app start-up time once, shows the splash layout,
 * and then hands the guide, sign-in and home screen classes to a presenter, which it starts with
 * initApp.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.track.base.PerformanceTrackInterface;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;

import com.alibaba.intl.android.apps.onetouch.partner.ApplicationOneTouchPartner;
import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.pnf.dex2jar0;

import unnamed.AppEntrancePresenter;

@RouteScheme(scheme_host = "splash")
public class ActivitySplash extends ActivityParentBase {
	/**
	 * APP启动业务访问的对象
	 */
	private AppEntrancePresenter mPresenterAppEntrance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		long start_time = ApplicationOneTouchPartner.getAppStartTime();
		// A positive start time marks a launch not yet reported. For example, a start of 1000 ms
		// and a current time of 3500 ms reports 2500 ms.
		if (start_time > 0) {
			long time = System.currentTimeMillis() - start_time;
			boolean isFirstInstall = ApplicationOneTouchPartner.isNewUser();
			// Zeroing the start time keeps a recreated splash from reporting again.
			ApplicationOneTouchPartner.setAppStartTime(0);
			PerformanceTrackInterface.getInstance().onCommitAppStartUp(isFirstInstall, time);
		}

		// The time is taken before this call and the layout inflation, so neither is counted.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		mPresenterAppEntrance = new AppEntrancePresenter(ActivityUserGuider.class, ActivityMemberSignIn.class, ActivityHome.class);
		mPresenterAppEntrance.initApp(this);
	}

	/**
	 * 当前Activity是否是热补丁模块
	 *
	 * @return true-是热补丁模块
	 */
	protected boolean isHotpatchCheckActivity() {
		// Returns false, so this screen is never treated as a hot-patch check screen.
		return false;
	}
}
