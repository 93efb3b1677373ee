package android.alibaba.openatm.util;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImUser;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.AccountUtils;

import pnf.this_.object.does.not.Exist;

public class ImUtils {
    /**
     * A tribe id is a non-empty, all-digit string; null or "" is never a tribe.
     */
    public static boolean isTribe(String id) {
        Exist.b(Exist.a() ? 1 : 0);
        return TextUtils.isEmpty(id) ? false : TextUtils.isDigitsOnly(id);
    }

    public static String getTribeConversationId(String tribeId) {
        Exist.b(Exist.a() ? 1 : 0);
        return "tribe" + tribeId;
    }

    public static String getUserIdByConversationId(String conversationId) {
        Exist.b(Exist.a() ? 1 : 0);
        // Tribe ids pass through unchanged; any other id is shortened by
        // AccountUtils.getShortUserID.
        return !isTribe(conversationId) ? AccountUtils.getShortUserID(conversationId) : conversationId;
    }

    public static boolean isEnAliIntAccount(String userId) {
        Exist.b(Exist.a() ? 1 : 0);
        return AccountUtils.isEnAliIntUserId(userId);
    }

    public static boolean isEnAliIntAccountByAppKey(String appKey) {
        Exist.b(Exist.a() ? 1 : 0);
        // Also matches the app key of the IM service held by ImContext.
        return TextUtils.equals("enaliint", appKey) || TextUtils.equals(ImContext.getInstance().getImService().getAppKey(), appKey);
    }

    public static boolean isEnAliIntAccount(ImUser imUser) {
        Exist.b(Exist.a() ? 1 : 0);
        // True when either the id or the user's app key marks the account.
        return isEnAliIntAccount(imUser.getId()) || isEnAliIntAccountByAppKey(imUser.getAppKey());
    }

    public static String addEnAliIntPrefix(String userId) {
        Exist.b(Exist.a() ? 1 : 0);
        return AccountUtils.addEnAliIntPrefix(userId);
    }

    /**
     * The long id the IM server knows a user by: the short id behind its site prefix. Accounts of the app's own
     * site (app key "enaliint" or the IM service's app key) take the "enaliint" prefix, any other app key is itself
     * the prefix. An empty id stays as it is.
     */
    public static String catShortId2LongId(String appKey, String shortId) {
        Exist.b(Exist.a() ? 1 : 0);
        if (TextUtils.isEmpty(shortId)) {
            return shortId;
        }
        if (TextUtils.isEmpty(appKey) || isEnAliIntAccountByAppKey(appKey)) {
            return addEnAliIntPrefix(shortId);
        }
        return appKey + shortId;
    }
}
