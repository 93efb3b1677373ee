/*
 * Converts between dp, sp and pixel sizes using the context's display metrics; a null context
 * gives 0.
 */
package android.alibaba.support.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context cx, float dpValue) {
        int pxValue = 0;
        if (cx != null) {
            final float scale = cx.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds to nearest for non-negative values, e.g. 3 dp at
            // density 1.5 gives 4.5 + 0.5 = 5 px.
            pxValue = (int) (dpValue * scale + 0.5f);
        }
        return pxValue;
    }

    public static int px2dip(Context cx, float pxValue) {
        int dpValue = 0;
        if (cx != null) {
            final float scale = cx.getResources().getDisplayMetrics().density;
            dpValue = (int) (pxValue / scale + 0.5f);
        }
        return dpValue;
    }

    @SuppressWarnings("deprecation")
    public static int sp2px(Context cx, float spValue) {
        int pxValue = 0;
        if (cx != null) {
            // scaledDensity includes the user's font size setting.
            final float fontScale = cx.getResources().getDisplayMetrics().scaledDensity;
            pxValue = (int) (spValue * fontScale + 0.5f);
        }
        return pxValue;
    }
}
