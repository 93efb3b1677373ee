// Stand-in for the Weex renderer's page instance, com.taobao.weex.WXSDKInstance: no JavaScript engine is bundled, so
// render reports an exception to the render listener and the page takes its own error path.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {
    public static final String ERR_NO_ENGINE = "wx_no_js_engine";

    private Context mContext;
    private IWXRenderListener mRenderListener;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       int width, int height, WXRenderStrategy flag) {
        final String msg = "cannot render " + pageName + ": no Weex JavaScript engine";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener l = mRenderListener;
                if (!mDestroyed && l != null) {
                    l.onException(WXSDKInstance.this, ERR_NO_ENGINE, msg);
                }
            }
        });
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        if (!mDestroyed) {
            Log.d("WXSDKInstance", "global event " + eventName + " (no page rendered)");
        }
    }

    public void destroy() {
        mDestroyed = true;
        mRenderListener = null;
        mContext = null;
    }
}
