/*
 * Works out the install channel tag used for analytics. initChannel caches a channel taken from
 * the manifest. For website installs that have no key yet, it also takes a channel key from the
 * newest Alibaba_ file in the Downloads folder and folds that key into the cached channel.
 * addGoogleReferrerTacking appends the cached Play referrer to the play or unknown channel.
 */
package android.alibaba.support.analytics.referrer;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.channel.ChannelManager;
import android.alibaba.support.channel.impl.ManifestChannelManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

import unnamed.StringUtil;

public class TackingChannelUtil {
	
	/**
	 * 添加referrer到要发送给后台的渠道号上
	 */
	public static String addGoogleReferrerTacking(Context context, String channel) {
		// Only the play and unknown channels get the referrer. Other channels are returned
		// unchanged, and so is any channel when no referrer is cached.
		if (ApkChannelContants._PLAY_CHANNEL.equals(channel)
				|| ApkChannelContants._UNKNOW_CHANNEL.equals(channel)) {	
			String refererFromPlay = getWebsiteReferrer(context);
			if (!StringUtil.isEmpty(refererFromPlay)) {
				// For channel unknown and referrer x@y the result is unknown_xy, since every @ is
				// removed.
				channel = channel + "_" + refererFromPlay.replaceAll("@", "");
			}
		}

		return channel; 
	}
	
	/**
	 * 获取Google Play传过来的referrer
	 */
	public static String getWebsiteReferrer(Context context) {
		return AppCacheSharedPreferences.getCacheString(context, ApkChannelContants._REFERRER);
	}
	
	public static void initChannel(Context context) {
		
		ChannelManager channelManager = new ManifestChannelManager(context);

		// A channel that is already cached wins. The manifest is read only when none is stored,
		// with unknown as the fallback.
		String channel_key = AppCacheSharedPreferences.getCacheString(context, ApkChannelContants._CHANNEL_KEY);
		String channel = AppCacheSharedPreferences.getCacheString(context, ApkChannelContants._CHANNEL);
		if (StringUtil.isEmpty(channel)) {				
		    channel = channelManager.getChannel();
		    channel = (StringUtil.isEmpty(channel) ? ApkChannelContants._UNKNOW_CHANNEL : channel);  
		    AppCacheSharedPreferences.putCacheString(context, ApkChannelContants._CHANNEL, channel);
		}
		// The Downloads scan runs only for the mobile channel, only while no key is cached, and
		// only when external storage is mounted. Once a key is stored, later calls skip the scan.
		if (ApkChannelContants._WEBSITE_CHANNEL.equals(channel) && StringUtil.isEmpty(channel_key) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator);
			String[] siteFiles = dir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.startsWith("Alibaba_");
				}
			});
			if (siteFiles != null && siteFiles.length > 0) {
				// Strict greater-than keeps the first file on ties. A file reporting modification
				// time 0 is never picked, which leaves the name empty.
				long lastModifiedTime= 0;
				String lastModifiedFileName = "";
				for (String fileName : siteFiles) {
					File siteFile = new File(dir + File.separator + fileName);
					if (siteFile.lastModified() > lastModifiedTime) {
						lastModifiedTime = siteFile.lastModified();
						lastModifiedFileName = siteFile.getName();
					}
				}
				if (!StringUtil.isEmpty(lastModifiedFileName)) {
					//Alibaba_20140410114802_dp_3da1092c2057fb8eb7a2adc49e823269727b961d_ck_10523-01_vc_(null)_3p.apk    Alibaba_20140408113956_dp_15a343e27d3c54d5f72fd5a224c290b34cb04283_ck_10004-01_vc_(null)_3p.apk
					//Alibaba_20140410124739_dp_a08e279929e1a70c68ba3ceb25cc863c090abd71_ck_10005-02_vc_(null)_3p.apk
					//Alibaba_20140408151255_dp_b289606f9f28fc7be0ce50e94bac816cc4dab35f_ck_10005-02_vc_(null)_3p.apk
					
					//check site format if correct
					int beginIndex = lastModifiedFileName.indexOf("ck_");
			        int endIndex = lastModifiedFileName.lastIndexOf("_vc");
			        // The key sits between the first ck_ and the last _vc, and a name lacking
			        // either is skipped.
			        if (beginIndex != -1 && endIndex != -1 && endIndex > beginIndex) {
			        	channel_key = lastModifiedFileName.substring(lastModifiedFileName.indexOf("ck_")+3, lastModifiedFileName.lastIndexOf("_vc"));
			        	AppCacheSharedPreferences.putCacheString(context, ApkChannelContants._CHANNEL_KEY, channel_key);
			        	// For example, Alibaba_x_ck_10005-02_vc_y.apk stores key 10005-02, channel
			        	// mobile_10005-02 and affiliate key 10005:02.
			        	AppCacheSharedPreferences.putCacheString(context, ApkChannelContants._CHANNEL, channel + "_" + channel_key);
			        	
			        	//add affilliate channel
			        	if (channel_key.indexOf("-") != -1) {
			        		AppCacheSharedPreferences.putCacheString(context, ApkChannelContants._CHANNEL_AFFILIATE_KEY, channel_key.replace("-", ":"));
			        	}
			        }
				}
						
			}
		}

	}

}
