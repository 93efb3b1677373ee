package unnamed;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex module "pageInfo": tells the page the size of the screen area it is shown in. The hosting
 * activity updates the size when the screen turns.
 */
public class PageInfoModule extends WXModule {

    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sActionBarHeight;

    public static synchronized void updateScreenSize(int width, int height, int actionBarHeight) {
        sScreenWidth = width;
        sScreenHeight = height;
        sActionBarHeight = actionBarHeight;
    }

    /**
     * @return scScreenWidth, scScreenHeight and scActionBarHeight in pixels, as the page reads them
     */
    public static synchronized Map<String, String> getScreenInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("scScreenWidth", String.valueOf(sScreenWidth));
        info.put("scScreenHeight", String.valueOf(sScreenHeight));
        info.put("scActionBarHeight", String.valueOf(sActionBarHeight));
        return info;
    }
}
