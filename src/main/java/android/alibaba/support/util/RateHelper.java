/*
 * Decides when to ask the user to rate the app and opens the store page for it. State lives in
 * AppCacheSharedPreferences under keys built from a constant plus the current version code, so
 * each app version starts fresh. That state is a displayed flag, three event flags (posted RFQ,
 * posted PO, chat) and a list of JSON session records holding open and close times. The save
 * methods write only while the displayed flag is still false. isMarketRateNeed reads all of this,
 * and RateDialogFragment sets the displayed flag when it is created.
 */
package android.alibaba.support.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.R;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceInfo2;

public class RateHelper {

    /**
     * Every key gets the version code appended; for example, RATE_IS_CHAT with version 42 becomes
     * "_rate_is_chat42".
     */
    public static final String RATE_IS_DISPLAYED = "_rate_is_displayed`";
    public static final String RATE_IS_POST_RFQ = "_rate_is_post_rfq";
    public static final String RATE_IS_POST_PO = "_rate_is_post_po";
    public static final String RATE_IS_CHAT = "_rate_is_chat";
    public static final String RATE_CLOSE_TIME = "_rate_is_close_time`";
    public static final String RATE_OPEN_TIME = "_rate_is_open_time";

    /**
     * Held in memory only, and 0 until saveOpenTime runs. saveCloseTime pairs it with the close
     * time, so saveOpenTime must be called first in each session or the record carries a stale or
     * zero open time.
     */
    private static long openTime;

    /**
     * Once the flag is true for this version, later calls change nothing, including calls that
     * pass false.
     */
    public static void saveHaveDisplayed(Context context, boolean flag) {
        if (!haveDisplayed(context)) {
            AppCacheSharedPreferences.putCacheBoolean(context, RATE_IS_DISPLAYED + DeviceInfo2.getVersionCode(context), flag);
        }
    }

    /**
     * Event flags stop being written once the prompt has been displayed for this version.
     */
    public static void saveHavePostRfq(Context context, boolean flag) {
        if (!haveDisplayed(context)) {
            AppCacheSharedPreferences.putCacheBoolean(context, RATE_IS_POST_RFQ + DeviceInfo2.getVersionCode(context), flag);
        }
    }

    public static void saveHavePostPo(Context context, boolean flag) {
        if (!haveDisplayed(context)) {
            AppCacheSharedPreferences.putCacheBoolean(context, RATE_IS_POST_PO + DeviceInfo2.getVersionCode(context), flag);
        }
    }

    public static void saveHaveChat(Context context, boolean flag) {
        if (!haveDisplayed(context)) {
            AppCacheSharedPreferences.putCacheBoolean(context, RATE_IS_CHAT + DeviceInfo2.getVersionCode(context), flag);
        }
    }

    public static void saveOpenTime(Context context, long time) {
        RateHelper.openTime = time;
    }

    public static boolean haveDisplayed(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(
                context, RATE_IS_DISPLAYED + DeviceInfo2.getVersionCode(context), false);
    }

    public static boolean havePostRfq(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(
                context, RATE_IS_POST_RFQ + DeviceInfo2.getVersionCode(context), false);
    }

    public static boolean havePostPo(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(
                context, RATE_IS_POST_PO + DeviceInfo2.getVersionCode(context), false);
    }

    public static boolean haveChat(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(
                context, RATE_IS_CHAT + DeviceInfo2.getVersionCode(context), false);
    }

    /**
     * 保存App关闭时间
     */
    public static void saveCloseTime(Context context, long time) {
        // Appends one record to the stored list, holding the in-memory open time and the given
        // close time, then writes the whole list back. RATE_CLOSE_TIME serves both as the
        // preference key prefix and as the JSON field name for the close time.
        if (!haveDisplayed(context)) {
            Map<String, Long> map = new HashMap<String, Long>();
            ArrayList<String> jsonList = AppCacheSharedPreferences.getCacheArrayList(context,
                    RATE_CLOSE_TIME + DeviceInfo2.getVersionCode(context));
            //获取从SharePreferences中获取到的时间列表，并且将打开时间和关闭时间一起存放进去

            map.put(RATE_OPEN_TIME, openTime);
            map.put(RATE_CLOSE_TIME, time);
            jsonList.add(new JSONObject(map).toString());

            AppCacheSharedPreferences.putCacheArrayList(context,
                    RATE_CLOSE_TIME + DeviceInfo2.getVersionCode(context), jsonList);
        }
    }

