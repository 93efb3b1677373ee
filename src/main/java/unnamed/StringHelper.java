package unnamed;

/**
 * String check used by the capture action modes.
 */
public class StringHelper {

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
