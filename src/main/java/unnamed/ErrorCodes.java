/*
 * Result codes kept as strings, "0" for success and negative strings for each failure kind, so
 * callers compare them as strings, not numbers.
 */
package unnamed;

public class ErrorCodes {
	public final static String SUCCESS = "0";
	public final static String ERROR_NETWORK = "-1";
	public final static String ERROR_TIMEOUT = "-2";
	public final static String ERROR_SERVER = "-3";
	public final static String ERROR_PARSE = "-4";
	public final static String ERROR_IO = "-5";
	public final static String ERROR_SSL = "-6";
	public final static String ERROR_CANCELLED = "-7";
	public final static String ERROR_AUTH = "-8";
	public final static String ERROR_RETRY = "-9";
	public final static String ERROR_UNKNOWN = "-10";
}
