/*
 * Keeps hotpatch bookkeeping in app cache preferences and fetches patch descriptions from the
 * server. Three integer flags (an init-failure counter, a server switch and a has-failed marker)
 * are stored under keys suffixed with the app version code, so each installed version starts with
 * fresh values. Server calls go through an ApiHotpatch worker. getPatchInfo turns the response
 * into a PatchInfo, while loadTestPatchInfo runs a background task that fetches a test patch and
 * hands it to HotpatchManager.
 */
package android.alibaba.support.hotpatch.sdk.biz;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.hotpatch.sdk.api.ApiHotpatch;
import android.alibaba.support.hotpatch.sdk.api.ApiHotpatch_ApiWorker;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.pnf.dex2jar0;
import com.pnf.dex2jar2;

import unnamed.AppContextHolder;
import unnamed.HotpatchManager;
import unnamed.PatchInfo;
import unnamed.DeviceInfo2;

public class BizHotpatch {


    /**
     * These are key prefixes only, and getCacheNameWithVersionSuffix appends the version code
     * before every read or write.
     */
    private String _HOTPATCH_SERVER_SWITCH_FLAG = "_hotpatch_server_switch_flag";
    private String _HOTPATCH_INIT_FAILED_FLAG = "_hotpatch_init_failed_flag";

    private String _HOTPATCH_HAS_FAILED_FLAG = "_hotpatch_has_failed_flag";

    private ApiHotpatch mApiHotpatch = new ApiHotpatch_ApiWorker();

    private static BizHotpatch sSingltone;

