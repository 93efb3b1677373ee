// Stand-in for the Weex renderer's com.taobao.weex.WXSDKManager (holds the adapters from InitConfig).
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();
    private volatile InitConfig mConfig = new InitConfig.Builder().build();

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    void setInitConfig(InitConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        return mConfig.getHttpAdapter();
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mConfig.getImgAdapter();
    }
}
