// Stand-in for WindVane's built-in JS API set-up, android.taobao.windvane.jsbridge.api.WVAPI: the stand-in bundles no
// built-in APIs, so set-up only records that it ran; the app's own plugins are registered by the app.
package android.taobao.windvane.jsbridge.api;

public class WVAPI {
    private static boolean sSetup;

    public static synchronized void setup() {
        sSetup = true;
    }

    public static synchronized boolean isSetup() {
        return sSetup;
    }
}
