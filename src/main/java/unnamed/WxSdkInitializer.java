package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.wxlib.util.SysUtil;

/**
 * Sets the WangXin IM SDK up once per process when the Baichuan plugin starts
 * (WxPluginLifecycle): with the host's application and the app key the SDK was given, the IM
 * facade is initialised; without an app key that waits for the app's own ImApiFacade.init.
 */
public class WxSdkInitializer {

    private static final String TAG = "WxSdkInitializer";
    private static final WxSdkInitializer sInstance = new WxSdkInitializer();

    private boolean mInitialized;

    public static WxSdkInitializer getInstance() {
        return sInstance;
    }

    public synchronized void init(AppContext appContext) {
        if (mInitialized || appContext == null || appContext.getAndroidContext() == null) {
            return;
        }
        Context context = appContext.getAndroidContext().getApplicationContext();
        String appKey = SysUtil.getAppkey();
        if (!(context instanceof Application) || TextUtils.isEmpty(appKey)) {
            WxLog.w(TAG, "init waits for the app key");
            return;
        }
        ImApiFacade.init((Application) context, appKey);
        mInitialized = true;
    }
}
