package android.alibaba.support.util;

/**
 * Provides an approach to help to recognize in which kind of app it is running.
 */
public class AppTypeHelper {
    /**
     * Process-wide flag, false until setIsSellerAppStyle is called.
     */
    private static boolean is_seller_app_style = false;

    public static boolean isSellerAppStyle() {
        return is_seller_app_style;
    }

    public static void setIsSellerAppStyle(boolean isSellerApp) {
        is_seller_app_style = isSellerApp;
    }
}
