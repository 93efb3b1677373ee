/*
 * Base for callbacks of settings-save requests. onSuccess expects a CascRspSiteApp first and
 * parses its response data as JSON. Code 0 runs saveSettings and then delegate.onSuccess(), and
 * any other code goes to delegate.onError with the reply's code and message. A wrong argument or
 * invalid JSON gives onError(0, "").
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.pnf.dex2jar3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息设置回调基类
 * 
 */
public abstract class SettingsCallback implements IWxCallback {

	protected IWxCallback delegate;

	public SettingsCallback(IWxCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onError(int errCode, String info) {
		if (delegate != null) {
			delegate.onError(errCode, info);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (delegate != null) {
			delegate.onProgress(progress);
		}
	}

	@Override
	public void onSuccess(Object... objects) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);

		if (objects == null || !(objects[0] instanceof CascRspSiteApp) ) {
			if (delegate != null) {
				delegate.onError(0, "");
			}
			return;
		}
		CascRspSiteApp siteApp = (CascRspSiteApp) objects[0];
		try {
			JSONObject rspJsonObject = new JSONObject(siteApp.getRspData());

			// A reply without "code" neither saves the settings nor notifies the delegate.
			if (rspJsonObject.has("code")) {
				int code = rspJsonObject.getInt("code");
				String info = rspJsonObject.getString("message");
				if(code == 0){
					saveSettings();
					if (delegate != null) {
						delegate.onSuccess();
					}
				}else{
					if (delegate != null) {
						delegate.onError(code,info);
					}
				}
			}
		} catch (JSONException e) {
			// 非法的siteapp应答字符串,回调给上层
			if (delegate != null) {
				delegate.onError(0, "");
			}
			return;
		}
	}

	public abstract void saveSettings();
}
