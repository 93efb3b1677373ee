package android.alibaba.support.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen facts: the screen type the resources chose (R.string.screenType: phone_port, phone_land,
 * pad_port or pad_land), and the display size and density.
 */
public class ScreenSizeUtil {

    private static final String TYPE_PAD = "pad";

    private static String sScreenTypeName = "phone_port";

    /**
     * Keeps the screen type named by the resources for the current configuration.
     */
    public static void setScreenTypeByStr(String screenType) {
        if (screenType != null && screenType.length() > 0) {
            sScreenTypeName = screenType;
        }
    }

    public static String getScreenTypeName() {
        return sScreenTypeName;
    }

    public static boolean isPad() {
        return sScreenTypeName.startsWith(TYPE_PAD);
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static int getDeviceWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static float getDeivceDensity(Activity activity) {
        return getMetrics(activity).density;
    }

    /**
     * Height of the window's display area, without the system bars.
     */
    public static int getDisplayHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return getMetrics(activity).heightPixels - frame.top;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        // 24dp, the platform's status bar height.
        return (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
