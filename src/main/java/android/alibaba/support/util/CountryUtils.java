/*
 * Inserts the lower-cased code into a fixed flag-image address pattern; a null or empty code
 * returns null.
 */
package android.alibaba.support.util;

import android.text.TextUtils;

public class CountryUtils {
    public static String getCountryFlag(String countryCode) {
        return TextUtils.isEmpty(countryCode) ? null : String.format("http://u.alicdn.com/mobile/g/common/flags/1.0.0/assets/%s.png", countryCode.toLowerCase());
    }
}
