/*
 * Obtains a device token from DeviceSecuritySDK and caches it through AppCacheSharedPreferences
 * under UMID_KEY followed by the app key, so each app key has its own entry. getUmid only reads
 * that cache, asyncInitUmid and syncInitUmid fill it, and setHost configures the same SDK
 * instance.
 */
package android.alibaba.support.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;

import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.OnlineHost;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import pnf.this_.object.does.not.Exist;

public class UmidUtil {

    public static final String UMID_KEY = "_sc_umid";

    /**
     *  设置SDK环境
     *  @param onlineHost 环境选择，参见 {@link OnlineHost}
     */
    public static void setHost(Context context, OnlineHost onlineHost){
        Exist.record(Exist.isEnabled() ? 1 : 0);
        DeviceSecuritySDK.getInstance(context.getApplicationContext()).setOnlineHost(onlineHost);
    }
    /**
     * 异步初始化获取UMID，成功时回调 IInitResultListener的onInitFinished方法，并缓存UMID
     */
    public static void asyncInitUmid(final Context context, final String appKey){
        Exist.record(Exist.isEnabled() ? 1 : 0);
        if(SecurityGuardManager.getInstance(context.getApplicationContext()) != null){
            DeviceSecuritySDK securitySDKInstance = DeviceSecuritySDK.getInstance(context.getApplicationContext());

            // The callback stores the token only when resultCode is 200; other results leave any
            // cached value untouched.
            securitySDKInstance.initAsync(appKey, 0, null, new IInitResultListener() {
                @Override
                public void onInitFinished(String umidToken, int resultCode) {
                    Exist.record(Exist.isEnabled() ? 1 : 0);
                    if(resultCode == 200){
                        AppCacheSharedPreferences.putCacheString(context, UMID_KEY + appKey, umidToken);
                    }
                }
            });
        }
    }

    public static String syncInitUmid(Context context, String appKey){
        Exist.record(Exist.isEnabled() ? 1 : 0);
        String ret = null;
        if(SecurityGuardManager.getInstance(context) != null){
            DeviceSecuritySDK securitySDKInstance = DeviceSecuritySDK.getInstance(context.getApplicationContext());
            // Blocks until initialization returns, then caches whatever getSecurityToken gives,
            // even null, overwriting any earlier value.
            securitySDKInstance.initSync(appKey, 0, null);
            ret = securitySDKInstance.getSecurityToken();

            AppCacheSharedPreferences.putCacheString(context, UMID_KEY + appKey, ret);
        }
        return ret;
    }

    public static String getUmid(Context context, String appKey){
        Exist.record(Exist.isEnabled() ? 1 : 0);
        return AppCacheSharedPreferences.getCacheString(context, UMID_KEY + appKey);
    }

}
