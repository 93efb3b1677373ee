// Stand-in for the Weex renderer's com.taobao.weex.InitConfig (the adapters the app hands the engine).
package com.taobao.weex;

import com.taobao.weex.adapter.IWXDebugAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

public class InitConfig {
    private IWXHttpAdapter httpAdapter;
    private IWXImgLoaderAdapter imgAdapter;
    private IWXDebugAdapter debugAdapter;
    private IWXUserTrackAdapter utAdapter;

    public IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public IWXDebugAdapter getDebugAdapter() {
        return debugAdapter;
    }

    public IWXUserTrackAdapter getUtAdapter() {
        return utAdapter;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setHttpAdapter(IWXHttpAdapter adapter) {
            config.httpAdapter = adapter;
            return this;
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            config.imgAdapter = adapter;
            return this;
        }

        public Builder setDebugAdapter(IWXDebugAdapter adapter) {
            config.debugAdapter = adapter;
            return this;
        }

        public Builder setUtAdapter(IWXUserTrackAdapter adapter) {
            config.utAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
