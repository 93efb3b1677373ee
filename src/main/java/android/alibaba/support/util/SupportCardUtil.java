/*
 * Stores a list of card type strings in the app cache preferences as one comma-joined string, and
 * splits it back into an array on read. An entry that itself contains a comma comes back as
 * several entries.
 */
package android.alibaba.support.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class SupportCardUtil {

    private static final String _SP_HERMES_SUPPORT_CARD_TYPE_LIST = "_sp_hermes_support_card_type_list";

    /**
     * 保存支持的卡片列表到本地
     * @param context  上下文
     * @param hermesCardTypeList 卡片列表
     */
    public static void saveSupportCardType(Context context,ArrayList<String> hermesCardTypeList){
        StringBuilder sb = new StringBuilder();
        // A null list writes nothing, so the previously stored value stays in place.
        if (hermesCardTypeList != null) {
            for (String temp : hermesCardTypeList) {
                sb.append(temp + ",");
            }
            String temp = sb.toString();
            // This drops the trailing comma, so ["a","b"] is stored as "a,b". An empty list stores
            // "", which getSupportCardType then reports as null.
            if (temp.length() > 0) {
                temp = temp.substring(0, temp.length() - 1);
            }
            AppCacheSharedPreferences.putCacheString(context,_SP_HERMES_SUPPORT_CARD_TYPE_LIST, temp);
        }
    }


    public static String[] getSupportCardType(Context context){
        String supportCard = AppCacheSharedPreferences.getCacheString(context, _SP_HERMES_SUPPORT_CARD_TYPE_LIST);
        if (TextUtils.isEmpty(supportCard)) {
            return null;
        }
        return supportCard.split(",");
    }
}
