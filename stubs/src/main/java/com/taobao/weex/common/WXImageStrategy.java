// Stand-in for the Weex renderer's image options, com.taobao.weex.common.WXImageStrategy.
package com.taobao.weex.common;

public class WXImageStrategy {
    public boolean isClipping;
    public boolean isSharpen;
    public String placeHolder;
}
