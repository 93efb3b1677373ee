// Stand-in for WindVane's bridge reply, android.taobao.windvane.jsbridge.WVResult.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";

    private JSONObject mData = new JSONObject();
    String mRet = SUCCESS;

    public WVResult() {
    }

    public WVResult(String ret) {
        mRet = ret;
    }

    public void setResult(String ret) {
        mRet = ret;
    }

    public void setData(JSONObject data) {
        mData = data == null ? new JSONObject() : data;
    }

    public void addData(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            // a null key is dropped
        }
    }

    /** The data with "ret" set to the result code. */
    public String toJsonString() {
        try {
            JSONObject out = new JSONObject(mData.toString());
            out.put("ret", mRet);
            return out.toString();
        } catch (JSONException e) {
            return "{\"ret\":\"" + mRet + "\"}";
        }
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
