package com.alibaba.mobileim.contact;

import android.content.Context;
import android.content.Intent;

/**
 * Two hooks for profile opening: the first may return a custom Intent, or null to keep the default
 * page.
 */
public interface IYWContactHeadClickCallback {
	/**
	 * 点击聊天界面的对方用户头像，SDK内部会开启一个默认的Contact页面，展示对方用户的一些信息
	 * 如果您想自己处理在哪打开Contact页面，或者不想打开默认的Contact页面，您可以返回自己的intent。
	 * 注意：如果返回null，SDK会自己Open默认的Contact页面
	 * @param context
	 * @param appKey
	 * @param userId
	 * @return 返回您自定义的Contact页面的Intent
	 */
	public Intent onDisposeProfileHeadClick(Context context, String appKey,
			String userId);

	/**
	 * 如果需要SDK直接打开用户自定义的Contact页面，那你可用实现此接口，否则你可以在onDisposeProfileHeadClick接口中自己打开
	 * @param appKey
	 * @param userId
	 * @return 需要自定义的Contact的intent
	 */
	public Intent onShowProfileActivity(String appKey,
			String userId);

}
