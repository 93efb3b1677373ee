/*
 * Shows the notifications of one message group in a secondary screen opened through the
 * "notificationList" route. initRuntimeEnv reads the group id and its display name, and
 * initBodyControl then builds the list fragment from that id, so the id must be read first or the
 * fragment gets null. The name becomes the navigation title.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.fragment.FragmentNotificationList;

@RouteScheme(scheme_host = "notificationList")
public class ActivityNotificationList extends ActivityParentSecondary {

	private String mMessageGroup;
	private String mMessageGroupName;

	@Override
	protected int getLayoutContent() {
		return R.layout.activity_notification_list;
	}

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		mMessageGroupName = getIntent().getStringExtra("messageGroupName");
		mMessageGroup = getIntent().getStringExtra("messageGroup");
		// The URI fallback runs only when the group extra is missing or empty. It then overwrites
		// both fields, so a name passed as an extra is replaced, with null if the URI lacks it.
		if (TextUtils.isEmpty(mMessageGroup)) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				mMessageGroupName = uri.getQueryParameter("messageGroupName");
				mMessageGroup = uri.getQueryParameter("messageGroup");
			}
		}
	}

	@Override
	protected void initBodyControl() {
		super.initBodyControl();
		FragmentNotificationList fragment = FragmentNotificationList
				.newInstance(mMessageGroup);
		// replace leaves only this list fragment in the container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.id_fragment_content_activity_notifcation_list, fragment)
				.commit();
	}

	@Override
	public String getActivityNavTitle() {
		// This can be null when neither source gave a name.
		return mMessageGroupName;
	}

}
