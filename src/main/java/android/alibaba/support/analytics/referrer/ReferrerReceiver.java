/*
 * Handles the Play install-referrer broadcast. The URL-decoded referrer is cached and merged into
 * the stored channel through TackingChannelUtil. The analytics tracker is then rebuilt with that
 * channel, and a PPC install entry built from the referrer is submitted.
 */
package android.alibaba.support.analytics.referrer;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.IGetAppLangSettingCallback;
import android.alibaba.support.control.ppc.PPCHelper;
import android.alibaba.support.control.ppc.entry.PPCEntry;
import android.alibaba.support.language.LanguageSettingUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * 应用安装后的Google Play会调用 ReferrerReceiver
 */
public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			if (intent != null) {
				// Any other action is ignored, so the receiver reacts only to the install-referrer
				// broadcast.
				if (intent.getAction() != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

					String referrer = intent.getStringExtra("referrer");
					if (referrer != null) {

						// 可以拿到referrer，先对其进行URLDecoder解码（解码格式为UTF-8）
						referrer = URLDecoder.decode(referrer, "UTF-8");
						
						// 将referrer存储于 AppCacheSharedPreferences
						AppCacheSharedPreferences.putCacheString(context.getApplicationContext(), ApkChannelContants._REFERRER, referrer);

						// 添加referrer到追踪的渠道号上
						String channel = null;
						// An empty decoded referrer is still cached above, but it skips the
						// channel update and the PPC submission.
						if (!TextUtils.isEmpty(referrer)) {
							
						    // This reads the channel value that initChannel caches.
						    // addGoogleReferrerTacking then rereads the referrer cached just
						    // above, so that write must come first.
						    channel = AppCacheSharedPreferences.getCacheString(context.getApplicationContext(), ApkChannelContants._CHANNEL);
						    
							if (TextUtils.isEmpty(channel)) {
								channel = ApkChannelContants._UNKNOW_CHANNEL;
							}
							// 添加referrer到要发送给后台的渠道号上
							channel = TackingChannelUtil.addGoogleReferrerTacking(context.getApplicationContext(), channel);

							// The tracker is destroyed and initialized again so it reports the new
							// channel; for example, channel play with referrer a@b becomes
							// play_ab.
							AnalyticsTrackerUtil.destroyAnalyticsTracker();
							AnalyticsTrackerUtil.initialAnalyticsTracker(context.getApplicationContext(), false, channel, new IGetAppLangSettingCallback() {
								@Override
								public String getAppSetLangeuage() {
									return LanguageSettingUtil.getAppLanguageSetting().getLanguage();
								}

							});
							
							// 提交PPC信息
							PPCEntry installPPCEntry = PPCHelper.generateInstallPPCEntry(referrer);
							PPCHelper.submitPPCEntry(installPPCEntry);
						}
					}
				}
			}
		} catch (Exception ex) {
			// A malformed referrer makes URLDecoder.decode throw. That and any other failure is
			// only printed, and the remaining steps are left undone.
			ex.printStackTrace();
		}
	}

}
