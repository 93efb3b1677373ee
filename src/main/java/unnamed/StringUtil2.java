package unnamed;

/**
 * Small string checks.
 */
public class StringUtil2 {

    /**
     * True for null or a zero-length string; white space counts as content.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