    /**
     * Created lazily, and synchronized so that concurrent first calls share one instance.
     */
    public synchronized static BizHotpatch getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizHotpatch();
        }
        return sSingltone;
    }

    /**
     * Reads the failure counter with a default of 1, so a fresh install gives 1 < MAX_RETRY_TIMES
     * (2) and returns true. Once resetHotpatchFlag has raised the counter to 2, this returns false
     * until setHotpatchFlagSuccess stores 0. A null context returns false.
     */
    public boolean isHotpatchFlagSuccess(Context aContext) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (aContext != null) {
            int initfailValue = AppCacheSharedPreferences.getCacheInteger(
                    aContext, getCacheNameWithVersionSuffix(aContext, _HOTPATCH_INIT_FAILED_FLAG), 1);
            if (initfailValue < MAX_RETRY_TIMES) {
                return true;
            }
        }
        return false;
    }

    /**
     * Increments the failure counter, treating a missing value as 0. The first call stores 1,
     * which is still allowed, and the second stores 2, which is blocked.
     */
    public void resetHotpatchFlag(Context aContext) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        int initfailValue = AppCacheSharedPreferences.getCacheInteger(
                aContext, getCacheNameWithVersionSuffix(aContext, _HOTPATCH_INIT_FAILED_FLAG), 0);
        ++initfailValue;
        saveHotpatchFlag(aContext, initfailValue);
    }

    public void setHotpatchFlagSuccess(Context aContext) {
        saveHotpatchFlag(aContext, 0);
    }

    private void saveHotpatchFlag(Context aContext, int value) {
        AppCacheSharedPreferences.putCacheInteger(
                aContext, getCacheNameWithVersionSuffix(aContext, _HOTPATCH_INIT_FAILED_FLAG), value);

    }

    /**
     * Sets the has-failed marker to 1 for this version code. Nothing in this class clears it.
     */
    public void hotpatchFailed(Context aContext) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        AppCacheSharedPreferences.putCacheInteger(aContext,
                getCacheNameWithVersionSuffix(aContext, _HOTPATCH_HAS_FAILED_FLAG), 1);
    }

    private void saveHotpatchServerFlag(Context aContext, int value) {
        AppCacheSharedPreferences.putCacheInteger(aContext,
                getCacheNameWithVersionSuffix(aContext, _HOTPATCH_SERVER_SWITCH_FLAG), value);
    }

    /**
     * A missing value defaults to 1, so the switch counts as open until getPatchInfo stores 0
     * after a response with hasUpdate false.
     */
    public boolean isHotpatchServerOpen(Context aContext) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // hotpatch 服务器开关
        return AppCacheSharedPreferences.getCacheInteger(aContext,
                getCacheNameWithVersionSuffix(aContext, _HOTPATCH_SERVER_SWITCH_FLAG), 1) == 1;

    }

    public boolean isHotpatchFailed(Context aContext) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return AppCacheSharedPreferences.getCacheInteger(aContext,
                getCacheNameWithVersionSuffix(aContext, _HOTPATCH_HAS_FAILED_FLAG), 0) == 1;
    }

    /**
     * hotpatch 最多失败的次数
     */
    private final static int MAX_RETRY_TIMES = 2;

    public void loadTestPatchInfo(String uri) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        new LoadPatchAsyncTask(uri).execute(MAX_RETRY_TIMES);
    }

    /**
     * The uri field holds JSON text. Its dynamicdeploy.url entry carries the request parameters as
     * query strings.
     */
    public static class LoadPatchAsyncTask extends AsyncTask<Void, Void, PatchInfo> {
        String uri;
        public LoadPatchAsyncTask(String uri){
            this.uri = uri;
        }
        @Override
        protected PatchInfo doInBackground(Void... aVoid) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);

            JSONObject obj = null;
            try {
                // Any parse failure, missing key or server error falls into the catch below and
                // leaves obj null.
                JSONObject jsonObject = JSON.parseObject(uri);
                String url = jsonObject.getJSONObject("dynamicdeploy").getString("url");
                // This local shadows the uri field.
                Uri uri = Uri.parse(url);
                String apppVersion = uri.getQueryParameter("appVersion");
                String patchVersion = uri.getQueryParameter("patchVersion");
                String projectId = uri.getQueryParameter("projectId");
                String fileId = uri.getQueryParameter("fileId");
                // The arguments follow this class's getTestPatchInfo order, which then reorders
                // them for the API call.
                obj = getInstance().getTestPatchInfo(apppVersion, patchVersion,
                        projectId, fileId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return PatchInfo.fromJson(obj);
        }

        @Override
        protected void onPostExecute(PatchInfo patchInfo) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // A PatchInfo is applied only when it is non-null, tagged with the source "scan".
            if (patchInfo != null) {
                HotpatchManager.getInstance().applyPatch(patchInfo, "scan");
            }
        }
    }


    private String getCacheNameWithVersionSuffix(Context aContext, String aKey) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Plain concatenation: "_hotpatch_init_failed_flag" with version code 120 becomes
        // "_hotpatch_init_failed_flag120".
        return aKey + DeviceInfo2.getVersionCode(aContext);
    }

    public boolean isHotpatchSupport(Context aContext) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Android N 及以上版本不做支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return false;
        }

        return true;
    }


    @Nullable
    public JSONObject getTestPatchInfo(String appVersion,
                                       String patchVersion, String projectId,
                                       String fileId) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        JSONObject result = null;
        // Expects a body shaped {data:{hotpatch:{...}}}. A missing level throws
        // NullPointerException, which the catch turns into a null result, as it does for API
        // exceptions.
        try {
            String jsonstring = mApiHotpatch
                    .getTestPatchInfo(appVersion, projectId, patchVersion,
                            fileId);

            result = JSONObject.parseObject(jsonstring).getJSONObject("data").getJSONObject("hotpatch");
        } catch (Exception loadEx) {
            loadEx.printStackTrace();
        }
        return result;
    }


    @Nullable
    public PatchInfo getPatchInfo() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        PatchInfo patchInfo = null;
        try {
            OceanServerResponse<String> response = mApiHotpatch.getPatchInfo();
            // A null response or a null entity skips parsing and returns null.
            if (response != null && response.entity != null) {
                JSONObject aPatchJson = JSONObject.parseObject(response.entity.toString());

                JSONObject aHotPatchJson = null;
                // hasUpdate true yields the hotpatch object. false closes the stored server switch
                // and returns null. A missing hasUpdate returns null and changes no flag.
                if (aPatchJson.getBoolean("hasUpdate") != null) {
                    if (aPatchJson.getBoolean("hasUpdate")) {
                        aHotPatchJson = aPatchJson.getJSONObject("hotpatch");
                    } else {
                        // Uses the application context because this method receives none.
                        saveHotpatchServerFlag(AppContextHolder.getInstance().getContext(), 0);
                        HotpatchManager.getInstance().setServerSwitch(true);
                    }
                }
                if (aHotPatchJson != null) {
                    patchInfo = PatchInfo.fromJson(aHotPatchJson);
                }
            }
        } catch (Exception loadEx) {
            loadEx.printStackTrace();
        }
        return patchInfo;
    }
}
