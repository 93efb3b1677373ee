/*
 * Runs after the base class sees a success code. It writes each given key/value to per-account
 * string preferences. It then merges the given keys into the stored "customSettingsKeySet", which
 * AllSettingsCallback and ExtraSettingsCallback use to know which custom keys to read.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.pnf.dex2jar3;

import java.util.HashMap;
import java.util.Set;

/**
 * 保存自定义设置的回调
 * 
 */
public class CustomSettingsSaveCallback extends SettingsCallback {
	private ImAccount account;
	private HashMap<String, String> settings;
	public CustomSettingsSaveCallback(ImAccount account, HashMap<String, String> settings,
			IWxCallback callback) {
		super(callback);
		this.account = account;
		this.settings = settings;
	}

	@Override
	public void saveSettings() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		for (String key : settings.keySet()) {
			PreferenceHelper.putString(IMChannel.getApplication(), account.getLid() + key, settings.get(key));
		}
		// Merging keeps the keys from earlier saves, so those keys are still read by later queries
		// alongside the new ones.
		Set<String> inputSet = PreferenceHelper.getStringSet(IMChannel.getApplication(), account.getLid()
				+ "customSettingsKeySet");
		if (inputSet != null) {
			inputSet.addAll(settings.keySet());
		} else {
			inputSet = settings.keySet();
		}
		PreferenceHelper.putStringSet(IMChannel.getApplication(), account.getLid()
				+ "customSettingsKeySet", inputSet);

		// This loop covers the merged set; keys stored earlier but missing from this save keep
		// their stored values.
		for (String key : inputSet) {
			if (settings.containsKey(key)) {
				PreferenceHelper.putString(IMChannel.getApplication(), account.getLid() + key, settings.get(key));
			}
		}
	}
}
