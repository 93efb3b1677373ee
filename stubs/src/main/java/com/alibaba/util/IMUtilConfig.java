// Stand-in for the IM SDK's feature switches, com.alibaba.util.IMUtilConfig.
package com.alibaba.util;

public class IMUtilConfig {
    /** Start the IM connection when an XPush message arrives; no XPush service here. */
    public static boolean sEnableXPushActiveIM = false;
    /** Download IM hot patches at start; no patch server here. */
    public static boolean sEnableHotPatch = false;
    /** Fetch the signed-in user's own profile after login. */
    public static boolean sEnableGetMyselfProfile = true;
}
