/*
 * Parses the "extra" object of a custom-settings reply. Each present key is stored as a
 * per-account string preference. The stored key set is replaced with the keys found. The values
 * are added to the custom settings cache, and the key/value map is passed to callback.onSuccess.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心自定义设置
 * 
 */
public class ExtraSettingsCallback extends JsonResponseCallback {
	private ImAccount account;
	List<String> customKeys;

	/**
	 * With a null key list, the stored key set is used. If that is also missing, customKeys stays
	 * null until parseResponse fills it.
	 */
	public ExtraSettingsCallback(ImAccount account,List<String> keys, IWxCallback callback) {
		super(callback);
		this.customKeys = keys;
		this.account = account;
		if (this.customKeys == null) {
			Set<String> set = PreferenceHelper.getStringSet(IMChannel.getApplication(), account.getLid()
					+ "customSettingsKeySet");
			if (set != null) {
				customKeys = new ArrayList<String>(set);
			}
		}
	}

	@Override
	public void handleResponse(String response) {
		parseResponse(response);
	}

	@Override
	public void parseResponse(String response) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("extra")) {
				JSONObject settingsObject = jsonObject
						.getJSONObject("extra");
				// With no known keys, every key in the reply is taken. For example,
				// {"mobileStopBlinkAndRing":1} gives the single key "mobileStopBlinkAndRing".
				if (customKeys == null) {
					customKeys = new ArrayList<String>();
					Iterator<String> it = settingsObject.keys();
					while (it.hasNext()) {
						customKeys.add(it.next());
					}
				}
				if (customKeys != null) {
					HashMap<String, String> out = new HashMap<String, String>(
							customKeys.size());
					for (String key : customKeys) {
						if (settingsObject.has(key)) {
							String value = settingsObject.getString(key);
							PreferenceHelper.putString(IMChannel.getApplication(),
									account.getLid() + key, value);
							out.put(key, value);
						}
					}
					// The stored key set is overwritten with only the keys found in this reply, so
					// stored keys absent from it drop out. A JSONException is only printed, and
					// the callback gets neither success nor error.
					Set<String> inputSet = out.keySet();
					PreferenceHelper.putStringSet(IMChannel.getApplication(),
							account.getLid()
									+ "customSettingsKeySet",
							inputSet);
					PersonalSettingsManager.getInstance().getCustomSettingsCache().putAll(out);

					if (callback != null) {
						callback.onSuccess(out);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
