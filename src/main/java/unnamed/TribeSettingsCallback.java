/*
 * Applies tribe message settings from a response to the tribe objects, the personal tribe settings
 * cache, the tribe table and the tribe conversations. Each tribe's flag and atFlag go into the
 * in-memory model and cache, and a packed recType goes to its tribe row. The flag alone becomes
 * msgReceiveFlag of the conversation whose id is the tribe id prefixed with tribe. In both
 * branches the callback receives the settings list before the bulk updates run.
 */
package unnamed;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeSettingsCallback extends JsonResponseCallback {

    /**
     * Requested tribe ids, used only when the response has no tribe key; elements must be Long
     * because parseResponse casts them.
     */
    private List<Object> tribeIds;
    private ImAccount account;

    public TribeSettingsCallback(ImAccount context,
                                  List<Object> tribeIds, IWxCallback callback) {
        super(callback);
        this.tribeIds = tribeIds;
        this.account = context;
    }

    @Override
    public void parseResponse(String response) {
        try {
            JSONObject response_JSON = new JSONObject(response);
            if (!response_JSON.has("tribe")) {
                // A null id list leaves nothing to default, so the method just returns.
                if (tribeIds != null) {
                    List<String[]> selectionArgs = new ArrayList<String[]>(
                            tribeIds.size());
                    ContentValues[] tribeUpdates = new ContentValues[tribeIds.size()];
                    ContentValues[] convUpdates = new ContentValues[tribeIds.size()];
                    List<TribeSettingsModel> settingsList = new ArrayList<TribeSettingsModel>(
                            tribeIds.size());
                    int count = 0;
                    // no settings in the response: every requested tribe gets flag 2 and atFlag 1
                    for (Object tribeIdObj : tribeIds) {
                        // A non-Long element throws ClassCastException, which the JSONException
                        // handler does not catch.
                        long tribeId = (Long) tribeIdObj;
                        TribeModel tribe = (TribeModel) account.getTribeManager().getSingleTribe(tribeId);
                        if (tribe != null) {
                            tribe.setAtFlag(1);
                            tribe.setMsgRecType(2);
                        }
                        TribeSettingsModel tribeSettings = createTribeSetting(
                                tribeId, 2,
                                1);
                        PersonalSettingsManager.getInstance().getTribeSettingsCache().put(tribeId, tribeSettings);
                        settingsList.add(tribeSettings);
                        ContentValues cv = new ContentValues();
                        // The defaults pack to 2 | 256 = 258, with atFlag 1 in bit 8 and flag 2 in
                        // the low byte.
                        cv.put("recType", 2
                                | (1 << 8));
                        tribeUpdates[count] = cv;
                        selectionArgs.add(new String[]{String.valueOf(tribeId)});

                        ContentValues conv = new ContentValues();
                        conv.put("msgReceiveFlag",
                                2);
                        convUpdates[count] = conv;
                        count++;
                    }
                    if (callback != null) {
                        callback.onSuccess(settingsList);
                    }
                    ProviderHelper.bulkUpdate(IMChannel.getApplication(),
                            TribesConstract.TribeTable.CONTENT_URI, account.getLid(),
                            "tribeid=?",
                            selectionArgs, tribeUpdates);
                    // selectionArgs and convUpdates are filled in step, so index i of each belongs
                    // to the same tribe.
                    updateConversations(convUpdates, selectionArgs);
                }
                return;
            }
            JSONArray jsonArray = response_JSON.getJSONArray("tribe");
            // An empty tribe array changes nothing and never calls the callback; a JSONException
            // is only logged, also without a callback.
            if (jsonArray.length() > 0) {
                ContentValues[] tribeUpdates = new ContentValues[jsonArray
                        .length()];
                ContentValues[] convUpdates = new ContentValues[jsonArray.length()];
                int count = 0;
                List<String[]> selectionArgs = new ArrayList<String[]>(
                        jsonArray.length());
                List<TribeSettingsModel> settingsList = new ArrayList<TribeSettingsModel>(
                        jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tribeObj = jsonArray.getJSONObject(i);
                    // Entries without tid are skipped, so count can end below the array length.
                    if (tribeObj.has("tid")) {
                        long tribeId = tribeObj.getLong("tid");
                        String[] selectionArg = new String[1];
                        selectionArg[0] = String.valueOf(tribeId);
                        // Missing flag or atFlag keys default to 0.
                        int flag = 0;
                        if (tribeObj.has("flag")) {
                            flag = tribeObj.getInt("flag");
                        }
                        int atFlag = 0;
                        if (tribeObj.has("atFlag")) {
                            atFlag = tribeObj.getInt("atFlag");
                        }
                        // A tribe that the tribe manager has not loaded still gets its cache entry
                        // and table rows.
                        TribeModel tribe = (TribeModel) account.getTribeManager().getSingleTribe(tribeId);
                        if (tribe != null) {
                            tribe.setAtFlag(atFlag);
                            tribe.setMsgRecType(flag);
                        }
                        TribeSettingsModel tribeSettings = createTribeSetting(
                                tribeId, flag, atFlag);
                        PersonalSettingsManager.getInstance().getTribeSettingsCache().put(tribeId, tribeSettings);
                        settingsList.add(tribeSettings);

                        ContentValues cv = new ContentValues();
                        // atFlag sits from bit 8 up and flag in the low bits; for example, flag 1
                        // and atFlag 1 give 257. The two stay apart only while flag is below 256.
                        cv.put("recType", (atFlag << 8) | flag);
                        tribeUpdates[count] = cv;
                        selectionArgs.add(selectionArg);

                        ContentValues conv = new ContentValues();
                        conv.put("msgReceiveFlag", flag);
                        convUpdates[count] = conv;
                        count++;
                    }
                }
                // Trims the trailing nulls left by skipped entries so that both arrays match
                // selectionArgs in length.
                if (count < tribeUpdates.length) {
                    tribeUpdates = Arrays.copyOf(tribeUpdates, count);
                    convUpdates = Arrays.copyOf(convUpdates, count);
                }
                if (callback != null) {
                    callback.onSuccess(settingsList);
                }
                ProviderHelper.bulkUpdate(IMChannel.getApplication(),
                        TribesConstract.TribeTable.CONTENT_URI, account.getLid(),
                        "tribeid=?",
                        selectionArgs, tribeUpdates);
                updateConversations(convUpdates, selectionArgs);
            }
        } catch (JSONException e) {
            WxLog.d("GetSettings", "parseTribeSettings error!!!");
        }
    }

    /**
     * Reached only for a zero response code; the raw body is parsed again here.
     */
    @Override
    public void handleResponse(String response) {
        parseResponse(response);
    }

    /**
     * Builds the model that is stored in the tribe settings cache and handed to the callback.
     */
    private TribeSettingsModel createTribeSetting(long tribeId, int flag,
                                                  int atFlag) {
        TribeSettingsModel tribeSettings = new TribeSettingsModel(tribeId,
                flag, atFlag);
        return tribeSettings;
    }

    /**
     * Maps each tribe id in bundles to a conversation id by prefixing tribe, so 123 becomes
     * tribe123, and writes the matching msgReceiveFlag. bundles needs at least as many entries as
     * contentValues.
     */
    private void updateConversations(ContentValues[] contentValues,
                                     List<String[]> bundles) {

        List<String[]> selectionArgs = new ArrayList<String[]>();
        for (int i = 0; i < contentValues.length; i++) {
            selectionArgs.add(new String[]{"tribe"
                    + bundles.get(i)[0]});
        }
        ProviderHelper.bulkUpdate(IMChannel.getApplication(),
                ConversationsConstract.ConversationTable.CONTENT_URI, account.getLid(),
                "conversationId=?", selectionArgs,
                contentValues);
    }

}
