package unnamed;

import android.net.Uri;

public class UriParams {

    /**
     * get query param return null if not exist
     */
    public static String getQueryParam(Uri uri, String keyName) {
        // Returns null if the key or uri is null or the parameter is absent; an empty value is
        // returned as is.
        if (keyName == null || uri == null || uri.getQueryParameter(keyName) == null) {
            return null;
        } else {
            return uri.getQueryParameter(keyName);
        }
    }

    /**
     * get query param return defaultvalue if not exist
     */
    public static String getQueryParamOrDefault(Uri uri, String keyName, String defaultValue) {
        // Same checks as getQueryParam, but falls back to defaultValue, which may itself be null.
        if (keyName == null || uri == null || uri.getQueryParameter(keyName) == null) {
            return defaultValue;
        } else {
            return uri.getQueryParameter(keyName);
        }
    }
}
