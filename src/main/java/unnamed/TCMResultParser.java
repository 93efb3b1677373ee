/*
 * Converts between JSON text and TCMResult for the JsonParser interface: unPackData reads a JSON
 * object's code, data and msg, handing the data value to the subclass's parseData, while packData
 * serializes through toString.
 */
package unnamed;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.parser.JsonParser;
import com.alibaba.tcms.utils.PushLog;
import com.pnf.dex2jar3;

import org.json.JSONObject;

public abstract class TCMResultParser<T> implements JsonParser {

	private static final String TAG = "TCMResultParser";
	
	@Override
	public String packData(Object data) {
		// Unchecked cast: data must be a TCMResult, or a ClassCastException is thrown.
		return serialize((TCMResult<T>)data);
	}

	@Override
	public Object unPackData(String data) {
		return parse(data);
	}

	
	/**
	 * 解析JSON
	 */
	public TCMResult<T> parse(final String json) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		TCMResult<T> tcmsResult = null;
		// Any failure is logged and swallowed: unparsable JSON yields null, while a missing or
		// non-integer code yields a result with nothing set.
		try {
			JSONObject jsonObj = new JSONObject(json);

			tcmsResult = new TCMResult<>();
			tcmsResult.setCode(jsonObj.getInt("code"));
			// data and msg are optional and stay unset when absent.
			if (jsonObj.has("data")) {
				tcmsResult.setData(parseData(jsonObj.get("data")));
			}
			if(jsonObj.has("msg")){
				tcmsResult.setMsg(jsonObj.getString("msg"));
			}
		} catch (Exception e) {
			PushLog.e(TAG, e);
		}
		return tcmsResult;
	}

	/**
	 * 序列化
	 */
	public String serialize(TCMResult<T> data) {
		return data.toString();
	}

	/**
	 * Receives the raw data value, which may be a JSONObject, JSONArray, string, number, boolean
	 * or JSONObject.NULL.
	 */
	public abstract T parseData(Object json);

}
