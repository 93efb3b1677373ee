/*
 * A singleton that runs app startup work and fetches app-level configuration from the server:
 * collected device info, A/B bucket variables, language patch info and an update check.
 * appRuntimeInitial initialises collected info on the caller's thread. It submits the upload, the
 * A/B fetch and the patch fetch as separate tasks to PriorityThreadExecutor, so those tasks finish
 * in no fixed order. The A/B config is cached in shared preferences together with a final flag,
 * and once the server marks the config final, later runs read only the cache. Patch info is cached
 * as JSON, or as an empty string when the fetch fails.
 */
package android.alibaba.support.base.service;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.analytics.referrer.ApkChannelContants;
import android.alibaba.support.analytics.referrer.TackingChannelUtil;
import android.alibaba.support.base.service.api.ApiAppInit;
import android.alibaba.support.base.service.pojo.AppBucketAbtest;
import android.alibaba.support.base.service.pojo.AppBucketAbtestVariablesKey;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.base.service.pojo.LanguagePatchInfo;
import android.alibaba.support.language.LanguageSetModel;
import android.alibaba.support.language.LanguageSettingUtil;
import android.alibaba.support.ocean.OceanServerResponse;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.ut.device.UTDevice;

import java.io.IOException;
import java.util.HashMap;
import java.util.TimeZone;

import unnamed.AndroidUtil;
import unnamed.JsonUtil;
import unnamed.NetworkClient;
import unnamed.PriorityThreadExecutor;

/**
 * 1 应用启动初始化一些配置
 * 2 应用私有化属性配置提供服务接口，例如
 * a1)ab test实验配置
 * a2)app 语言本地化配置更新服务
 */
public class AppInitService {

    private ApiAppInit mApiAppInit = null;
    /**
     * Created lazily under the class lock in getInstance; the constructor is private.
     */
    private static AppInitService sInstance;

    public static synchronized AppInitService getInstance() {
        if (sInstance == null) {
            sInstance = new AppInitService();
        }
        return sInstance;
    }

    private AppInitService() {
        mApiAppInit = NetworkClient.create(ApiAppInit.class);
    }

