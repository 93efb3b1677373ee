/*
 * Sends page-tracking events over HttpChannel. initTrack builds the user id, addTrack records a
 * page title and URL, updateExtraInfo sends two extra fields, and reportTrackTime sends a stay
 * duration tagged with the last title. Every response is read as JSON, where code 0 means success.
 * On success the caller's callback gets the raw result, and on failure it gets the code and desc.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 埋点工具类
 */
public class TrackUtil {

    /**
     * Static state: initTrack sets trackUserId and addTrack sets currentTitle. Every other call
     * fails with ERROR_CODE until trackUserId is non-empty. There is no locking.
     */
    private static final String LOG_TAG = "YWTrackUtil";
    /**
     * Reported for local check failures, and by initTrack for responses that do not parse.
     */
    private static final int ERROR_CODE = -1;

    private static String currentTitle;
    private static String trackUserId;

    public static final String KEY_UID = "uid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_DURATION = "duration";


    /**
     * 初始化
     * <p>
     * 调用其他埋点相关接口前，先调一次init接口设置用户帐号
     * </p>
     *
     * @param userId         用户id
     * @param appKey         appKey
     * @param initTrackInfoCB 回调
     */
    public static void initTrack(String userId, String appKey, final IWxCallback initTrackInfoCB) {

        if (TextUtils.isEmpty(userId)) {
            WxLog.e(LOG_TAG, "userId 不能为空");
            if (initTrackInfoCB != null) {
                initTrackInfoCB.onError(ERROR_CODE, "userId 不能为空");
            }
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            WxLog.e(LOG_TAG, "appKey 不能为空");
            if (initTrackInfoCB != null) {
                initTrackInfoCB.onError(ERROR_CODE, "appKey 不能为空");
            }
            return;
        }

        // The target key is set before the prefix check, so an appKey rejected below has already
        // been passed to setTargetKey.
        AccountInfoTools.setTargetKey(appKey);

        String prefix = AccountInfoTools.getAppKey(appKey);

        // Every early return leaves trackUserId at its previous value, so an earlier successful
        // init still lets the other calls proceed.
        if (TextUtils.isEmpty(prefix)) {
            String msg = "appKey错误，请确认您的appKey是否有效，appKey= " + appKey;
            WxLog.e(LOG_TAG, msg);
            if (initTrackInfoCB != null) {
                initTrackInfoCB.onError(ERROR_CODE, msg);
            }
            return;
        }

        // The id is the prefix plus userId in lower case, so prefix ab with userId Bob gives
        // abbob. It is set before the server replies, so the other calls pass their init check
        // even if the server later rejects init.
        trackUserId = prefix + userId;
        trackUserId = trackUserId.toLowerCase();

        HttpChannel.getInstance().initTrackInfo(trackUserId, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // The first result is parsed as JSON. Code 0 forwards the raw result as success.
                // Another code goes to onError with desc, which may be null. A parse failure goes
                // to onError with ERROR_CODE. A missing code or an empty result is only logged,
                // and the caller's callback is never called.
                if (result != null && result.length > 0) {
                    int code;
                    String desc;

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result[0].toString());
                        if (jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                            if (code == 0) {
                                WxLog.i(LOG_TAG, "init Success!");
                                if (initTrackInfoCB != null) {
                                    initTrackInfoCB.onSuccess(result);
                                }
                            } else {
                                desc = jsonObject.has("desc") ? jsonObject.getString("desc") : null;
                                // This calls the anonymous callback's own onError, which logs the
                                // failure and forwards it to the caller.
                                onError(code, desc);
                            }
                        }
                    } catch (JSONException e) {
                        WxLog.w(LOG_TAG, e.toString());
                        onError(ERROR_CODE, e.toString());
                    }
                } else {
                    WxLog.w(LOG_TAG, "init Fail, result = null");
                }
            }

            @Override
            public void onError(int code, String info) {
                WxLog.i(LOG_TAG, "init Fail, code = " + code + ", info = " + info);
                if (initTrackInfoCB != null) {
                    initTrackInfoCB.onError(code, info);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * 更新扩展信息
     *
     * @param extraUi    “事件”扩展字段
     * @param extraParam “事件UI存在条件”扩展字段
     * @param CB        回调
     */
    public static void updateExtraInfo(String extraUi, String extraParam,
                                        final IWxCallback CB) {
        if (TextUtils.isEmpty(trackUserId)) {
            WxLog.e(LOG_TAG, "updateExtraInfo fail, 请先调用init()方法");
            if (CB != null) {
                CB.onError(ERROR_CODE, "updateExtraInfo fail, 请先调用init()方法");
            }
            return;
        }

        // Either field alone may be empty; only both empty at once is rejected.
        if (TextUtils.isEmpty(extraUi) && TextUtils.isEmpty(extraParam)) {
            WxLog.e(LOG_TAG, "extra_ui 和 extra_param 不能都为空");
            if (CB != null) {
                CB.onError(ERROR_CODE, "extra_ui 和 extra_param 不能都为空");
            }
            return;
        }

        HttpChannel.getInstance().updateExtraInfo(trackUserId, extraUi, extraParam,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null && result.length > 0) {
                            int code;
                            String desc;

                            JSONObject jsonObject;
                            try {
                                // Unlike initTrack, a parse failure here is only logged and the
                                // caller's callback is not called. A response without code calls
                                // nothing. addTrack and reportTrackTime behave the same way.
                                jsonObject = new JSONObject(result[0].toString());
                                if (jsonObject.has("code")) {
                                    code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        WxLog.i(LOG_TAG, "updateExtraInfo Success!");
                                        if (CB != null) {
                                            CB.onSuccess(result);
                                        }
                                    } else {
                                        desc = jsonObject.has("desc") ? jsonObject.getString("desc") : null;
                                        onError(code, desc);
                                    }
                                }
                            } catch (JSONException e) {
                                WxLog.w(LOG_TAG, e.toString());
                            }
                        } else {
                            WxLog.w(LOG_TAG, "updateExtraInfo Fail, result = null");
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        WxLog.i(LOG_TAG, "updateExtraInfo Fail, code = " + code + ", info = " + info);
                        if (CB != null) {
                            CB.onError(code, info);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }

    /**
     * 添加状态
     *
     * @param title 记录为当前title，与上次title相同时不再添加，后续调用reportTrackTime也会使用该title
     * @param url  页面url
     * @param CB  回调
     */
    public static void addTrack(String title, String url, final IWxCallback CB) {
        if (TextUtils.isEmpty(trackUserId)) {
            WxLog.e(LOG_TAG, "addTrack fail, 请先调用init()方法");
            if (CB != null) {
                CB.onError(ERROR_CODE, "addTrack fail, 请先调用init()方法");
            }
            return;
        }

        if (TextUtils.isEmpty(title)) {
            WxLog.e(LOG_TAG, "addTrack fail, title不能为空！");
            if (CB != null) {
                CB.onError(ERROR_CODE, "addTrack fail, title不能为空！");
            }
            return;
        }

        // A title equal to the last accepted one returns without a request and without calling CB.
        // On the first call currentTitle is null, which equals no title.
        if (title.equals(currentTitle)) {
            WxLog.d(LOG_TAG, "title = mTitle, won't addTrack");
            return;
        }

        // currentTitle changes before the request is sent, so after a failed request a retry with
        // the same title is dropped by the check above.
        currentTitle = title;

        Map<String, String> map = new HashMap<>();
        map.put(KEY_UID, trackUserId);
        map.put(KEY_TITLE, currentTitle);
        // url is not checked and may be stored as null.
        map.put(KEY_URL, url);

        HttpChannel.getInstance().addTrack(map, new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length > 0) {
                    int code;
                    String desc;

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result[0].toString());
                        if (jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                            if (code == 0) {
                                WxLog.i(LOG_TAG, "addTrack Success!");
                                if (CB != null) {
                                    CB.onSuccess(result);
                                }
                            } else {
                                desc = jsonObject.has("desc") ? jsonObject.getString("desc") : null;
                                onError(code, desc);
                            }
                        }
                    } catch (JSONException e) {
                        WxLog.w(LOG_TAG, e.toString());
                    }
                } else {
                    WxLog.w(LOG_TAG, "addTrack Fail, result = null");
                }
            }

            @Override
            public void onError(int code, String info) {
                WxLog.i(LOG_TAG, "addTrackFail, code = " + code + ", info = " + info);
                if (CB != null) {
                    CB.onError(code, info);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    /**
     * 停留时间上报
     *
     * @param duration 停留时间（毫秒）
     * @param CB      回调
     */
    public static void reportTrackTime(long duration, final IWxCallback CB) {
        if (TextUtils.isEmpty(trackUserId)) {
            WxLog.e(LOG_TAG, "reportTrackTime fail, 请先调用init()方法");
            if (CB != null) {
                CB.onError(ERROR_CODE, "reportTrackTime fail, 请先调用init()方法");
            }
            return;
        }

        WxLog.i(LOG_TAG, "duration = " + duration + "ms");

        Map<String, String> map = new HashMap<>();
        map.put(KEY_UID, trackUserId);
        // This is the last title accepted by addTrack, whatever that request's outcome. It is
        // null if addTrack was never called.
        map.put(KEY_TITLE, currentTitle);
        // The duration is sent as decimal text, so 1500 becomes "1500"; zero and negative values
        // are not rejected.
        map.put(KEY_DURATION, String.valueOf(duration));

        HttpChannel.getInstance().reportTrackTime(map, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length > 0) {
                    int code;
                    String desc;

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result[0].toString());
                        if (jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                            if (code == 0) {
                                WxLog.i(LOG_TAG, "reportTrackTime Success!");
                                if (CB != null) {
                                    CB.onSuccess(result);
                                }
                            } else {
                                desc = jsonObject.has("desc") ? jsonObject.getString("desc") : null;
                                onError(code, desc);
                            }
                        }
                    } catch (JSONException e) {
                        WxLog.w(LOG_TAG, e.toString());
                    }
                } else {
                    WxLog.w(LOG_TAG, "reportTrackTime Fail, result = null");
                }
            }

            @Override
            public void onError(int code, String info) {
                WxLog.i(LOG_TAG, "reportTrackTime Fail, code = " + code + ", info = " + info);
                if (CB != null) {
                    CB.onError(code, info);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }
}
