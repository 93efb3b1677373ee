/*
 * Groups named integer result codes as constants; the class holds no state and no behavior.
 */
package unnamed;

public final class ResultCodes2 {

	public static final int CODE_99 = 99;
	public static final int CODE_98 = 98;
	public static final int CODE_203 = 203;
	public static final int CODE_206 = 206;
	public static final int CODE_201 = 201;
	public static final int CODE_109 = 109;
	public static final int CODE_310 = 310;

}
