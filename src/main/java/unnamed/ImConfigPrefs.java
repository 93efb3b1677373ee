/*
 * Stores IM settings either per account, by appending the account ID to each key, or shared by all
 * accounts under the bare key. Every read and write first checks PreferenceHelper.enabled: when it
 * is set the call goes through PreferenceHelper, otherwise through the private SharedPreferences
 * file "ywPrefsTools", which is opened once and cached. syncRemoteConfig seeds default shared
 * settings on first use and loads the stored image-URL regexes into CloudChatSyncUtil. At most
 * once a day, or on every call in debug, it downloads a JSON config in a pooled Runnable and
 * writes each key it recognises back through the same setters. A splash image named in that config
 * is saved to storage by cacheRemoteFile.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.presenter.account.IIMConfig;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM配置项的读写（按账号或公共），以及远端内部配置的同步。
 */
public class ImConfigPrefs implements IIMConfig {
	
	/**
	 * Holds the wall-clock millis of the last non-null remote config response. A value of 0 means
	 * none has arrived yet, which makes syncRemoteConfig seed the defaults.
	 */
	private static final String INTERNAL_CONFIG_TIMESTAMP_KEY = "internal_config_timestamp";
	public static final String BLACK_LIST_TIMESTAMP_KEY = "black_list_timestamp_new";
	public static final String CONTACT_STAMP_KEY = "get_contact_stamp";
    
	private static final String TAG = ImConfigPrefs.class.getSimpleName();
	/**
	 * Opened lazily by getPrefs and reused afterwards. It is only read or written when
	 * PreferenceHelper.enabled is false.
	 */
	private SharedPreferences preferences;
	/**
	 * Supplies the ID suffix for per-account keys and the server time that is compared against
	 * ActivityEndTime.
	 */
	private EgoAccount account;

    ImConfigPrefs(EgoAccount account){
		this.account=account;
	}
	
	@Override
	public void setIntPrefs(Context ctx, String key, int config) {
		// A per-account key is the key followed by the account ID, so key "Hintcnplugin1" with ID
		// "u1" becomes "Hintcnplugin1u1". On the fallback path commit() writes synchronously
		// before returning.
		if(PreferenceHelper.enabled){
			PreferenceHelper.putInt(ctx, key + account.getID(), config);
		} else {
			SharedPreferences.Editor editor = getPrefs(ctx).edit();
			editor.putInt(key + account.getID(), config);
			editor.commit();
		}
	}

	@Override
	public void setLongPrefs(Context ctx, String key, long config) {
		if(PreferenceHelper.enabled){
			PreferenceHelper.putLong(ctx, key + account.getID(), config);
		}else{
			SharedPreferences.Editor editor = getPrefs(ctx).edit();
			editor.putLong(key + account.getID(), config);
			editor.commit();
		}
	}
	@Override
	public void setBooleanPrefs(Context ctx, String key, boolean config) {
		if(PreferenceHelper.enabled){
			PreferenceHelper.putBoolean(ctx, key + account.getID(), config);
		} else {
			SharedPreferences.Editor editor = getPrefs(ctx).edit();
			editor.putBoolean(key + account.getID(), config);
			editor.commit();
		}	
	}
	@Override
	public void setStringPrefs(Context ctx, String key, String config) {
		if(PreferenceHelper.enabled){
			PreferenceHelper.putString(ctx, key + account.getID(), config);
		}else{
			SharedPreferences.Editor editor = getPrefs(ctx).edit();
			editor.putString(key + account.getID(), config);
			editor.commit();
		}		
	}
	@Override
	public int getIntPrefs(Context ctx, String key, int defValue) {
		return PreferenceHelper.enabled ? PreferenceHelper.getIntOrDefault(ctx, key + account.getID(), defValue)
				: getPrefs(ctx).getInt(key + account.getID(), defValue);
	}

	@Override
	public long getLongPrefs(Context ctx, String key, long defValue) {
		return PreferenceHelper.enabled ? PreferenceHelper.getLongOrDefault(ctx, key + account.getID(), defValue)
				: getPrefs(ctx).getLong(key + account.getID(), defValue);
	}

	@Override
	public boolean getBooleanPrefs(Context ctx, String key, boolean defValue) {
		return PreferenceHelper.enabled ? PreferenceHelper.getBooleanOrDefault(ctx, key + account.getID(), defValue)
				:getPrefs(ctx).getBoolean(key + account.getID(), defValue);
	}

	private SharedPreferences getPrefs(Context ctx) {
		// Caches the first instance it opens, so the ctx passed on later calls is ignored.
		return preferences != null?preferences:(this.preferences = ctx.getSharedPreferences("ywPrefsTools", Context.MODE_PRIVATE));
	}


