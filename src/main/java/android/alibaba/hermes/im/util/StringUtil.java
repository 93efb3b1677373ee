package android.alibaba.hermes.im.util;

/**
 * String checks of the IM module.
 */
public class StringUtil {

    /**
     * True for null, an empty string or one made only of white space.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
