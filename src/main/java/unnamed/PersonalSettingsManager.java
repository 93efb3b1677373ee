/*
 * Reads and writes per-account messaging preferences through the SocketChannel singleton, with
 * in-memory caches for contact, tribe, account, custom and plugin settings. Each write method
 * sends one setting and gives the channel a response callback built from the account, the setting
 * and the caller's callback. Read methods first try to answer from a cache or from
 * PreferenceHelper storage and then call the caller's callback directly. Otherwise fetchSettings
 * picks a response callback for the category key and calls asyncGetSetting. The caches are plain
 * HashMaps, and the get...Cache methods hand them out by reference.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalSettingsManager {

    private static final String LOG_TAG = "YWIMPersonalSettings";

    /**
     * Keyed by appKey prefix plus userId, as built in getPeerSettings.
     */
    private HashMap<String, PeerSettingsModel> contactSettings = new HashMap<>();
    /**
     * Keyed by tribe id.
     */
    private HashMap<Long, TribeSettingsModel> tribeSettings = new HashMap<>();
    /**
     * Keyed by the login id from getLoginLid, in both getCommonSettings and loadAccountSettings.
     */
    private HashMap<String, CommonSettingsModel> accountSettings = new HashMap<>();
    /**
     * Keyed by custom setting name and read by getExtraSettings before it looks at stored
     * preferences.
     */
    private HashMap<String, String> customSettings = new HashMap<>();
    /**
     * Keyed by plugin id.
     */
    private  HashMap<Long, ValueHolder> pluginSettings = new HashMap<>();


    /**
     * The holder class delays building the single instance until getInstance first touches it, and
     * JVM class initialization runs that exactly once.
     */
    private static class SingletonHolder {
        private static final PersonalSettingsManager INSTANCE = new PersonalSettingsManager();
    }

    private PersonalSettingsManager() {
    }

    public static PersonalSettingsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setKeepAppOnline(YWLoginServiceImpl loginService, int isKeepAppOnline, int configType, IWxCallback callback) {
        // The one-entry map pairs the preference name with the value being sent, so
        // PrefsSettingsCallback gets the requested change along with the account and the caller's
        // callback. The other set methods follow the same pattern.
        HashMap<String, Object> config = new HashMap<>(1);
        config.put("keepOnline", isKeepAppOnline);
        SocketChannel.getInstance().configKeepAppOnLine(loginService.getWxAccount().getWXContext(), isKeepAppOnline, configType, new PrefsSettingsCallback(loginService.getWxAccount(), config, callback));
    }

    public void setPushWhenPcOnline(YWLoginServiceImpl loginService, int isPushWhenPcOnline, int configType, IWxCallback callback) {
        HashMap<String, Object> config = new HashMap<>(1);
        config.put("pushWwPcOL", isPushWhenPcOnline);
        SocketChannel.getInstance().configReceivePushWhenPcOnLine(loginService.getWxAccount().getWXContext(), isPushWhenPcOnline, configType, new PrefsSettingsCallback(loginService.getWxAccount(), config, callback));
    }

    public void setReceiveMsgAtNight(YWLoginServiceImpl loginService, int isReceiveMsgAtNight, int configType, IWxCallback callback) {
        HashMap<String, Object> config = new HashMap<>(1);
        config.put("nonPushAtNight", isReceiveMsgAtNight);
        SocketChannel.getInstance().configReceiveMsgAtNight(loginService.getWxAccount().getWXContext(), isReceiveMsgAtNight, configType, new PrefsSettingsCallback(loginService.getWxAccount(), config, callback));
    }

    /**
     * 配置PC在线时是否接收消息
     */
    public void setReceiveMsgWhenPcOnline(YWLoginServiceImpl loginService, int receiveWhenPcOnline, int configType, IWxCallback callback) {
        HashMap<String, Object> config = new HashMap<>(1);
        config.put("receiveWwPcOL", receiveWhenPcOnline);
        SocketChannel.getInstance().configReceiveMsgWhenPcOnLine(loginService.getWxAccount().getWXContext(), receiveWhenPcOnline, configType, new PrefsSettingsCallback(loginService.getWxAccount(), config, callback));
    }

    /**
     * 配置消息免打扰
     *
     * @param configType  免打扰类型
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param configLevel 配置优先级
     */
    @SuppressWarnings("rawtypes")
    public void setMsgNoDisturb(YWLoginServiceImpl loginService, int configType, String startTime, String endTime, int configLevel, IWxCallback callback) {
        HashMap config = new HashMap<>(1);
        // Type, start and end are joined with '|', so type 1 with "2200" and "0800" gives
        // "1|2200|0800". configLevel goes only to the channel, not into this map.
        config.put("msgRemindNoDisturb", configType + "|" + startTime + "|" + endTime);
        SocketChannel.getInstance().configReceiveMsgNoDisturb(loginService.getWxAccount().getWXContext(), configType, startTime, endTime, configLevel, new PrefsSettingsCallback(loginService.getWxAccount(), config, callback));
    }

    /**
     * Maps a category key to a response callback and sends one asyncGetSetting request. A null
     * account does nothing at all, so the caller's callback is never called. A key that matches no
     * branch leaves the response callback null, and the request is still sent.
     */
    private void fetchSettings(ImAccount account, String key, List<Object> values, int configLevel, IWxCallback callback) {

        if (account != null) {
            JsonResponseCallback notesJsonResponseCallback = null;
            List<Object> params = values;

            // Peer contacts become id strings made of the AccountInfoTools.getAppKey prefix plus
            // userId. Entries that are not IYWContact, nulls included, are dropped, so params can
            // be shorter than values.
            if ("peer".equals(key)) {
                if (values != null) {
                    // 取appKey前缀+userId
                    List<Object> appKeyContacts = new ArrayList<>(values.size());
                    for (int i = 0; i < values.size(); i++) {
                        if (values.get(i) instanceof IYWContact) {
                            String con = AccountInfoTools.getAppKey(((IYWContact) (values.get(i))).getAppKey()) + ((IYWContact) (values.get(i))).getUserId();
                            // Ids that begin with cnhhupan are rewritten by
                            // AccountUtils.hupanIdToTbId before they are sent.
                            if (con.startsWith("cnhhupan")) {
                                con = AccountUtils.hupanIdToTbId(con);
                            }
                            appKeyContacts.add(con);
                        }
                    }
                    params = appKeyContacts;
                } else {
                    params = null;
                }
            }

            // The common and extra callbacks get each param as a String via String.valueOf, so a
            // null element becomes the text "null".
            if ("common".equals(key)) {
                if (params != null) {
                    List<String> paramTemp = new ArrayList<>(params.size());
                    for (Object param : params) {
                        paramTemp.add(String.valueOf(param));
                    }
                    notesJsonResponseCallback = new CommonSettingsCallback(account, paramTemp, callback);
                } else {
                    notesJsonResponseCallback = new CommonSettingsCallback(account, null, callback);
                }
            } else if ("all".equals(key)) {
                notesJsonResponseCallback = new AllSettingsCallback(account, callback);
            } else if ("extra".equals(key)) {
                if (params != null) {
                    List<String> paramTemp = new ArrayList<>(params.size());
                    for (Object param : params) {
                        paramTemp.add(String.valueOf(param));
                    }
                    notesJsonResponseCallback = new ExtraSettingsCallback(account, paramTemp, callback);
                } else {
                    notesJsonResponseCallback = new ExtraSettingsCallback(account, null, callback);
                }
            } else if ("tribe".equals(key)) {
                // Tribe ids pass through unconverted, as the Long values that getTribeSettings
                // supplied.
                notesJsonResponseCallback = new TribeSettingsCallback(account, params, callback);
            } else if ("peer".equals(key)) {
                notesJsonResponseCallback = new PeerSettingsCallback(account, callback);
            } else if ("plugin".equals(key)) {
                notesJsonResponseCallback = new PluginQueryCallback(account,callback);
            }

            if (account == null) {
                WxLog.e(LOG_TAG, "getSettings: account == null");
            } else {
                SocketChannel.getInstance().asyncGetSetting(account.getWXContext(), notesJsonResponseCallback, key, params, configLevel);
            }
        }
    }

    /**
     * A null id list sends nothing and never calls the callback.
     */
    public void getTribeSettings(ImAccount account, List<Long> tribeIDs, int configLevel, IWxCallback callback) {
        if (tribeIDs != null) {
            fetchSettings(account, "tribe", new ArrayList<Object>(tribeIDs), configLevel, callback);
        }
    }

    /**
     * Answers from contactSettings only when every contact has a cached non-null model. Any gap
     * refetches the whole list, not just the missing entries. For example, 3 contacts with 2
     * cached gives 2 != 3, so all 3 are requested. A null entry is skipped but still counted in
     * contacts.size(), so such a list always goes to the server. A null callback also forces a
     * fetch.
     */
    public void getPeerSettings(ImAccount account, List<IYWContact> contacts, int configLevel, IWxCallback callback) {
        String targetKey = "";
        if (contacts != null) {
            ArrayList<Object> models = new ArrayList<>();
            for (IYWContact contact : contacts) {
                if (contact != null) {
                    // This cache key skips the cnhhupan conversion that fetchSettings applies to
                    // the id it sends.
                    targetKey = AccountInfoTools.getAppKey(contact.getAppKey()) + contact.getUserId();
                    if (contactSettings.containsKey(targetKey) && contactSettings.get(targetKey) != null) {
                        models.add(contactSettings.get(targetKey));
                    }
                }
            }

            if (models.size() == contacts.size() && callback != null) {
                callback.onSuccess(models);
                return;
            }
        }
        // A null contact list reaches fetchSettings as null params and goes out as a peer request.
        fetchSettings(account, "peer", contacts != null ? new ArrayList<Object>(contacts) : null, configLevel, callback);
    }

    /**
     * This method and the four below all return the result of loadAccountSettings, and none of
     * them sends a request.
     */
    public CommonSettingsModel getAccountSettings(YWLoginServiceImpl loginService) {
        return loadAccountSettings(loginService);
    }

    public CommonSettingsModel loadCachedAccountSettings(YWLoginServiceImpl loginService) {
        return loadAccountSettings(loginService);
    }

    public CommonSettingsModel refreshAccountSettings(YWLoginServiceImpl loginService) {
        return loadAccountSettings(loginService);
    }

    public CommonSettingsModel readAccountSettings(YWLoginServiceImpl loginService) {
        return loadAccountSettings(loginService);
    }

    public CommonSettingsModel queryAccountSettings(YWLoginServiceImpl loginService) {
        return loadAccountSettings(loginService);
    }

    /**
     * The all request carries no params.
     */
    public void getAllSettings(YWLoginServiceImpl loginService, int configLevel, IWxCallback callback) {
        fetchSettings(loginService.getWxAccount(), "all", null, configLevel, callback);
    }

    /**
     * A cached model comes back in a one-element list. A missing entry, a null model or a null
     * callback falls through to a common request with null params.
     */
    public void getCommonSettings(YWLoginServiceImpl loginService, int configLevel, IWxCallback callback) {
        if (accountSettings.containsKey(loginService.getLoginLid())) {
            CommonSettingsModel model = accountSettings.get(loginService.getLoginLid());
            if (model != null && callback != null) {
                List<CommonSettingsModel> list = new ArrayList<>();
                list.add(model);
                callback.onSuccess(list);
                return;
            }
        }

        fetchSettings(loginService.getWxAccount(), "common", null, configLevel, callback);
    }

    public void getExtraSettings(YWLoginServiceImpl loginService, List<String> keys, int configLevel,
                                 IWxCallback callback) {

        // If none of the keys are in customSettings, the requested keys found in the stored key
        // set for this login are loaded. The local answer is used only when the number of values equals
        // keys.size(); the check compares counts, not key names.
        if (keys != null) {
            HashMap<String, Object> values = new HashMap<>();
            for (String key : keys) {
                if (customSettings.containsKey(key) && customSettings.get(key) != null) {
                    values.put(key, customSettings.get(key));
                }
            }
            // Example: keys [a, b] with only a cached gives size 1, so storage is not read. Then 1
            // != 2, and a request is sent for both keys.
            if (values.size() == 0) {
                // 从SharedPreference中拿
                Set<String> customSettingsKeySet = PreferenceHelper.getStringSet(IMChannel.getApplication(),
                        loginService.getLoginLid() + "customSettingsKeySet");
                // The key set is stored under the login id followed by customSettingsKeySet, and
                // each value under the login id followed by its key. A missing set leaves values
                // empty.
                if (customSettingsKeySet != null) {
                    for (String key : customSettingsKeySet) {
                        if (keys.contains(key)) {
                            values.put(key, PreferenceHelper.getString(IMChannel.getApplication(), loginService.getLoginLid() + key));
                        }
                    }
                }
            }
            if (values.size() == keys.size() && callback != null) {
                callback.onSuccess(values);
                return;
            }
        }

        // A null keys list sends an extra request with null params.
        ArrayList<Object> list = null;
        if (keys != null) {
            list = new ArrayList<>(keys);
        }
        fetchSettings(loginService.getWxAccount(), "extra", list, configLevel, callback);
    }

    public void setTribeMsgReceive(YWLoginServiceImpl loginService, long tribeId, int msgReceiveFlag, int onlyAtFlag,
                                   int configMethod, IWxCallback callback) {
        // configMethod goes only to the channel. The update task gets the account, tribe id, both
        // flags and the caller's callback.
        TribeSettingUpdateTask task = new TribeSettingUpdateTask(loginService.getWxAccount(), tribeId, msgReceiveFlag, onlyAtFlag, callback);
        SocketChannel.getInstance().configTribeMsgReceiveSettings(loginService.getWxAccount().getWXContext(), tribeId, msgReceiveFlag, onlyAtFlag, configMethod, task);
    }

    public void setPeerMsgReceive(ImAccount account, String appKey,
                                  String userId, int msgReceiveFlag, int onlyAtFlag, IWxCallback callback) {
        // userId gets the prefix unless it already starts with it. An empty prefix leaves userId
        // unchanged, since every string starts with the empty string.
        String targetId = AccountInfoTools.getAppKey(appKey);
        if (!userId.startsWith(targetId)) {
            userId = targetId + userId;
        }

        // The channel receives the cnhhupan-converted id, while ReceiveFlagUpdateTask receives the
        // prefixed id before conversion.
        String settingUserId = userId;
        if (settingUserId.startsWith("cnhhupan")) {
            settingUserId = AccountUtils.hupanIdToTbId(settingUserId);
        }

        SocketChannel.getInstance().configPeerMsgReceiveSettings(account.getWXContext(),
                settingUserId, msgReceiveFlag, onlyAtFlag, new ReceiveFlagUpdateTask(account, userId, msgReceiveFlag, callback));
    }

    public void setCustomSettings(YWLoginServiceImpl loginService, HashMap<String, String> values, int configLevel, IWxCallback callback) {
        // The same values map object goes to both CustomSettingsSaveCallback and the channel.
        CustomSettingsSaveCallback saveCallback = new CustomSettingsSaveCallback(loginService.getWxAccount(), values, callback);
        SocketChannel.getInstance().configCustomSettings(loginService.getWxAccount().getWXContext(),
                values, configLevel, saveCallback);
    }

    /**
     * This getter and the four below return the live field, so changes made by callers alter what
     * the read methods see.
     */
    public HashMap<String, CommonSettingsModel> getAccountSettingsCache() {
        return accountSettings;
    }

    public HashMap<String, String> getCustomSettingsCache() {
        return customSettings;
    }

    public HashMap<String, PeerSettingsModel> getContactSettingsCache() {
        return contactSettings;
    }

    public HashMap<Long, ValueHolder> getPluginSettingsCache() {
        return pluginSettings;
    }

    public HashMap<Long, TribeSettingsModel> getTribeSettingsCache() {
        return tribeSettings;
    }

    /*
     * 私有方法
     */
    private CommonSettingsModel loadAccountSettings(YWLoginServiceImpl loginService) {
        CommonSettingsModel commonSettingsModel;
        // A cache hit returns the stored model. On a miss, a new model is built from stored
        // preferences and returned without being put in the cache, so every miss reads storage
        // again.
        if (getAccountSettingsCache() != null && getAccountSettingsCache().containsKey(loginService.getLoginLid())) {
            commonSettingsModel = getAccountSettingsCache().get(loginService.getLoginLid());
        } else {
            commonSettingsModel = new CommonSettingsModel();

            List<String> keys = new ArrayList<>();
            keys.add("receiveWwPcOL");

            keys.add("keepOnline");
            keys.add("pushWwPcOL");
            keys.add("nonPushAtNight");
            keys.add("msgRemindNoDisturb");

            int remindNoReceiveMsgType = 0;
            String remindNoReceiveMsgTimeStartStr = "0000";
            String remindNoReceiveMsgTimeEndStr = "0000";
            // Each preference key is the login id followed by the setting name, so login id u1
            // reads u1keepOnline.
            int receiveWhenPcOnline = PreferenceHelper.getInt(IMChannel.getApplication(), loginService.getLoginLid() + "receiveWwPcOL");
            int isKeepAppOnline = PreferenceHelper.getInt(IMChannel.getApplication(), loginService.getLoginLid() + "keepOnline");
            int isPushWhenPcOnline = PreferenceHelper.getInt(IMChannel.getApplication(), loginService.getLoginLid() + "pushWwPcOL");
            int isReceiveMsgAtNight = PreferenceHelper.getInt(IMChannel.getApplication(), loginService.getLoginLid() + "nonPushAtNight");
            String remindNoDisturbStr = PreferenceHelper.getString(IMChannel.getApplication(), loginService.getLoginLid() + "msgRemindNoDisturb");

            JSONObject jsonObject = null;
            try {
                // The no-disturb entry is read as JSON with optional type, start and end fields.
                // An absent field keeps its default of 0 or "0000". A JSONException is printed,
                // and fields read before it keep their values.
                jsonObject = new JSONObject(remindNoDisturbStr);

                if (jsonObject.has("type")) {
                    remindNoReceiveMsgType = jsonObject.getInt("type");
                }
                if (jsonObject.has("start")) {
                    remindNoReceiveMsgTimeStartStr = jsonObject.getString("start");
                }
                if (jsonObject.has("end")) {
                    remindNoReceiveMsgTimeEndStr = jsonObject.getString("end");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            commonSettingsModel.setKeepOnline(isKeepAppOnline);

            commonSettingsModel.setNonPushAtNight(isReceiveMsgAtNight);
            commonSettingsModel.setPushWwPcOL(isPushWhenPcOnline);
            commonSettingsModel.setReceiveWwPcOL(receiveWhenPcOnline);

            commonSettingsModel.setMsgRemindNoDisturbType(remindNoReceiveMsgType);
            commonSettingsModel.setMsgRemindNoDisturbTimeEnd(remindNoReceiveMsgTimeEndStr);
            commonSettingsModel.setMsgRemindNoDisturbTimeStart(remindNoReceiveMsgTimeStartStr);
        }

        return commonSettingsModel;
    }

    public void getPluginSettings(ImAccount account, List<Long> pluginMsgList,
                                  int configLevel, IWxCallback callback) {
        // A null id list is sent as null params.
        fetchSettings(account, "plugin", pluginMsgList != null ? new ArrayList<Object>(pluginMsgList) : null, configLevel, callback);
    }

    public void setPluginPush(ImAccount account, Long pluginId, boolean receiveFlag,
                              int configLevel, IWxCallback callback) {
        // The boolean becomes 1 for receive and 0 otherwise, and the same number goes to both the
        // callback and the channel.
        if (receiveFlag) {
            PluginSettingCallback responseCallbackOpen = new PluginSettingCallback(account, pluginId, 1, callback);
            SocketChannel.getInstance().configPluginPushSettings(account.getWXContext(), pluginId, 1, configLevel, responseCallbackOpen);

        } else {
            PluginSettingCallback responseCallbackClose = new PluginSettingCallback(account, pluginId, 0, callback);
            SocketChannel.getInstance().configPluginPushSettings(account.getWXContext(), pluginId, 0, configLevel, responseCallbackClose);

        }
    }
}
