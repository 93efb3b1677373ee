/*
 * Sends debug, warning and error messages to the logger in DownloadConfig when one is set,
 * otherwise to Android's Log, and puts "downloader." in front of every tag. Debug and warning text
 * is built by filling each "{}" placeholder in turn with the text of the next argument. Arguments
 * left over once the placeholders run out are appended after a "|".
 */
package unnamed;

import android.util.Log;

public class DownloadLogger {
    private static String logPrefix = "downloader.";

    public static void logDebug(String the, String what, Object... args) {
        if (DownloadConfig.logger != null) {
            DownloadConfig.logger.debug(logPrefix + the, formatMessage(what, args));
        } else {
            Log.d(logPrefix + the, formatMessage(what, args));
        }
    }

    /**
     * Placeholders are filled from left to right, so the template "a {} b" with arguments (1, 2)
     * gives "a 1 b|2". quoteReplacement stops a "$" or "\" inside an argument from being read by
     * replaceFirst as a group reference.
     */
    private static String formatMessage(String template, Object[] args) {

        if (args == null || args.length == 0) {
            return template;
        }

        for (Object msg : args) {//trans object into message
            String param = toText(msg);

            if (template.contains("{}")) {
                template = template.replaceFirst("\\{\\}", java.util.regex.Matcher.quoteReplacement(param));
            } else {
                template += ("|" + param);
            }
        }

        return template;
    }

    /**
     * A byte array is decoded with the platform default charset. A null argument throws inside
     * toString, which is caught and becomes an empty string.
     */
    private static String toText(Object msg) {
        try {
            if (msg instanceof byte[]) {
                return new String(((byte[]) msg));
            } else if (msg instanceof String) {
                return ((String) msg);
            } else {
                return msg.toString();
            }
        } catch (Throwable e) {
            return "";
        }
    }

    public static void logWarn(String the, String what, Object... args) {
        if (DownloadConfig.logger != null) {
            DownloadConfig.logger.log(logPrefix + the, formatMessage(what, args));
        } else {
            Log.w(logPrefix + the, formatMessage(what, args));
        }
    }

    /**
     * The message is passed through unformatted, together with the throwable.
     */
    public static void logError(String the, String what, Throwable e) {
        if (DownloadConfig.logger != null) {
            DownloadConfig.logger.error(logPrefix + the, what, e);
        } else {
            Log.e(logPrefix + the, what, e);
        }
    }
}
