// Stand-in for the Weex renderer's com.taobao.weex.WXEnvironment.
package com.taobao.weex;

public class WXEnvironment {
    /** Remote debugger proxy; used on the next reload. */
    public static String sRemoteDebugProxyUrl = "";
}
