/*
 * Parses a plugin settings response into a map from plugin id to a holder wrapping that plugin's
 * push flag. Each holder is stored in the plugin settings cache, and the map is passed to the
 * wrapped callback.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginQueryCallback extends JsonResponseCallback{

	private static final String TAG = "PluginQueryCallback";
	private ImAccount account;
	public PluginQueryCallback(ImAccount account, IWxCallback callback) {
		super(callback);
		this.account = account;
	}

	@Override
	public void parseResponse(String str) {
			try {
				
                HashMap<Long, ValueHolder> constructers = new HashMap<Long, ValueHolder>();
				JSONObject jobj = new JSONObject(str);
                if (jobj.has("plugin")) {
                	JSONArray inspectingResults = jobj.optJSONArray("plugin");
                	for (int i = 0; i < inspectingResults.length(); i++) {
                        JSONObject pluginObj = inspectingResults.optJSONObject(i);
                        // The id is read with optInt and widened to long; the holder's timestamp
                        // field is set to this id, not to a time.
                        long plugin = pluginObj.optInt("id");
                        // A missing push item defaults to 1; a missing items object makes
                        // optJSONObject return null, which throws on the push lookup.
                        int val = pluginObj.optJSONObject("items").optInt("push", 1);
                        IntValue flagPlugin = new IntValue();
                        flagPlugin.setValue(val);
                        ValueHolder holder = new ValueHolder();
                        holder.setTimestamp(plugin);
                        holder.setValue(flagPlugin);
                        // Duplicate ids overwrite earlier entries in both the map and the cache.
                        constructers.put(plugin, holder);
                        //更新缓存项
                        PersonalSettingsManager.getInstance().getPluginSettingsCache().put(plugin, holder);
                    }
				}
                // A body without a plugin key still reports success, with an empty map.
                if (callback != null)
                {
                    callback.onSuccess(constructers);
                }
                }catch (Exception e) {
                    // Any failure is logged and reported to the callback as an error.
                    WxLog.w(TAG, "parseResult: ", e);
                    if (callback != null)
                    {
                        callback.onError(0, e.getMessage());
                    }
                }
	}

	@Override
	public void handleResponse(String data) {
		parseResponse(data);
	}

}
