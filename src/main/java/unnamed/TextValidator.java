package unnamed;

/**
 * Input check for the forward screen: a value is valid once it holds some non-blank text.
 */
public class TextValidator {

    public static boolean isValid(CharSequence text) {
        return !StringUtil.isBlank(text);
    }
}
