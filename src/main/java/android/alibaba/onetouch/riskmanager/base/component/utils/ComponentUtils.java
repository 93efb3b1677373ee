/*
 * Static helpers for components: a shared default factory created on demand, and methods that stop
 * an EditText or CheckBox from taking input.
 */
package android.alibaba.onetouch.riskmanager.base.component.utils;

import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.factory.DefaultComponentFactory;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

public class ComponentUtils {

    private static ComponentFactory sComponentFactory;

    private ComponentUtils() {
    }

    /**
     * Creates the DefaultComponentFactory on the first call and returns that same instance on
     * every later call.
     */
    public static ComponentFactory getDefaultComponentFactory() {
        if (sComponentFactory == null) {
            sComponentFactory = new DefaultComponentFactory();
        }

        return sComponentFactory;
    }

    public static void shakeView(@NonNull View view) {
    }

    /**
     * Focus is cleared before focusability is turned off, so a field being edited loses focus.
     * Disabling both focus modes and clicks means touches can no longer focus it.
     */
    public static void disableEditText(EditText editText) {
        editText.clearFocus();
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
    }

    public static void disableCheckBox(CheckBox checkBox) {
        checkBox.setEnabled(false);
    }

}
