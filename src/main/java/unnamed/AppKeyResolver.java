package unnamed;

/**
 * Character checks for names and app keys.
 */
public class AppKeyResolver {

    /** Whether the character is a Latin letter a-z or A-Z. */
    public static boolean isEnglishChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
