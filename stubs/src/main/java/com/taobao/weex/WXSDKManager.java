// Stand-in for the Weex renderer's com.taobao.weex.WXSDKManager (holds the adapters from InitConfig; HTTP over
// HttpURLConnection when the app gave no adapter).
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();
    private volatile InitConfig mConfig = new InitConfig.Builder().build();
    private final IWXHttpAdapter mDefaultHttpAdapter = new UrlConnectionHttpAdapter();

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    void setInitConfig(InitConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    /** The app's HTTP adapter, or the engine's own when the app gave none. */
    public IWXHttpAdapter getIWXHttpAdapter() {
        IWXHttpAdapter adapter = mConfig.getHttpAdapter();
        return adapter != null ? adapter : mDefaultHttpAdapter;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mConfig.getImgAdapter();
    }
}
