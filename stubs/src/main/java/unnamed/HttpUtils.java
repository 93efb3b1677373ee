// Stand-in for the AWCN network SDK (anet)'s HTTP helpers, under the shrunk name unnamed.HttpUtils that
// anet.channel.antibrush.AntiAttack imports: the reply of a plain request and header look-up.
package unnamed;

import java.util.List;
import java.util.Map;

public class HttpUtils {

    public static class Response {
        public int statusCode;
        public Map<String, List<String>> headers;
        public byte[] body;
    }

    /** The first value of the header, its name matched without regard to case; null when absent. */
    public static String getHeaderValue(Map<String, List<String>> headers, String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
