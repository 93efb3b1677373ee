/*
 * Base callback for site-app responses whose body is JSON: it reads the body's code field and
 * either hands the raw body to the subclass's handleResponse or reports an error to the wrapped
 * callback. Errors and progress are forwarded unchanged whenever a wrapped callback exists.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseCallback implements IWxCallback{
	IWxCallback callback;
	public JsonResponseCallback(IWxCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onError(int errCode, String description) {
		if (callback!=null) {
			callback.onError(errCode, description);
		}
	}
	@Override
	public void onProgress(int progress) {
		if (callback!=null) {
			callback.onProgress(progress);
		}
	}
	@Override
	public void onSuccess(Object... result) {
		if (result != null && result[0] instanceof CascRspSiteApp) {
			CascRspSiteApp response = (CascRspSiteApp) result[0];
			try {
				JSONObject jobj = new JSONObject(response.getRspData());
				// Without a code key nothing is reported at all. A missing message key throws and
				// is reported as error code 0 with an empty description.
				if (jobj.has("code")) {
					int code = jobj.getInt("code");
					String description = jobj.getString("message");
					if (code == 0) {
						// handleResponse receives the unparsed string, so subclasses parse it
						// again.
						handleResponse(response.getRspData());
					}else{
						if (callback!=null) {
							callback.onError(code, description);
						}
					}
				}
			} catch (JSONException e) {
				if (callback!=null) {
					callback.onError(0, "");
				}
			}
		}else {
			if (callback!=null) {
				callback.onError(0, "");
			}
		}
	}
	public abstract void handleResponse(final String rspData);
	public abstract void parseResponse(String str);


}
