/*
 * String result codes "0" and "-1" through "-10" held as constants. Nothing in this class states
 * what each code means.
 */
package unnamed;

public class ResultCode {

    /**
     * These are Strings, so compare them with equals rather than ==.
     */
    public final static String CODE_ZERO               = "0";

    public final static String CODE_MINUS_ONE          = "-1";
    public final static String CODE_MINUS_TWO          = "-2";
    public final static String CODE_MINUS_THREE        = "-3";
    public final static String CODE_MINUS_FOUR         = "-4";

    public final static String CODE_MINUS_FIVE         = "-5";
    public final static String CODE_MINUS_SIX         = "-6";
    public final static String CODE_MINUS_SEVEN         = "-7";
    public final static String CODE_MINUS_EIGHT         = "-8";

    public final static String CODE_MINUS_NINE        = "-9";
    public final static String CODE_MINUS_TEN        = "-10";
}
