/*
 * Holds a typed hook message for a target and converts it to and from a JSON string with the keys
 * type, targetId and content. fromJsonString builds a new instance, while toJsonString builds the
 * string once and caches it.
 */
package android.alibaba.hermes.im.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HookMessage {
    public static final int TYPE_TRADE_FOCUS = 1;
    public static final int TYPE_TEXT = 2;

    /**
     * messageId, bindMessageId and blob are not part of the JSON form.
     */
    public long messageId = -1;
    public long bindMessageId = -1;
    public byte[] blob;
    private int type;
    private String targetId;
    private String content;
    private String json = "";

    public HookMessage(int type, String targetId, String content) {
        this.type = type;
        this.targetId = targetId;
        this.content = content;
    }

    public static HookMessage fromJsonString(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Missing keys do not throw: type becomes 0 and the strings become empty.
                // Unparsable text falls into the catch and yields null.
                int type = jsonObject.optInt("type");
                String targetId = jsonObject.optString("targetId");
                String content = jsonObject.optString("content");

                return new HookMessage(type, targetId, content);
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public String toJsonString() {
        // The cache stays in step because type, targetId and content have no setters after
        // construction.
        if (TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", type);
                jsonObject.put("content", content);
                jsonObject.put("targetId", targetId);
                json = jsonObject.toString();
            } catch (JSONException e) {
            }
        }
        return json;
    }

    public String getTargetId() {
        return targetId == null ? "" : targetId;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
