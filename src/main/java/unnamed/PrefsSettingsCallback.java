/*
 * After the base class sees a success code, writes each entry to per-account preferences. Integer
 * values use putInt and String values use putString, while other types and null values are
 * skipped.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.pnf.dex2jar3;

import java.util.HashMap;

/**
 * 保存到本地的设置回调
 * 
 */
public class PrefsSettingsCallback extends SettingsCallback {

	private HashMap<String, Object> settings;
	private ImAccount account;

	public PrefsSettingsCallback(ImAccount account,
			HashMap<String, Object> settings, IWxCallback callback) {
		super(callback);
		this.settings = settings;
		this.account = account;
	}

	@Override
	public void saveSettings() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		for (String key : settings.keySet()) {
			if (settings.get(key) instanceof Integer) {
				PreferenceHelper.putInt(IMChannel.getApplication(), account.getLid() + key, (Integer) settings.get(key));
			} else if (settings.get(key) instanceof String) {
				PreferenceHelper.putString(IMChannel.getApplication(), account.getLid() + key, (String) settings.get(key));
			}
		}
	}

}