    /**
     * describe: alibaba app 启动相关的一些初始化
     */
    public void appRuntimeInitial(final Context context, boolean isInitCollectionInfo, boolean isUploadCollectionInfo, boolean isPatchInfo, boolean isAbBucket, final String aliId, final String loginId, AbBucketTestCallback abBucketTestCallback) {
        // Runs synchronously on the calling thread before any background task is submitted.
        if (isInitCollectionInfo) {
            initAppCollectionInfo(context);
        }

        if (isUploadCollectionInfo) {
            PriorityThreadExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // loginId is passed into the parameter named memberSeq.
                    uploadCollectionInfo(context, aliId, loginId);
                }
            });
        }

        if (isAbBucket) {
            // The callback runs on an executor thread, not the caller's thread. It must be
            // non-null when isAbBucket is true, because initAppBucketAbTest invokes it
            // unconditionally.
            final AbBucketTestCallback callbackAbBucket = abBucketTestCallback;
            PriorityThreadExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    initAppBucketAbTest(context, callbackAbBucket);
                }
            });
        }

        if (isPatchInfo) {
            PriorityThreadExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    getAppLanguagePatchInfoAndCache(context);
                }
            });
        }
    }

    private boolean initAppCollectionInfo(Context context) {
        String utDid = UTDevice.getUtdid(context.getApplicationContext());
        // An empty cached channel is replaced with the unknown-channel constant before the
        // referrer tracking is added.
        String applicationChannel = AppCacheSharedPreferences.getCacheString(context.getApplicationContext(), "_sp_key_channel");
        applicationChannel = TackingChannelUtil.addGoogleReferrerTacking(context, TextUtils.isEmpty(applicationChannel) ? ApkChannelContants._UNKNOW_CHANNEL : applicationChannel);

        LanguageSetModel applicationLanguage = LanguageSettingUtil.getAppLanguageSetting();
        //init application information
        return AppCollectedInfoUtil.initAppCollectedInfo(context, utDid, applicationChannel, applicationLanguage.getLanguage());
    }

    private static final String DEFAULT_TIME_ZONE = "Asia/Shanghai";

    private void uploadCollectionInfo(Context context, String aliId, String memberSeq) {
        String tz = null;
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone != null) {
            // Falls back to DEFAULT_TIME_ZONE when the default zone is null or has an empty ID.
            tz = timeZone.getID();
        }

        if (TextUtils.isEmpty(tz)) {
            tz = DEFAULT_TIME_ZONE;
        }

        uploadCollectAppInfo(context, memberSeq, aliId, tz);
    }

    private void uploadCollectAppInfo(Context context, String memberSeq, String aliId,
                                      String timeZone) {

        // Keys missing from the collected-info map are passed on as null.
        HashMap<String, String> infoMap = AppCollectedInfoUtil.getHashCollectedInfo();
        String countryCode = infoMap.get("countryCode");
        String network = infoMap.get("network");
        String deviceModel = infoMap.get("deviceModel");
        String width = infoMap.get("displayWidth");
        String height = infoMap.get("displayHeight");
        String channel = infoMap.get("channelId");
        String dpScaling = infoMap.get("dpScaling");
        String opVersion = infoMap.get("opVersion");

        String osLanguage = AndroidUtil.getLanguage(((Application) context.getApplicationContext()).getBaseContext());
        try {
            LanguageSetModel applicationLanguage = LanguageSettingUtil.getAppLanguageSetting();
            // The server response is ignored, and any exception, network errors included, is
            // printed and swallowed.
            mApiAppInit.getCollectAppInfo(AppApiConfig._APP_PLATFORM, memberSeq, aliId, timeZone,
                    countryCode, network, deviceModel, width,
                    height, channel, dpScaling,
                    opVersion, applicationLanguage.getLanguage(), osLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preference file that holds both the cached A/B JSON (BUCKET_APP_AB_KEY) and the final flag
     * (BUCKET_APP_AB_TEST).
     */
    private static final String _PREF_BUCKET_APP_AB_TEST = "_pref_bucket_app_abtest";
    private static final String BUCKET_APP_AB_KEY = "key_abtest_value";
    private static final String BUCKET_APP_AB_TEST = "key_abtest_final_v1";


    private void initAppBucketAbTest(Context context, AbBucketTestCallback abBucketTestCallback) {
        HashMap<String, AppBucketAbtestVariablesKey> map = null;
        try {
            AppBucketAbtest abtest = getAppBucket(context);
            if (abtest != null) {
                // Round-trips variables through JSON to get a typed map of
                // AppBucketAbtestVariablesKey values.
                map = JsonUtil.fromJsonMap(JsonUtil.toJson(abtest.variables), String.class, AppBucketAbtestVariablesKey.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("TestTest", "initAppBucketAbTest: " + map);
        // The callback is called even when map is null, as happens with no server or cached bucket
        // or a failed conversion.
        abBucketTestCallback.onAbBucketTest(map);
    }

    private AppBucketAbtest getAppBucket(Context context) {

        String sta = AppCacheSharedPreferences.getCacheString(context, _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_TEST);
        // Only the exact string "true" counts as final; a missing value or "false" means the
        // server is asked again.
        boolean final_abtest = TextUtils.isEmpty(sta) ? false : "true".equals(sta);

        if (!final_abtest) {
            AppBucketAbtest bucket_app_ab_test_response = null;
            try {
                bucket_app_ab_test_response = getAppBucketAbtestFromServer();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }
            // When the server call fails, the flag and cache stay unchanged, so the previously
            // cached bucket is returned below.
            if (bucket_app_ab_test_response != null) {
                if (bucket_app_ab_test_response.isFinal) {
                    AppCacheSharedPreferences.putCacheString(context, _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_TEST, "true");//save flag cache.
                } else {
                    AppCacheSharedPreferences.putCacheString(context, _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_TEST, "false");
                }
                //cache ab test.
                saveAppBucketAbtestToCache(context, bucket_app_ab_test_response);

            }

        }

        //final-->true then,get bucket from cache.
        //final-->false then,get bucket from server. if error,then get from cache.

        return getAppBucketAbtestFromCache(context);
    }

    private AppBucketAbtest getAppBucketAbtestFromCache(Context context) {
        AppBucketAbtest appBucketAbtest = null;
        // Returns null for an empty cache entry or JSON that fails to parse.
        String abTestCache = AppCacheSharedPreferences.getCacheString(context, _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_KEY);
        if (!TextUtils.isEmpty(abTestCache)) {
            try {
                appBucketAbtest = JsonUtil.fromJson(abTestCache, AppBucketAbtest.class);
            } catch (Exception ex) {
                ex.printStackTrace();
                appBucketAbtest = null;
            }
        }

        return appBucketAbtest;
    }

    private void saveAppBucketAbtestToCache(Context context, AppBucketAbtest appBucketAbtest) {

        try {
            AppCacheSharedPreferences.putCacheString(context, _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_KEY, JsonUtil.toJson(appBucketAbtest));//save real ab test data
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * describe: 获取app ab test bucket配置
     */
    private AppBucketAbtest getAppBucketAbtestFromServer() throws InvokeException,
            ServerStatusException {
        AppBucketAbtest appBucketAbtest = null;
        // Returns a bucket only for a 200 response; other codes give null without throwing.
        OceanServerResponse response = mApiAppInit.getAppBucketAbtestConfig("", AppApiConfig._APP_PLATFORM,
                AppApiConfig._APP_KEY_PROXY_SET);

        if (response != null && response.responseCode == 200) {
            appBucketAbtest = (AppBucketAbtest) response.getBody(AppBucketAbtest.class);
        }

        return appBucketAbtest;
    }

    /**
     * 获取语言补丁信息并缓存，获取失败时缓存空字符串
     */
    private void getAppLanguagePatchInfoAndCache(Context context) {
        LanguagePatchInfo languagePatchInfo = null;
        try {
            // Any exception leaves languagePatchInfo null, so the cached patch is overwritten with
            // an empty string and a failed fetch clears the previous patch.
            languagePatchInfo = getAndroidPatchInfo();
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }

        if (languagePatchInfo != null) {
            String languagePatch = null;
            try {
                languagePatch = JsonUtil.toJson(languagePatchInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If serialisation fails, the old cached value is left in place rather than cleared.
            if (languagePatch != null) {
                AppCacheSharedPreferences.putCacheString(context, "_sp_language_patch_info", languagePatch);
            }
        } else {
            AppCacheSharedPreferences.putCacheString(context, "_sp_language_patch_info", "");
        }
    }

    /**
     * describe: 获取app patch信息
     */
    private LanguagePatchInfo getAndroidPatchInfo() throws InvokeException,
            ServerStatusException {
        LanguagePatchInfo languagePatchInfo = null;
        OceanServerResponse response = mApiAppInit.getAndroidPatchByVersionCode();

        // Parses the body only for a 200 response; otherwise null is returned.
        if (response != null && response.responseCode == 200) {
            languagePatchInfo = (LanguagePatchInfo) response.getBody(LanguagePatchInfo.class);
        }

        return languagePatchInfo;
    }

    /**
     * 版本升级检测版本
     */
    public AppUpdateInfo appUpdateInfoCheck(String localVersion)
            throws ServerStatusException, InvokeException {

        OceanServerResponse<AppUpdateInfo> response = mApiAppInit.onVersionUpdateCheck(localVersion, AppApiConfig._APP_PLATFORM,
                AppApiConfig._APP_KEY_PROXY_SET);
        // Unlike the other fetches, the response code is not checked; only a null response gives
        // null.
        if (response == null) {
            return null;
        }
        return response.getBody(AppUpdateInfo.class);

    }

    /**
     * Invoked on a PriorityThreadExecutor thread, possibly with a null map.
     */
    public interface AbBucketTestCallback {
        public void onAbBucketTest(HashMap<String, AppBucketAbtestVariablesKey> hashMap);
    }
}
