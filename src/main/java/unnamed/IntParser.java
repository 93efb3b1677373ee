package unnamed;

/**
 * Parses a decimal int; a malformed value throws NumberFormatException.
 */
public class IntParser {

    public static int parseInt(String value) {
        return Integer.parseInt(value.trim());
    }
}
