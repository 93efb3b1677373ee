/*
 * Classifies chat messages by the JSON in their content and filters lists of them.
 * filterCustomTransMessages collects each message that isCustomTransMessage accepts and
 * isPrivateImageMessage rejects into a static shared list, then returns a copy of the input
 * without them. getCachedForwardMessages later picks the forward messages out of that same list,
 * so it reflects only the most recent filter call. Each predicate parses content with org.json and
 * returns false, after logging, when JSON parsing fails.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IMMessageUtil {

	private static final String TAG = "IMMessageUtil";

	/**
	 * Shared by every caller of both list methods; each filterCustomTransMessages call overwrites
	 * it.
	 */
	private static List<IMsg> cachedMessages = new ArrayList<IMsg>();

	/**
	 * 过滤自定义消息中的功能显示消息（非普通文本消息、私信消息）
	 * 
	 * @return 过滤后的消息列表
	 */
	public static List<IMsg> filterCustomTransMessages(List<IMsg> srcMsgs) {
		// Cleared first, so messages cached by a previous call are neither removed from this list
		// nor reported later.
		cachedMessages.clear();
		// 需要过滤的消息先缓存在cachedMessages
		for (IMsg msg : srcMsgs) {
			if (isCustomTransMessage(msg) && !isPrivateImageMessage(msg)) {
				cachedMessages.add(msg);
			}
		}

		List<IMsg> dstMsgs = new ArrayList<IMsg>();
		// The input list is copied, not modified. Duplicates in srcMsgs are cached once per
		// occurrence, and each remove drops the first equal element, so every occurrence is
		// removed.
		dstMsgs.addAll(srcMsgs);
		if (cachedMessages.size() > 0) {
			for (IMsg msg : cachedMessages) {
				dstMsgs.remove(msg);
			}
		}

		return dstMsgs;
	}

	public static List<IMsg> getCachedForwardMessages() {
		// Returns an empty list before any filter call or when nothing was filtered out.
		List<IMsg> msgs = new ArrayList<IMsg>();
		if (cachedMessages.size() > 0) {
			for (IMsg msg : cachedMessages) {
				if (isForwardMessage(msg)) {
					msgs.add(msg);
				}
			}
		}

		return msgs;
	}

	private static boolean isForwardMessage(IMsg msg) {
		String subContent = msg.getContent();
		if (!TextUtils.isEmpty(subContent)) {
			try {
				JSONObject root = new JSONObject(subContent);
				if (root.has("customize")) {
					JSONObject childObject = root.getJSONObject("customize");
					// All three keys must be present, though msg is only checked for, never read.
					if (childObject.has("msgType")
							&& childObject.has("describe")
							&& childObject.has("msg")) {
						int msgType = childObject.getInt("msgType");
						String describe = childObject.getString("describe");
						if (msgType == 0 && "forward".equals(describe)) {
							return true;
						}
					}
				}
			} catch (JSONException e) {
				WxLog.w(TAG, e.toString());
			}
		}

		return false;
	}

	/**
	 * 自定义消息中的功能使用提示消息
	 * @return 是否自定义消息中的功能使用提示消息
	 */
	public static boolean isCustomTransMessage(IMsg msg) {
		// Only subtypes 66 and 17 are considered. Example: {"header":{"cstmMsgTrans":"1"}} gives
		// true, while "0" gives false, and a non-numeric value fails parseInt and gives false.
		if (msg.getSubType() == 66
				|| msg.getSubType() == 17) {
			String content = msg.getContent();
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject root = new JSONObject(content);
					if (root.has("header")) {
						JSONObject header = root.getJSONObject("header");
						if (header.has("cstmMsgTrans")) {
							int value = Integer.parseInt(header
									.getString("cstmMsgTrans"));
							if (value == 1) {
								return true;
							}
						}
					}
				} catch (JSONException e) {
					WxLog.w(TAG, e.toString());
				} catch (NumberFormatException e) {
					WxLog.w(TAG, e.toString());
				}
			}
		}

		return false;
	}

	/**
	 * 私信消息图片消息
	 * @return 是否私信消息图片消息
	 */
	public static boolean isPrivateImageMessage(IMsg msg) {
		if (msg.getSubType() == 66
				|| msg.getSubType() == 17) {
			String content = msg.getContent();
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject root = new JSONObject(content);
					if (root.has("customize")) {
						// customize is read as text and parsed a second time. customizeMessageType
						// must equal "PrivateImage" exactly.
						String customize = root.getString("customize");
						JSONObject object = new JSONObject(customize);
						if (object.has("customizeMessageType")) {
							String type = (String) object
									.get("customizeMessageType");
							if (!TextUtils.isEmpty(type)
									&& type.equals("PrivateImage")) {
								return true;
							}
						}
					}
				} catch (JSONException e) {
					WxLog.w(TAG, e.toString());
				}
			}
		}

		return false;
	}
	
	/**
	 * 自定义消息中的内部消息
	 * @return 是否内部消息
	 */
	public static boolean isInternalCustomMessage(IMsg msg) {
		// Only subtype 66 is considered. The customType inside internal must parse to 10001
		// through 10004 inclusive, so 10005 gives false.
		if (msg.getSubType() == 66) {
			String content = msg.getContent();
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject root = new JSONObject(content);
					if (root.has("internal")) {
						String internal = root.getString("internal");
						JSONObject object = new JSONObject(internal);
						if (object.has("customType")) {
							int customType = Integer.parseInt(object.getString("customType"));
							if(customType >=10001 && customType <=10004 ){
								return true;
							}
						}
					}
				} catch (JSONException e) {
					WxLog.w(TAG, e.toString());
				} catch (NumberFormatException e) {
					WxLog.w(TAG, e.toString());
				}
			}
		}
		
		return false;
	}

}
