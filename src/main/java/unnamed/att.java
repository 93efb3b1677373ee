package unnamed;

/**
 * Text emptiness checks used across the onetouch screens: a() is "empty", b() is "has text".
 */
public class att {

    /**
     * True for null or a zero-length text.
     */
    public static boolean a(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when the text is non-null and has at least one character.
     */
    public static boolean b(CharSequence text) {
        return !a(text);
    }
}
