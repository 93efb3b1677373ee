// Stand-in for the Weex renderer's com.taobao.weex.common.WXRenderStrategy.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
