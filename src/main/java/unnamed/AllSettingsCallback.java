/*
 * Parses the combined settings reply and spreads it over several stores: per-account preferences,
 * in-memory settings caches, the tribe and contact tables, and the conversation table. Both
 * handleResponse and parseResponse lead to parseSettings. parseSettings first hands the raw string
 * to the callback and records the fetch time. It then passes each top-level section that is
 * present ("set", "tribe", "peer", "extra", "plugin") to its own parser. Every preference key is
 * the account lid followed by the setting name. The common keys are a fixed list, and the custom
 * keys come from the key set saved under "customSettingsKeySet".
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取云端消息设置回调
 * 
 */
public class AllSettingsCallback extends JsonResponseCallback {
	private static final String TAG = "AllQueryCallback";
	final String authority="com.alibaba.mobileim.gingko.model.provider";

	final Uri contentUri=Uri.parse("content://"+authority);
	final String userPath="user";
	private ImAccount account;
	/**
	 * Names of the "set" entries copied into preferences; the constructor fills it with five fixed
	 * names.
	 */
	private List<String> commonKeys;
	/**
	 * Stays null when no custom key set has been saved for the account, and then the "extra"
	 * section stores nothing.
	 */
	private List<String> customKeys;

	public AllSettingsCallback(ImAccount account, IWxCallback callback) {
		super(callback);
		this.account = account;
		if (commonKeys == null) {
			commonKeys = new ArrayList<String>();
			commonKeys.add("receiveWwPcOL");
			commonKeys.add("keepOnline");
			commonKeys.add("pushWwPcOL");
			commonKeys.add("nonPushAtNight");
			commonKeys.add("msgRemindNoDisturb");
		}
		if (customKeys == null) {
			// Reads the same per-account key set that CustomSettingsSaveCallback and
			// ExtraSettingsCallback write, so only custom keys known from earlier saves or queries
			// are read here.
			Set<String> set = IMPrefsTools.getStringSetValue(
					IMChannel.getApplication(),
					account.getLid() + "customSettingsKeySet");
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
		// 解析云端返回的消息设置数据
		parseSettings(response);

	}

	/**
	 * 解析所有消息设置应答
	 * 
	 * @param response
	 *            消息设置应答字符串
	 */
	private void parseSettings(String response) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		if (TextUtils.isEmpty(response))
			return;

		// The callback gets the raw string before any parsing, so it is told of success even if
		// the JSON below turns out to be malformed.
		if (callback != null) {
			// 向上层返回请求所有消息设置应答字符串
			callback.onSuccess(response);
		}

		WxLog.d("allsetting", response);

		// Stores the account's server time as the last fetch time, before parsing, so it is
		// recorded even when the reply cannot be parsed.
		IMPrefsTools.setLongPrefs(IMChannel.getApplication(), account.getLid()
				+ "lastGetAllSettingsTime", account.getServerTime());

		// 保存数据
		JSONObject jObject = null;
		// Each section is optional. A JSONException from a top-level getter here (for example
		// "set" not being an object) skips the sections after it, while each sub-parser catches
		// its own errors.
		try {
			jObject = new JSONObject(response);

			if (jObject.has("set")) {
				JSONObject commonSettings = jObject.getJSONObject("set");
				parseCommonSettings(commonSettings);
			}
			if (jObject.has("tribe")) {
				JSONArray tribeSettings = jObject.getJSONArray("tribe");
				parseTribeSettings(tribeSettings);
			}
			if (jObject.has("peer")) {
				JSONArray peerSettings = jObject.getJSONArray("peer");
				parsePeerSettings(peerSettings);
			}
			if (jObject.has("extra")) {
				JSONObject customSettings = jObject.getJSONObject("extra");
				parseCustomSettings(customSettings);
			}
			if (jObject.has("plugin")) {
				JSONArray pluginSettings = jObject.getJSONArray("plugin");
				// parseResult calls callback.onSuccess() again with no arguments, so a reply with
				// a "plugin" section reaches the callback twice.
				parseResult(pluginSettings);
			}

		} catch (JSONException e) {
			WxLog.d("GetSettings", "parseSettings error!!!");
		}

	}