	@Override
	public String getStringPrefs(Context ctx, String key, String defValue) {
		return PreferenceHelper.enabled ? PreferenceHelper.getStringOrDefault(ctx, key + account.getID(), defValue)
				: getPrefs(ctx).getString(key + account.getID(), defValue);
	}

	/**
	 * The common variants use the key unchanged, so these values are shared by every account that
	 * uses this store.
	 */
	@Override
	public void setCommonIntPrefs(Context ctx, String key, int config) {
		if(PreferenceHelper.enabled){
			PreferenceHelper.putInt(ctx, key, config);
		}else{
			SharedPreferences.Editor editor = getPrefs(ctx).edit();
			editor.putInt(key, config);
			editor.commit();
		}
	}

	@Override
	public void setCommonLongPrefs(Context ctx, String key, long config) {
		if(PreferenceHelper.enabled){
			PreferenceHelper.putLong(ctx, key, config);
		}else{
			SharedPreferences.Editor editor = getPrefs(ctx).edit();
			editor.putLong(key, config);
			editor.commit();
		}
	}

	@Override
	public void setCommonBooleanPrefs(Context ctx, String key, boolean config) {
		if(PreferenceHelper.enabled){
			PreferenceHelper.putBoolean(ctx, key, config);
		}else{
			SharedPreferences.Editor editor = getPrefs(ctx).edit();
			editor.putBoolean(key, config);
			editor.commit();
		}	
	}

	@Override
	public void setCommonStringPrefs(Context ctx, String key, String config) {
		if(PreferenceHelper.enabled){
			PreferenceHelper.putString(ctx, key, config);
		}else{
			SharedPreferences.Editor editor = getPrefs(ctx).edit();
			editor.putString(key, config);
			editor.commit();
		}
	}

	@Override
	public int getCommonIntPrefs(Context ctx, String key) {
		// An absent key reads as 0.
		return this.getCommonIntPrefs(ctx, key, 0);
	}

	@Override
	public int getCommonIntPrefs(Context ctx, String key,
			int defValue) {
		return PreferenceHelper.enabled ? PreferenceHelper.getIntOrDefault(ctx, key, defValue) : getPrefs(ctx).getInt(key, defValue);
	}
	@Override
	public long getCommonLongPrefs(Context ctx, String key) {
		// On the fallback path an absent key reads as 0, false or "" respectively. With
		// PreferenceHelper, the default is whatever its one-argument getters return.
		return PreferenceHelper.enabled ? PreferenceHelper.getLong(ctx, key) : getPrefs(ctx).getLong(key, 0);
	}

	@Override
	public boolean getCommonBooleanPrefs(Context ctx, String key) {
		return PreferenceHelper.enabled ? PreferenceHelper.getBoolean(ctx, key) : getPrefs(ctx).getBoolean(key, false);
	}

	@Override
	public String getCommonStringPrefs(Context ctx, String key) {
		return PreferenceHelper.enabled ? PreferenceHelper.getString(ctx, key) : getPrefs(ctx).getString(key, "");
	}

