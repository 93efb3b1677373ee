/*
 * String keys under fixed names for an action's target intent, callbacks, callback data and
 * callback code.
 */
package unnamed;

public class ActionKeys {
    public static final String KEY_TARGET_INTENT = "target_intent";
    public static final String KEY_TARGET_CALLBACK = "target_callback";
    public static final String KEY_ACTION_CALLBACK = "action_callback";
    public static final String KEY_CALLBACK_DATA = "callback_data";
    public static final String KEY_CALLBACK_CODE = "callback_code";
}
