package unnamed;

/**
 * Text checks used by the media views: hasText() is true for text that is not blank.
 */
public class TextHelper {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean hasText(CharSequence text) {
        return !StringUtil.isBlank(text);
    }
}