    /**
     * 读取保存的打开时间和关闭时间记录
     */
    public static ArrayList<HashMap<String, Long>> getTimeList(Context context) {
        //这里每一个App会有一个（App Open Time, App Close Time）,使用时区间{Open Time ~ Close Time}判断
        ArrayList<String> jsonList = AppCacheSharedPreferences.getCacheArrayList(
                context, RATE_CLOSE_TIME + DeviceInfo2.getVersionCode(context));
        // Entries that fail to parse are logged and left out of the result. The list written back
        // below is the one that was read, unchanged, so those entries stay stored.
        ArrayList<HashMap<String, Long>> timeItemList = new ArrayList<HashMap<String, Long>>();

        for (String json : jsonList) {
            try {
                JSONObject object = new JSONObject(json);
                HashMap<String, Long> timeItem = new HashMap<String, Long>();
                timeItem.put(RATE_OPEN_TIME, object.getLong(RATE_OPEN_TIME));
                timeItem.put(RATE_CLOSE_TIME, object.getLong(RATE_CLOSE_TIME));
                timeItemList.add(timeItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppCacheSharedPreferences.putCacheArrayList(context, RATE_CLOSE_TIME + DeviceInfo2.getVersionCode(context), jsonList);
        return timeItemList;
    }

    public static void rateApp(Context context) {
        String appPackageName = context.getPackageName();
        String url = "market://details?id=" + appPackageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // First checks for an activity that can handle the market URI; with none, a toast is shown
        // and no intent is started. Exceptions from startActivity are printed and swallowed.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(
                intent, 0);
        if (infos.size() == 0) {
            Toast.makeText(context, R.string.setting_rate_app_no_market, Toast.LENGTH_SHORT).show();
        } else {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isMarketRateNeed(Context context) {
        boolean isNeedRate = false;

        // Any one event flag is enough; otherwise at least two sessions of 60 seconds or more are
        // needed. Durations are whole seconds by integer division, so 59999 ms counts as 59 and is
        // skipped. Sessions of 30, 75 and 120 seconds give a count of 2 and a prompt.
        if (!RateHelper.haveDisplayed(context)) {
            if (RateHelper.havePostPo(context) || RateHelper.havePostRfq(context) ||
                    RateHelper.haveChat(context)) {
                isNeedRate = true;
            } else {
                int count = 0; // time length bigger than 1 min;
                ArrayList<HashMap<String, Long>> list = RateHelper.getTimeList(context);

                for (HashMap<String, Long> map : list) {
                    if ((map.get(RateHelper.RATE_CLOSE_TIME) -
                            map.get(RateHelper.RATE_OPEN_TIME)) / 1000 >= 60) {
                        count++;
                    }
                }
                if (count >= 2) {
                    isNeedRate = true;
                }
            }
        }
        return isNeedRate;
    }

    /**
     * Removes keys for six version codes. For version 10, the displayed flag is removed for
     * versions 9 down to 4 and the other keys for versions 10 down to 5.
     */
    public static void clearData(Context context) {
        for (int i = 0; i < 6; i++) {
            AppCacheSharedPreferences.removeByKey(context, RATE_IS_DISPLAYED +
                    (DeviceInfo2.getVersionCode(context) - i - 1));

            AppCacheSharedPreferences.removeByKey(context, RATE_IS_POST_RFQ +
                    (DeviceInfo2.getVersionCode(context) - i));

            AppCacheSharedPreferences.removeByKey(context, RATE_IS_POST_PO +
                    (DeviceInfo2.getVersionCode(context) - i));

            AppCacheSharedPreferences.removeByKey(context, RATE_IS_CHAT +
                    (DeviceInfo2.getVersionCode(context) - i));

            AppCacheSharedPreferences.removeByKey(context, RATE_OPEN_TIME +
                    (DeviceInfo2.getVersionCode(context) - i));

            AppCacheSharedPreferences.removeByKey(context, RATE_CLOSE_TIME +
                    (DeviceInfo2.getVersionCode(context) - i));
        }
    }
}
