package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * String helpers: emptiness, hex encoding of signatures, e-mail check and lookup of localized
 * strings by resource name.
 */
public class StringUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Upper-case hex of the bytes, two digits each.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX_DIGITS[v >>> 4];
            out[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(out);
    }

    /**
     * The UTF-8 bytes of the string.
     */
    public static byte[] toBytes(String str) {
        if (str == null) {
            return null;
        }
        return str.getBytes(Charset.forName("UTF-8"));
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && EMAIL.matcher(str.trim()).matches();
    }

    /**
     * The app string whose resource name is key, in the current language; defaultValue when there
     * is none.
     */
    public static String getLocalizedString(Context context, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0) {
            return defaultValue;
        }
        return context.getString(id);
    }

    public static String getStringByKey(Context context, String key, String defaultValue) {
        return getLocalizedString(context, key, defaultValue);
    }
}
