// Stand-in for the video recorder's com.taobao.taorecorder.util.DensityUtil: dp to pixels.
package com.taobao.taorecorder.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
