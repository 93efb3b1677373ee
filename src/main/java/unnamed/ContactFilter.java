package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Checks and texts around contacts and conversations: which contacts are valid, the summary a
 * conversation shows for its latest message, message times, and the app key to site prefix
 * mapping of the IM server.
 */
public class ContactFilter {

    private static final String TAG = "ContactFilter";
    private static volatile boolean sFilterEnabled;

    /** Turns the contact filter on (token logins then load their data off the main thread). */
    public static void init() {
        sFilterEnabled = true;
    }

    public static boolean isFilterEnabled() {
        return sFilterEnabled;
    }

    public static boolean isEnglishChar(char c) {
        return AppKeyResolver.isEnglishChar(c);
    }

    /** True for a character of the CJK unified ideographs block. */
    public static boolean isChineseChar(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /** A contact can be used when it has a user id. */
    public static boolean isValidContact(IYWContact contact) {
        return contact != null && !TextUtils.isEmpty(contact.getUserId());
    }

    public static boolean accept(IYWContact contact) {
        return isValidContact(contact);
    }

    /**
     * The text a conversation shows for a message: the text itself, or a placeholder for media;
     * in a tribe, a message of someone else begins with their name.
     */
    public static String buildSummary(YWMessage message, String selfShortId, YWConversationType type) {
        if (message == null) {
            return "";
        }
        String text;
        switch (message.getSubType()) {
            case 1:
            case 4:
                text = "[图片]";
                break;
            case 2:
                text = "[语音]";
                break;
            case 3:
                text = "[视频]";
                break;
            case 8:
                text = "[位置]";
                break;
            case 17:
            case 66:
                YWMessageBody body = message.getMessageBody();
                text = body != null && !TextUtils.isEmpty(body.getSummary()) ? body.getSummary() : message.getContent();
                break;
            default:
                text = message.getContent();
                break;
        }
        if (text == null) {
            text = "";
        }
        if (type == YWConversationType.Tribe || type == YWConversationType.HJTribe) {
            String author = AccountUtils.getShortUserID(message.getAuthorId());
            if (!TextUtils.isEmpty(author) && !TextUtils.equals(author, selfShortId)) {
                String name = TextUtils.isEmpty(message.getAuthorUserName()) ? author : message.getAuthorUserName();
                text = name + ": " + text;
            }
        }
        return text;
    }

    /** The summary of the account's own conversation list for a message. */
    public static String resolveAuthorIdentity(YWMessage message, String selfLid, YWConversationType type) {
        return buildSummary(message, AccountUtils.getShortUserID(selfLid), type);
    }

    /**
     * A message time for the message list: "HH:mm" today, "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm"; "now" is the server time.
     */
    public static String formatTime(long timeMillis, long nowMillis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowMillis);
        String pattern;
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (time.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Asks the IM server which site prefix (and app id, key "APPID_FROM_SRV") an app key has:
     * the reply's JSON object as a map, empty when it could not be had (the caller keeps the map).
     */
    public static Map<String, String> loadAppKeyMappings(String appKey) {
        String domain = HttpChannel.getOpenImPrefixDomain();
        if (TextUtils.isEmpty(domain)) {
            WxLog.w(TAG, "no IM server to ask for the prefix of " + appKey);
            return new HashMap<String, String>();
        }
        try {
            byte[] reply = HttpChannel.getInstance().syncGetRequest(
                    domain + "prefix?appkey=" + URLEncoder.encode(appKey, "UTF-8"), null);
            if (reply == null) {
                return new HashMap<String, String>();
            }
            JSONObject json = new JSONObject(new String(reply, "UTF-8"));
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (JSONException e) {
            WxLog.w(TAG, "bad prefix reply for " + appKey);
            return new HashMap<String, String>();
        } catch (java.io.UnsupportedEncodingException e) {
            return new HashMap<String, String>();
        }
    }
}
