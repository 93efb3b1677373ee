/*
 * Handles the reply to a common-settings query by reading its "common" object. Each requested key
 * is stored in per-account preferences, as an int or, for msgRemindNoDisturb, as a string. The
 * whole object is then turned into a CommonSettingsModel, which is cached under the account lid
 * and passed to callback.onSuccess. A parse failure reaches callback.onError with code 0 and the
 * exception message.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心通用设置
 * 
 */
public class CommonSettingsCallback extends JsonResponseCallback {

	private ImAccount account;
	private List<String> commonKeys;

	/**
	 * A null list falls back to the same five names that AllSettingsCallback uses. A supplied list
	 * is used as given, and an empty one stores no preferences but still builds and returns the
	 * model.
	 */
	public CommonSettingsCallback(ImAccount account,List<String> keys, IWxCallback callback) {
		super(callback);
		this.account = account;
		this.commonKeys = keys;
		if (this.commonKeys == null) {
			this.commonKeys = new ArrayList<String>();
			this.commonKeys.add("receiveWwPcOL");
			this.commonKeys.add("keepOnline");
			this.commonKeys.add("pushWwPcOL");
			this.commonKeys.add("nonPushAtNight");
			this.commonKeys.add("msgRemindNoDisturb");
		}
	}

	@Override
	public void parseResponse(String response) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		try {
			JSONObject jsonObject = new JSONObject(response);
			// getJSONObject throws if "common" is missing or is not an object. The catch below
			// then logs the error and reports it to the callback.
			JSONObject settingsObject = jsonObject.getJSONObject("common");
			if (settingsObject == null) {
				if (callback != null) {
					callback.onError(0, "没查到普通设置项信息!");
				}
			} else {
				if (commonKeys != null) {
					for (String key : commonKeys) {
						if (settingsObject.has(key)) {
							// msgRemindNoDisturb holds a nested JSON string, so it is stored as
							// text. Every other key must be numeric, because a failing getInt goes
							// to the catch and skips the model and onSuccess.
							if (!key.equals("msgRemindNoDisturb")) {
								int value = settingsObject.getInt(key);
								PreferenceHelper.putInt(IMChannel.getApplication(), account.getLid() + key, value);
							} else {
								String value = settingsObject.getString(key);
								PreferenceHelper.putString(IMChannel.getApplication(), account.getLid() + key, value);
							}
						}
					}
					// The model is read from the whole object, not only from the keys stored
					// above.
					CommonSettingsModel model = parseCommonSettings(settingsObject);
					PersonalSettingsManager.getInstance().getAccountSettingsCache().put(account.getLid(),
							model);

					if (callback != null) {
						callback.onSuccess(model);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(0, e.getMessage());
			}
		}
	}

	@Override
	public void handleResponse(String response) {
		parseResponse(response);
	}

	/**
	 * Absent values default to 0, and to "0000" for the start and end times. msgRemindNoDisturb is
	 * parsed as a second JSON object: {"start":"2112","end":"0900","type":1} gives quietFlag 1,
	 * startTime "2112" and endTime "0900". A JSONException is printed, and the model is built from
	 * the values read before it.
	 */
	private CommonSettingsModel parseCommonSettings(JSONObject commonSettings) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		int receiveWwPcOL = 0;
		int keepWwOnline = 0;
		int pushWwPcOL = 0;
		int clearFlag = 0;
		int quietFlag = 0;
		String startTime = "0000";
		String endTime = "0000";
		try {
			if (commonSettings.has("receiveWwPcOL")) {
				receiveWwPcOL = commonSettings.getInt("receiveWwPcOL");
			}
			if (commonSettings.has("keepOnline")) {
				keepWwOnline = commonSettings.getInt("keepOnline");
			}
			if (commonSettings.has("pushWwPcOL")) {
				pushWwPcOL = commonSettings.getInt("pushWwPcOL");
			}
			if (commonSettings.has("nonPushAtNight")) {
				clearFlag = commonSettings.getInt("nonPushAtNight");
			}
			if (commonSettings.has("msgRemindNoDisturb")) {
				String json = commonSettings.getString("msgRemindNoDisturb");
				JSONObject quietSettingsObject = new JSONObject(json);
				if (quietSettingsObject.has("type")) {
					quietFlag = quietSettingsObject.getInt("type");
				}
				if (quietSettingsObject.has("start")) {
					startTime = quietSettingsObject.getString("start");
				}
				if (quietSettingsObject.has("end")) {
					endTime = quietSettingsObject.getString("end");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new CommonSettingsModel(receiveWwPcOL, keepWwOnline,
				pushWwPcOL, clearFlag, quietFlag, startTime, endTime);
	}
}
