/*
 * Builds query strings from a map of parameters, either on their own with each value URL-encoded
 * or appended to an existing URL with values added as given. Pairs follow the HashMap's iteration
 * order, which need not match insertion order.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UrlQueryBuilder {
    public UrlQueryBuilder() {
    }

    public static String toQueryString(HashMap<String, String> params) {
        // A null or empty map returns null rather than an empty string.
        if (params != null && params.size() != 0) {
            StringBuilder queryString = new StringBuilder();
            Iterator keyIterator = params.keySet().iterator();

            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                String value = params.get(key);
                String encodedValue = null;

                try {
                    encodedValue = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (queryString.length() > 0) {
                    queryString.append("&");
                }

                // Only values are encoded, not keys: {q="a b"} gives "q=a+b".
                queryString.append(key + "=" + encodedValue);
            }

            return queryString.toString();
        } else {
            return null;
        }
    }

    public static String appendParams(String url, HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // A separator is added only when the URL does not already end in '?' or '&'. For example,
        // "a.com" gets '?' and "a.com?x=1" gets '&'.
        if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append(url.contains("?") ? "&" : "?");
        }

        Iterator entryIterator = params.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            sb.append((String) entry.getKey());
            sb.append("=");
            sb.append((String) entry.getValue());
            sb.append("&");
        }

        String reformattedUrl = sb.toString();
        // Each pair ends in '&', so the last one is trimmed: {k=v} on "a.com" builds "a.com?k=v&"
        // and returns "a.com?k=v". With an empty map, "a.com" returns "a.com?".
        if (!TextUtils.isEmpty(reformattedUrl) && reformattedUrl.endsWith("&")) {
            reformattedUrl = reformattedUrl.substring(0, reformattedUrl.length() - 1);
        }

        return reformattedUrl;
    }
}
