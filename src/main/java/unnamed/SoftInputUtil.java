package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Utility for soft input.
 */
public class SoftInputUtil {

    /**
     * Toggles the soft keyboard.
     *
     * @param context context used to get the input method service; nothing happens if null.
     */
    public static void showKeyboard(Context context) {
        toggleKeyboard(context);
    }

    /**
     * Toggles the soft keyboard.
     *
     * @param context context used to get the input method service; nothing happens if null.
     */
    public static void hideKeyboard(Context context) {
        toggleKeyboard(context);
    }

    /**
     * Both showKeyboard and hideKeyboard end here, so each call flips the current state; neither
     * forces a state.
     */
    private static void toggleKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager msgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS keeps a keyboard that the user opened explicitly from being hidden by
        // this call.
        msgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Check whether the input method is active or not.
     *
     * @param context context used to get the input method service.
     * @return true as active and false as inactive or context was null.
     */
    public static boolean isKeyboardActive(Context context) {
        // A null context gives false without asking the service.
        return context != null && ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
    }

}
