/*
 * Applies a locally chosen push flag for one plugin id to the plugin settings cache, then notifies
 * the inherited delegate.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

public class PluginSettingCallback extends SettingsCallback{
	
	private static final String TAG = "PluginSettingCallback";
	private int receiveFlag;
	private Long userId;
	private ImAccount account;

	public PluginSettingCallback(ImAccount account, Long settingId,int receiveFlag, IWxCallback callback) {
		super(callback);
		this.account = account;
		this.userId = settingId;
		this.receiveFlag = receiveFlag;
	}

	@Override
	public void saveSettings() {
		try{
	            // A missing entry gets a new holder whose timestamp field holds the plugin id, the
	            // same shape PluginQueryCallback stores; an existing holder is changed in place.
	            if(null==PersonalSettingsManager.getInstance().getPluginSettingsCache().get(userId))
	            {
	                ValueHolder holder = new ValueHolder();
	                IntValue plugin = new IntValue();
	                plugin.setValue(receiveFlag);
	                holder.setValue(plugin);
	                holder.setTimestamp(userId);
	                PersonalSettingsManager.getInstance().getPluginSettingsCache().put(userId, holder);
	            }
	            else
	            {
	                ((ValueHolder)PersonalSettingsManager.getInstance().getPluginSettingsCache()
	                        .get(userId)).getValue().setValue(receiveFlag);
	            }
	            WxLog.d(TAG, "success:" + userId + " " + receiveFlag);
		} catch (Exception e) {
			WxLog.w(TAG, "success: modify cache failed");
		}
		
		
		
		// The delegate is notified even when the cache update threw, because that failure is only
		// logged.
		if (delegate != null)
        {
            delegate.onSuccess();
        }
	}
	
	

}