	/**
	 * Seeds defaults on first use, refreshes the domain cache from stored values, then may start
	 * the remote refresh. The refresh is asynchronous, so its writes land after this method
	 * returns.
	 */
	void syncRemoteConfig(final Context ctx) {
		long lastUpdateTime = getCommonLongPrefs(ctx, INTERNAL_CONFIG_TIMESTAMP_KEY);
		// Here no response has ever been stored, so known keys get local defaults that later
		// remote values overwrite.
		if(lastUpdateTime == 0){
			setCommonIntPrefs(ctx, "BroadcastReceiverMaxLimite", 30);
			setCommonIntPrefs(ctx, "PublicFeedsRequestPageSize", 10);
			setCommonIntPrefs(ctx, "PublicFeedsRequestTimeInterval", 1800);
			setCommonBooleanPrefs(ctx, "PublicAudioMsgEnable", false);
			setCommonBooleanPrefs(ctx, "PublicLocationMsgEnable", false);
			setCommonStringPrefs(ctx, "qrHost", "qr.chat.example");
			setCommonStringPrefs(ctx, "qrPublicAccountHost", "http://m.shop.example/channel/rgn/pub_account/");
			setCommonIntPrefs(ctx, "AutoGetRecentContactInterval", 60 * 60 * 24);
			setCommonIntPrefs(ctx, "DisableBindPhone", 0);
			setCommonIntPrefs(ctx, "StatusInMsgListInterval", 3600);
			setCommonIntPrefs(ctx, "StatusInChattingDlgInterval", 300);
			setCommonIntPrefs(ctx, "netCheckWhenLoginTimeOut", 1);
			String wlstr = "9efc7d05b932f5f7dabe8ba243f45495,e24a952a4aff18c86f3c8b05ad04961f,3fc3f78fa2e0e99655f3a13e2bee7fe9,8ca618c94b2c45ea8e7a6424976d36aa";
			setCommonStringPrefs(ctx, "ShareSignatureWhitelist", wlstr);
		}
		// This runs on every call, before any refresh. The cache therefore reflects the previously
		// stored regexes, or "" for any never received, even when the fetch below is skipped or
		// fails.
		CloudChatSyncUtil.initDomainCache(getCommonStringPrefs(ctx, "CdnImageUrlRegex"), getCommonStringPrefs(ctx, "TribeImageUrlRegex"), getCommonStringPrefs(ctx, "MobileImImageUrlRegex"));
		// 86400000 ms is 24 hours. After first-run seeding lastUpdateTime is 0, so the difference
		// always exceeds this limit and a fetch follows unless the appId check stops it.
		if(IMChannel.DEBUG || (System.currentTimeMillis() - lastUpdateTime > 86400000)){//一天更新一次
			// 仅在 appId 为 2 时拉取远端配置
			if(IMChannel.getAppId()!= 2){
				WxLog.d(TAG, "appid not WANGXIN, dont getWXConfig");
				return;
			}
			WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
				@Override
				public void run() {
					// This blocking request runs inside the pooled Runnable. A null result leaves
					// all prefs and the timestamp untouched, so the next call tries again.
					byte[] remoteConfig = HttpChannel.getInstance().syncRequestResource(HttpChannel.getWxConfiURL());
					if(remoteConfig != null){
						// The timestamp is stored before parsing, so a body that fails to parse
						// still blocks refetching for the next 24 hours.
						setCommonLongPrefs(ctx, INTERNAL_CONFIG_TIMESTAMP_KEY, System.currentTimeMillis());
						String configJson = new String(remoteConfig);
						if(IMChannel.DEBUG)
							WxLog.d(TAG, "asyncUpdateConfig:" + configJson);
						// Each key is optional and is written only when present. A wrongly typed
						// value makes getInt, getBoolean or getLong throw JSONException, which
						// stops processing at that key; keys written before it stay written.
						try {
							JSONObject json = new JSONObject(configJson);
							if(json.has("BroadcastReceiverMaxLimite")){
								setCommonIntPrefs(ctx, "BroadcastReceiverMaxLimite", json.getInt("BroadcastReceiverMaxLimite"));
							}
							if(json.has("PublicFeedsRequestPageSize")){
								setCommonIntPrefs(ctx, "PublicFeedsRequestPageSize", json.getInt("PublicFeedsRequestPageSize"));
							}
							if(json.has("PublicFeedsRequestTimeInterval")){
								setCommonIntPrefs(ctx, "PublicFeedsRequestTimeInterval", json.getInt("PublicFeedsRequestTimeInterval"));
							}
							if(json.has("PublicAudioMsgEnable")){
								setCommonBooleanPrefs(ctx, "PublicAudioMsgEnable", json.getBoolean("PublicAudioMsgEnable"));
							}
							if(json.has("PublicLocationMsgEnable")){
								setCommonBooleanPrefs(ctx, "PublicLocationMsgEnable", json.getBoolean("PublicLocationMsgEnable"));
							}
							if(json.has("qrHost")){
								setCommonStringPrefs(ctx, "qrHost", json.getString("qrHost"));
							}
							if(json.has("qrPublicAccountHost")){
								setCommonStringPrefs(ctx, "qrPublicAccountHost", json.getString("qrPublicAccountHost"));
							}
							if(json.has("AutoGetRecentContactInterval")){
								setCommonIntPrefs(ctx, "AutoGetRecentContactInterval", json.getInt("AutoGetRecentContactInterval"));
							}
							if(json.has("DisableBindPhone")){
								setCommonIntPrefs(ctx, "DisableBindPhone", json.getInt("DisableBindPhone"));
							}
							if(json.has("StatusInMsgListInterval")){
								setCommonIntPrefs(ctx, "StatusInMsgListInterval", json.getInt("StatusInMsgListInterval"));
							}
							if(json.has("StatusInChattingDlgInterval")){
								setCommonIntPrefs(ctx, "StatusInChattingDlgInterval", json.getInt("StatusInChattingDlgInterval"));
							}
							if(json.has("netCheckWhenLoginTimeOut")){
								setCommonIntPrefs(ctx, "netCheckWhenLoginTimeOut", json.getInt("netCheckWhenLoginTimeOut"));
							}
							if(json.has("ShareSignatureWhitelist")){
								setCommonStringPrefs(ctx, "ShareSignatureWhitelist", json.getString("ShareSignatureWhitelist"));
							}
							if(json.has("EnableChatHeadForAndroid")){
								setCommonIntPrefs(ctx, "EnableChatHeadForAndroid", json.getInt("EnableChatHeadForAndroid"));
							}
							if(json.has("ActivityStartTime")){
								setCommonLongPrefs(ctx, "ActivityStartTime", json.getLong("ActivityStartTime"));
							}
							if(json.has("ActivityEndTime")){
								setCommonLongPrefs(ctx, "ActivityEndTime", json.getLong("ActivityEndTime"));
							}
							if(json.has("EnableAutoSyncCloudMessage")){
								setCommonIntPrefs(ctx, "EnableAutoSyncCloudMessage", json.getInt("EnableAutoSyncCloudMessage"));
							}
							// The splash is kept only while server time is before ActivityEndTime.
							// For example, with end 2000 and server time 1500 the URL is stored
							// and cached; at server time 2500 it is cleared to "".
							if(json.has("ActivityEndTime") && json.has("ActivitySplashForAndroid")){
								long time = account.getServerTime();
								if(time < json.getLong("ActivityEndTime")){
									setCommonStringPrefs(ctx, "ActivitySplashForAndroid", json.getString("ActivitySplashForAndroid"));
									cacheRemoteFile(json.getString("ActivitySplashForAndroid"));
								}else{
									setCommonStringPrefs(ctx, "ActivitySplashForAndroid", "");
								}
							}
							// These locals start empty, so a regex key missing from this response
							// resets that domain in the cache to "", even though the earlier value
							// stays stored in prefs.
							String cdnDomain = "", tribeDomain = "", contactDomain = "";
							if(json.has("CdnImageUrlRegex")){
								cdnDomain = json.getString("CdnImageUrlRegex");
								setCommonStringPrefs(ctx, "CdnImageUrlRegex", cdnDomain);
							}
							if(json.has("TribeImageUrlRegex")){
								tribeDomain = json.getString("TribeImageUrlRegex");
								setCommonStringPrefs(ctx, "TribeImageUrlRegex", tribeDomain);
							}
							if(json.has("MobileImImageUrlRegex")){
								contactDomain = json.getString("MobileImImageUrlRegex");
								setCommonStringPrefs(ctx, "MobileImImageUrlRegex", contactDomain);
							}
							CloudChatSyncUtil.initDomainCache(cdnDomain, tribeDomain, contactDomain);
							if(json.has("ShortcutPhraseTimestamp")){
								setCommonIntPrefs(ctx, "ShortcutPhraseTimestamp", json.getInt("ShortcutPhraseTimestamp"));
							}
							// The hint text and its flag are per-account. The flag becomes true
							// only when a non-empty hint differs from the cached one. It is set to
							// false in every other case, including when the key is absent.
							if(json.has("Hintcnplugin1")){
								String cacheHint = getStringPrefs(ctx, "Hintcnplugin1", "");
								String currentHint = json.getString("Hintcnplugin1");
								if(!cacheHint.equals(currentHint) && !TextUtils.isEmpty(currentHint)){
									setStringPrefs(ctx, "Hintcnplugin1", currentHint);
									setBooleanPrefs(ctx, "IfHintcnplugin1", true);
								}else
									setBooleanPrefs(ctx, "IfHintcnplugin1", false);
							}else{
								setBooleanPrefs(ctx, "IfHintcnplugin1", false);
							}
						} catch (JSONException e) {
							// Parse failures are only printed. The timestamp already written
							// stays.
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Downloads uri once to the storage file path under a name derived from its MD5. It returns
	 * early for an invalid URL, when no SD card is available, or when the file already exists, so
	 * repeated syncs with the same splash do not download it again.
	 */
	private void cacheRemoteFile(final String uri){
		if(!URLUtil.isValidUrl(uri)) return;
		final String fileName = WXUtil.getMD5FileName(uri);
		if(!WXFileTools.isSdCardAvailable())
			return;
		File file = new File(StorageConstant.getFilePath(), fileName);
		if(file.exists())
			return;
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				byte[] resByte = HttpChannel.getInstance().downloadFile(account, uri, null);
				// A failed or empty download writes nothing and leaves no file, so a later sync
				// with the same URL tries again.
				if(resByte != null && resByte.length > 0){
					WXFileTools.writeFile(StorageConstant.getFilePath(), fileName, resByte);
				}
			}
		});
	}
	
	@Override
	public void removeKey(Context ctx, String key) {
		// The per-account key is removed from PreferenceHelper when it is enabled and from the
		// SharedPreferences file in every case, unlike the setters, which touch only one store.
		if(PreferenceHelper.enabled)
			PreferenceHelper.remove(ctx, key + account.getID());
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.remove(key + account.getID());
		editor.commit();
	}

}
