/*
 * Static wrappers over android.util.Log, each level gated by its own flag. Error and debug start
 * enabled; warn, info and verbose start disabled, and setEnabled switches all levels but error.
 * The Class overloads use the class's simple name as the tag. Every level except verbose passes
 * the message through trimMessage first.
 */
package unnamed;

import android.util.Log;

public class AppLog {
	private static boolean errorEnabled = true;
	private static boolean debugEnabled = true;
	private static boolean warnEnabled = false;
	private static boolean infoEnabled = false;
	private static boolean verboseEnabled = false;

	public static void setEnabled(boolean enabled) {
		// Sets debug, warn, info and verbose to the given value; error is left as it is.
		debugEnabled = enabled;
		warnEnabled = enabled;
		infoEnabled = enabled;
		verboseEnabled = enabled;
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, trimMessage(msg));
		}
	}

	public static void debug(Class<?> cls, String msg) {
		if (debugEnabled) {
			Log.d(cls.getSimpleName(), trimMessage(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (infoEnabled) {
			Log.i(tag, trimMessage(msg));
		}
	}

	public static void info(Class<?> cls, String msg) {
		if (infoEnabled) {
			Log.i(cls.getSimpleName(), trimMessage(msg));
		}
	}

	public static void warn(String tag, String msg) {
		if (warnEnabled) {
			Log.w(tag, trimMessage(msg));
		}
	}

	public static void warn(String tag, String msg, Throwable e) {
		if (warnEnabled) {
			Log.w(tag, trimMessage(msg), e);
		}
	}

	public static void error(String tag, String msg) {
		if (errorEnabled) {
			Log.e(tag, trimMessage(msg));
		}
	}

	public static void error(String tag, String msg, Throwable e) {
		if (errorEnabled) {
			Log.e(tag, trimMessage(msg), e);
		}
	}

	public static void warn(Class<?> cls, String msg) {
		if (AppLog.warnEnabled) {
			Log.w(cls.getSimpleName(), trimMessage(msg));
		}
	}

	public static void error(Class<?> cls, String msg) {
		if (errorEnabled) {
			Log.e(cls.getSimpleName(), trimMessage(msg));
		}
	}

	public static void error(Class<?> cls, String msg, Throwable e) {
		if (errorEnabled) {
			Log.e(cls.getSimpleName(), trimMessage(msg), e);
		}
	}

	public static void verbose(String tag, String msg) {
		if (verboseEnabled) {
			// Unlike the other levels, the message is not trimmed, so it reaches Log.v as given.
			Log.v(tag, msg);
		}
	}

	/**
	 * Turns whatever StringUtils.isEmpty reports as empty into an empty string and cuts longer
	 * text to its first 3000 characters; a 5000-character message keeps characters 0 to 2999.
	 */
	private static String trimMessage(String msg) {
		if (StringUtils.isEmpty(msg)) {
			msg = "";
		} else {
			if (msg.length() > 3000) {
				msg = msg.substring(0, 3000);
			}
		}
		return msg;
	}
}
