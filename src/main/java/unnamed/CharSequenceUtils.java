package unnamed;

/**
 * Emptiness checks for CharSequence values.
 */
public class CharSequenceUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
