/*
 * Drives a captcha check. start claims a single-run flag and stores the listener. A pool thread
 * then fetches the check page, parses the captcha details from its response headers into a
 * CheckCodeDO and launches a validation activity in this app's package, while a 60-second timeout
 * is scheduled. fetchCheckCodeImage downloads the captcha image, and validateCheckCode submits the
 * answer. A confirmed success cancels the timeout and passes the Set-Cookie value to the listener;
 * bad input or the timeout reports failure. Reporting any result clears the running flag, so at
 * most one run is active at a time.
 */
package anet.channel.antibrush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import anet.channel.Session;
import anet.channel.util.ALog;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppContext;
import unnamed.HttpClient;
import unnamed.HttpUtils;
import unnamed.NetworkConfig;
import unnamed.ThreadPool;

public class AntiAttack {


    /**
     * Intent action of the validation activity; showCheckCodeActivity also restricts the intent to
     * this app's package.
     */
    public static final String ANTI_ATTACK_ACTION = "mtopsdk.mtop.antiattack.checkcode.validate.activity_action";
    public static final String CHECK_CODE_KEY = "checkcode";
    public static final String SUCCESS_KEY = "success";
    public static final String SET_COOKIE_HEADER = "Set-Cookie";
    public static final String LOCATION_HEADER = "Location";
    public static final String LOCATION_EXT_HEADER = "x-location-ext";
    public static final String FROM_AWCN_KEY = "fromawcn";
    public static final int STATUS_ANTI_ATTACK = 419;
    public static final int STATUS_OK = 200;
    /**
     * Handle of the pending 60-second timeout; cancelTimeout sets it back to null.
     */
    private static ScheduledFuture<?> timeoutFuture;

    /**
     * Guards against overlapping runs: start only proceeds when it flips this from false to true,
     * and notifyResult sets it back.
     */
    private static AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Returns false without side effects for an empty url, a null listener, or while another run
     * is active. Returns true once the check is queued, before any network work happens.
     */
    public static boolean start(String url, AntiAttackListener listener) {
        boolean result = false;
        if (!TextUtils.isEmpty(url) && listener != null) {
            if (running.compareAndSet(false, true)) {
                AntiAttack.listener = listener;
                startCheckCode(url);
                result = true;
            }
        }
        return result;
    }

    public static boolean isRunning() {
        return running.get();
    }

