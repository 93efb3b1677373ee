// Stand-in for the Weex renderer's com.taobao.weex.dom.WXImageQuality.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
