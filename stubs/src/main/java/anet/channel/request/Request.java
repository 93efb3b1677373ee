// Stand-in for the AWCN network SDK (anet): a request: url, method, headers and body, made by the builder Request.a.
package anet.channel.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    public enum Method { GET, POST }

    private final String url;
    private final Method method;
    private final Map<String, String> headers;
    private final ByteArrayEntry body;

    Request(a builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
        body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body == null ? null : body.getBytes();
    }

    /** Builder. */
    public static class a {
        private String url;
        private Method method = Method.GET;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private ByteArrayEntry body;

        public a a(String url) {
            this.url = url;
            return this;
        }

        public a a(Method method) {
            this.method = method;
            return this;
        }

        public a a(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public a a(ByteArrayEntry body) {
            this.body = body;
            return this;
        }

        public Request a() {
            return new Request(this);
        }
    }
}