    /**
     * The fetch runs on the pool executor while the timeout is scheduled right away. A failed
     * fetch or an invalid CheckCodeDO therefore launches no activity, and that run only ends when
     * the timeout fires 60 s later.
     */
    private static void startCheckCode(final String url) {


        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no application context nothing is fetched, which also leaves the run to
                    // the timeout.
                    if (AppContext.getContext() != null) {
                        CheckCodeDO checkCodeDO = fetchCheckCodeDO(url);
                        showCheckCodeActivity(checkCodeDO);
                    }
                } catch (Throwable e) {
                    ALog.b("start anti attack failed", null, e);
                }
            }
        });

        // report failure if no validation result arrives in time
        timeoutFuture = ThreadPool.getScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                ALog.d("anti attack timeout",null);
                // validateCheckCode cancels this before reporting a result. If it still fires after
                // a result, notifyResult finds no listener and only clears running.
                notifyResult(false, null);
            }
        }, 60000, TimeUnit.MILLISECONDS);
    }

    /**
     * The listener is cleared after its call, so a second result for the same run reaches nobody.
     * compareAndSet leaves running untouched if it is already false.
     */
    private static void notifyResult(boolean success, String cookie) {
        if (listener != null) {
            listener.onAntiAttackResult(success, cookie);
            listener = null;
        }
        running.compareAndSet(true, false);
    }

    /**
     * cancel(false) does not interrupt a timeout task that has already started, so that task can
     * still call notifyResult.
     */
    private static void cancelTimeout() {
        if (timeoutFuture != null) {
            timeoutFuture.cancel(false);
            timeoutFuture = null;
        }
    }

    /**
     * Returns null for an empty url, a non-200 response or any thrown error; showCheckCodeActivity
     * then launches nothing.
     */
    private static CheckCodeDO fetchCheckCodeDO(String url) {
        CheckCodeDO checkCodeDO = null;
        if (TextUtils.isEmpty(url)) {
            ALog.d("get getCheckCodeDO param error",null);
            return checkCodeDO;
        }
        HttpClient httpClient;
        try {
            httpClient = new HttpClient(AppContext.getContext(), new NetworkConfig(null, null, null));
            HttpUtils.Response response = httpClient.execute(new URL(url), Session.Method.GET, null, null);
            if (response != null && response.statusCode == STATUS_OK) {
                checkCodeDO = parseCheckCodeDO(response.headers);
            }
        } catch (Throwable e) {
            ALog.b("get getCheckCodeDO error",null, e);
        }
        return checkCodeDO;
    }


    /**
     * Sends the CheckCodeDO as a serializable extra together with fromawcn=true.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context rather than from an activity.
     */
    private static void showCheckCodeActivity(CheckCodeDO checkDO) {
        if (checkDO != null && checkDO.isValid()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(CHECK_CODE_KEY, checkDO);
            bundle.putBoolean(FROM_AWCN_KEY, true);
            intent.putExtras(bundle);
            intent.setAction(ANTI_ATTACK_ACTION);
            intent.setPackage(AppContext.getContext().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ALog.d("DefaultAntiBrushListener", null,"checkDO", checkDO.toString());
            AppContext.getContext().startActivity(intent);
        } else {
            ALog.d("handleAntiBrush fail checkCodeDO null or invalid", null);
        }
    }

    /**
     * The image url comes from the "image" header and the validation path from "check". Each
     * CheckCodeFieldEnum field name is read from the header of the same name into checkParams, so
     * every enum field gets an entry even when its header is absent.
     */
    private static CheckCodeDO parseCheckCodeDO(Map<String, List<String>> headerMap) {
        if (headerMap == null) {
            return null;
        }
        CheckCodeDO checkCodeDO = new CheckCodeDO();
        checkCodeDO.imageUrl = HttpUtils.getHeaderValue(headerMap, "image");
        checkCodeDO.checkPath = HttpUtils.getHeaderValue(headerMap, "check");
        Map<String, String> paramsMap = new HashMap<String, String>();
        for (CheckCodeDO.CheckCodeFieldEnum field : CheckCodeDO.CheckCodeFieldEnum.values()) {
            paramsMap.put(field.getField(), HttpUtils.getHeaderValue(headerMap, field.getField()));
        }
        checkCodeDO.checkParams = paramsMap;
        return checkCodeDO;
    }

    /**
     * Returns the raw image body, or null for an empty url, a non-200 status or any error. It
     * leaves the running flag and the timeout untouched.
     */
    public static byte[] fetchCheckCodeImage(String urlStr) {
        byte[] imgData = null;
        if (TextUtils.isEmpty(urlStr)) {
            ALog.d("parseCheckCodeImageData url null", null);
            return imgData;
        }
        try {
            HttpClient httpClient = new HttpClient(AppContext.getContext(), new NetworkConfig(null, null, null));
            HttpUtils.Response response = httpClient.execute(new URL(urlStr), Session.Method.GET, null, null);
            if (response != null && response.statusCode == STATUS_OK) {
                imgData = response.body;
            } else {
                // A null response makes this line throw; the catch below logs it and null is still
                // returned.
                ALog.d("parseCheckCodeImageData get data fail", null, "code", response.statusCode);
            }
        } catch (Throwable e) {
            ALog.b("get getCheckCodeDO error",null, e);
        }
        return imgData;
    }




    /**
     * Returns false for bad input, an empty built url, a non-200 response, a success header other
     * than "true", or any error. Only bad input and an empty url end the run at once with a
     * failure. A success of "true" with a non-empty Set-Cookie ends it with that cookie. A success
     * of "true" without a cookie returns true but reports nothing, leaving the timeout to end the
     * run.
     */
    public static boolean validateCheckCode(String checkCodeVal, CheckCodeDO checkCodeDO) {
        boolean result = true;
        if (!TextUtils.isEmpty(checkCodeVal) && checkCodeDO != null && checkCodeDO.isValid()) {
            // The answer is stored under "code" in the CheckCodeDO's own checkParams map, so the
            // object is modified and the answer travels in the query with the other fields.
            checkCodeDO.checkParams.put("code", checkCodeVal);
            String url = buildValidateUrl(checkCodeDO.checkPath, checkCodeDO.checkParams);
            if (TextUtils.isEmpty(url)) {
                ALog.d("parseCheckCodeValidateResult url null", null);
                cancelTimeout();
                notifyResult(false, null);
                result = false;
            } else {
                try {
                    HttpClient httpClient = new HttpClient(AppContext.getContext(), new NetworkConfig(null, null, null));
                    HttpUtils.Response response = httpClient.execute(new URL(url), Session.Method.GET, null, null);

                    if (response != null && response.statusCode == STATUS_OK) {
                        String success = HttpUtils.getHeaderValue(response.headers, SUCCESS_KEY);
                        if ("true".equals(success)) {
                            String setCookie = HttpUtils.getHeaderValue(response.headers, SET_COOKIE_HEADER);
                            if (!TextUtils.isEmpty(setCookie)) {
                                cancelTimeout();
                                notifyResult(true, setCookie);
                            }
                        } else {
                            result = false;
                        }
                        ALog.d("parseCheckCodeValidateResult", null,"ret", result);
                    } else {
                        ALog.d("parseCheckCodeValidateResult fail.", null,  "result", response.statusCode);
                        result = false; 
                    }
                    // Only a success cancels the timeout. Otherwise, or if the request throws,
                    // the timeout stays armed and ends the run.
                } catch (Throwable e) {
                    result = false;
                    ALog.b("get getCheckCodeDO error",null, e);
                }
            }
        } else {

            ALog.d("parseCheckCodeValidateResult param error",null);
            cancelTimeout();
            notifyResult(false, null);
            result = false;
        }
        return result;
    }

    private static String buildValidateUrl(String initUrl, Map<String, String> checkParams) {
        StringBuilder url = new StringBuilder();
        try {
            if (TextUtils.isEmpty(initUrl)) {
                return "";
            }
            if (!initUrl.startsWith("http://") && !initUrl.startsWith("https://")) {
                url.append("https://");
            }
            url.append(initUrl);
            if (checkParams != null) {
                StringBuilder paramSb = new StringBuilder();
                for (Iterator<Map.Entry<String, String>>iterator = checkParams.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        String encodedKey = URLEncoder.encode(entry.getKey(), "utf-8");
                        // URLEncoder.encode throws on a null value. The catch then returns the url
                        // built so far, which is the scheme and initUrl without any query.
                        String encodedValue = URLEncoder.encode(entry.getValue(), "utf-8");
                        paramSb.append(encodedKey).append("=").append(encodedValue);
                        if (iterator.hasNext()) {
                            paramSb.append("&");
                        }

                    }
                }
                String params = paramSb.toString();
                if (!TextUtils.isEmpty(params)) {
                    url.append(initUrl.indexOf("?") == -1 ? "?" : "&").append(paramSb);
                }
            }

        } catch (Throwable e) {
            ALog.b("buildValidateUrlStr build full urlStr error",null, e);
        }
        return url.toString();
    }

    /**
     * Listener of the current run. It is volatile because start sets it on the caller's thread
     * while notifyResult reads it on pool threads.
     */
    private static volatile AntiAttackListener listener = null;

    public interface AntiAttackListener {
        public void onAntiAttackResult(boolean success, String cookie);
    }

}
