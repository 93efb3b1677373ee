/*
 * Implements ApiAppInit by delegation: every method fetches the ApiAppInit instance that
 * ServiceCache.getService returns and passes its own arguments through unchanged and in the same
 * order. It returns that instance's response as is. The class keeps no fields, so each call does
 * its own lookup, and any exception the delegate throws reaches the caller untouched.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.AppBucketAbtest;
import android.alibaba.support.base.service.pojo.AppDynamicConfig;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.base.service.pojo.LanguagePatchInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.ServiceCache;
import unnamed.DefaultApiWorker;

public class ApiAppInit_ApiWorker extends DefaultApiWorker implements ApiAppInit{
    @Deprecated
    @Override
    public OceanServerResponse<AppBucketAbtest> getAppBucketAbtestConfig(String appkey, String sessionId, int country) throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiAppInit.class).getAppBucketAbtestConfig(appkey,sessionId,country);
    }

    /**
     * Unlike the other methods this one declares no checked exceptions, which compiles only
     * because the ApiAppInit method it calls declares none; failures here surface only as
     * unchecked exceptions.
     */
    @Deprecated
    @Override
    public OceanServerResponse getCollectAppInfo(String appkey, String sessionId, String CPU, String RAM, String MemoryLeft, String StorageLeft, String OSType, String network, String openGL, String IP, String model, String brand, String numbers, String Imei) {
        // All fourteen arguments are strings, so their order here must match the interface
        // exactly; a swap would still compile and pass values into the wrong parameters.
        return ServiceCache.getService(ApiAppInit.class).getCollectAppInfo(appkey,sessionId,CPU,RAM,MemoryLeft,StorageLeft,OSType,network,openGL,IP,model,brand,numbers,Imei);
    }

    @Deprecated
    @Override
    public OceanServerResponse<AppUpdateInfo> onVersionUpdateCheck(String appkey, String version, int platform) throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiAppInit.class).onVersionUpdateCheck(appkey,version,platform);
    }

    @Deprecated
    @Override
    public OceanServerResponse<AppDynamicConfig> getAppDynamicConfig(String appKey, int country)
        throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiAppInit.class).getAppDynamicConfig(appKey, country);
    }

    @Override
    @Deprecated
    public OceanServerResponse<LanguagePatchInfo> getAndroidPatchByVersionCode()
            throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiAppInit.class).getAndroidPatchByVersionCode();
    }
}
