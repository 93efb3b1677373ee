package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * View calls that differ between platform versions.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Sets the view's background drawable: setBackground from API 16, setBackgroundDrawable before.
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
