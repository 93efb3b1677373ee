/*
 * Plain holder for one HTTP reply: status code, header map and body text. HttpRequestClient builds
 * it with null headers on its GET and POST paths and with the connection's header fields on
 * multi-file uploads; the empty constructor leaves fields for setters.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    private Map<String, List<String>> headers;

    private String body;

    private int statusCode;


    public HttpResponse() {
    }

    public HttpResponse(int statusCode, Map<String, List<String>> headers, String body) {
        this.body = body;
        this.headers = headers;
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