	/**
	 * {"atFlag":0,"tid":225655,"flag":2}
	 * 
	 * @param tribeSettings
	 */
	private void parseTribeSettings(JSONArray tribeSettings) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		try {
			// An empty array writes nothing. Otherwise values, settings and params are parallel:
			// index i holds tribe i's recType, its msgReceiveFlag and its where-arguments.
			if (tribeSettings.length() > 0) {
				ContentValues values[] = new ContentValues[tribeSettings
						.length()];
				ContentValues settings[] = new ContentValues[tribeSettings
						.length()];
				List<String[]> params = new ArrayList<String[]>(tribeSettings
						.length());
				for (int i = 0; i < tribeSettings.length(); i++) {
					JSONObject jObject = tribeSettings.getJSONObject(i);
					// Without "tid" the tribe id stays 0 and args stays null, and that entry is
					// still cached and put in the arrays.
					long tribeId = 0;
					String args[] = null;
					if (jObject.has("tid")) {
						tribeId = jObject.getLong("tid");
						args = new String[] { String.valueOf(tribeId) };
					}
					int flag = 0;
					if (jObject.has("flag")) {
						flag = jObject.getInt("flag");
					}
					int atFlag = 0;
					if (jObject.has("atFlag")) {
						atFlag = jObject.getInt("atFlag");
					}
					// Any non-zero flag forces atFlag to 1 and overrides the server's atFlag.
					if (flag != 0) {
						atFlag = 1;
					}
					TribeSettingsModel tribeSettingsModel = new TribeSettingsModel(
							tribeId, flag, atFlag);

					PersonalSettingsManager.getInstance().getTribeSettingsCache().put(tribeId,
							tribeSettingsModel);

					ContentValues recvType = new ContentValues();
					// Packs flag into the low byte and atFlag from bit 8 up. For example, flag 2
					// and atFlag 1 give 2 | 256 = 258.
					recvType.put("recType", flag | (atFlag << 8));
					values[i] = recvType;
					params.add(args);
					
					ContentValues setting=new ContentValues();
					setting.put("msgReceiveFlag", flag);
					settings[i]=setting;
					// 更新内存
					TribeModel model = (TribeModel) account.getTribeManager()
							.getSingleTribe(tribeId);
					if (model != null) {
						model.setAtFlag(atFlag);
						model.setMsgRecType(flag);
					}
				}
				// 保存数据至数据库
				ProviderHelper.batchUpdate(IMChannel.getApplication(),
						TribesConstract.TribeTable.CONTENT_URI, account.getLid(),
						"tribeid=?", params, values);
				
				//同步到会话表
				saveConversationFlags(settings, params);
			}
		} catch (JSONException e) {
			WxLog.d("GetSettings", "parseTribeSettings error!!!");
		}

	}
	
	/**
	 * Tribe conversations are keyed as "tribe" plus the tribe id. For example, tid 225655 gives
	 * "tribe225655". settings[i] stays paired with params[i], and a null args entry is passed on
	 * as null.
	 */
	private void saveConversationFlags(final ContentValues settings[],final List<String[]> argsValues){
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		List<String[]> params = new ArrayList<String[]>();
		for(int i=0;i<settings.length;i++){
			String[] args = argsValues.get(i);
			params.add(args == null ? null : new String[]{"tribe"+args[0]});
		}
		
		ProviderHelper.batchUpdate(IMChannel.getApplication(),
				ConversationsConstract.ConversationTable.CONTENT_URI,
				account.getLid(),
				"conversationId=?", params,
				settings);
	}

	/**
	 * {"flag":2,"nick":"..."}
	 * 
	 * @param peerSettings
	 */
	private void parsePeerSettings(JSONArray peerSettings) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		try {
			// Entries without "nick" are skipped. Each kept entry is written at params.size(), so
			// values stays dense and aligned with params.
			if (peerSettings.length() > 0) {
				ContentValues values[] = new ContentValues[peerSettings
						.length()];
				List<String[]> params = new ArrayList<String[]>(peerSettings
						.length());
				for (int i = 0; i < peerSettings.length(); i++) {
					JSONObject jObject = peerSettings.getJSONObject(i);
					String userId = "";
					String args[] = null;
					if (jObject.has("nick")) {
						String nick = jObject.getString("nick");
						// The nick is converted to the userId form used as the row, cache and
						// conversation key.
						userId = AccountUtils.tbIdToHupanId(nick);
						args = new String[] { userId };
					} else {
						// 如果键中无nick，则不存储此节点数据
						continue;
					}

					int receiveFlag = 0;
					if (jObject.has("flag")) {
						receiveFlag = jObject.getInt("flag");
					}

					ContentValues receiveType = new ContentValues();
					receiveType.put("receiveFlag",
							receiveFlag);
					values[params.size()] = receiveType;
					params.add(args);

					// The flag goes to three in-memory places: the contact manager's receive-flag
					// cache, the Contact object if it is loaded, and the personal settings contact
					// cache.
					account.getContactManager().getContactsCache().getMsgRecFlagCache().put(userId, receiveFlag);
					// 更新内存
					Contact contact = (Contact) account.getContactManager()
							.getContact(userId);
					if (contact != null) {
						contact.setMsgRecFlag(receiveFlag);
					}
					// The model keeps the userId split into its prefix and its short id, while the
					// cache key stays the full userId.
					String appKey = AccountInfoTools.getPrefixForUserId(userId);
					String pureUserId = AccountUtils.getShortUserID(userId);
					PeerSettingsModel peerSettingsModel = new PeerSettingsModel(
                            pureUserId, appKey, receiveFlag);
                    PersonalSettingsManager.getInstance().getContactSettingsCache().put(userId,
                            peerSettingsModel);
				}
				// Trims the unused tail left by skipped entries. For example, three entries with
				// the middle one lacking "nick" fill values[0] and values[1], and the array
				// becomes length 2.
				values = Arrays.copyOf(values, params.size());
				// 保存数据至数据库
				ProviderHelper.batchUpdate(IMChannel.getApplication(),
						ContactsConstract.UserTable.contentUri,account.getLid(),
						"userId=?", params, values);
				
				//同步到会话表
				savePeerFlags(values, params);
			}
		} catch (JSONException e) {
			WxLog.d("GetSettings", "parsePeerSetting error!!!");
		}

	}
	
	/**
	 * Copies each receiveFlag into a new ContentValues under "msgReceiveFlag", the column name
	 * used for the conversation table. The array length matches the trimmed argument list.
	 */
	private void savePeerFlags(final ContentValues settings[],final List<String[]> argsValues ){
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		ContentValues values[] = new ContentValues[settings.length];
		for(int i=0;i<settings.length;i++){
			final ContentValues value=new ContentValues();
			value.put("msgReceiveFlag", settings[i].getAsInteger("receiveFlag"));
			
			values[i]=value;
		}
		ProviderHelper.batchUpdate(IMChannel.getApplication(),
				ConversationsConstract.ConversationTable.CONTENT_URI,
				account.getLid(),
				"conversationId=?", argsValues,
				values);
	}

	/**
	 * {"set":{"receiveWwPcOL":0,"pushWwPcOL":0,"nonPushAtNight":0,"msgRemindNoDisturb":"{\"start\":\"2112\",\"end\":\"0900\",\"type\":1}"},
	 * 
	 * @param commonSettings
	 */
	private void parseCommonSettings(JSONObject commonSettings) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// getString turns numbers into text, so 0 is stored as "0", and msgRemindNoDisturb is kept
		// as its nested JSON string. A JSONException stops the loop, and later keys are not saved.
		try {
			if (commonKeys != null) {
				for (String key : commonKeys) {
					// A key missing from the response is skipped, and the other keys are still saved.
					if (!commonSettings.has(key)) {
						continue;
					}
					String value = commonSettings.getString(key);
					IMPrefsTools.setStringPrefs(
							IMChannel.getApplication(),
							account.getLid() + key, value);
				}
			}
		} catch (JSONException e) {
			WxLog.d("GetSettings", "parseCommonSettings error!!!");
		}
	}

	/**
	 * "extra":{"mobileStopBlinkAndRing":1}
	 * 
	 * @param customSettings
	 */
	private void parseCustomSettings(JSONObject customSettings) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		try {
			// Only keys already in the saved key set are stored; new keys that appear in "extra"
			// are ignored here.
			if (customKeys != null) {
				for (String key : customKeys) {
					// A custom key missing from the response is skipped the same way.
					if (!customSettings.has(key)) {
						continue;
					}
					String value = customSettings.getString(key);
					IMPrefsTools.setStringPrefs(
							IMChannel.getApplication(),
							account.getLid() + key, value);
				}
			}
		} catch (JSONException e) {
			WxLog.d("GetSettings", "parseCustomSettings error!!!");
		}
	}

	// result:[{"id":111,"pid":0,"type":6,"items":{"push":1}},
	// {"id":112,"pid":0,"type":6,"items":{"push":0}},
	// {"id":115,"pid":0,"type":6,"items":{"push":0}},
	// {"id":116,"pid":0,"type":6,"items":{"push":1}}]
	// push 缺省时为1
	public void parseResult(JSONArray result) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		try {
			// For each entry, the plugin id is both the cache key and the holder's timestamp, and
			// push defaults to 1. For example, {"id":112,"items":{"push":0}} caches under 112 a
			// holder with value 0 and timestamp 112. A missing id reads as 0.
			for (int i = 0; i < result.length(); i++) {
				JSONObject jsonObject = result.optJSONObject(i);
				long id = jsonObject.optInt("id");
				JSONObject items = jsonObject.optJSONObject("items");
				int push = items.optInt("push",1);

				IntValue intValue = new IntValue();
				intValue.setValue(push);
				ValueHolder valueHolder = new ValueHolder();
				valueHolder.setTimestamp(id);
				valueHolder.setValue(intValue);
				PersonalSettingsManager.getInstance().getPluginSettingsCache().put(id,valueHolder);
			}
			// Reached only after every entry is cached; any exception is logged under TAG, and
			// then this success call is skipped.
			if (callback != null) {
				callback.onSuccess();
			}
		} catch (Exception e) {
			WxLog.w(TAG, "parseResult: ", e);
		}
	}

}
