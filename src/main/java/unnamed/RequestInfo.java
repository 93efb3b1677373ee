/*
 * Mutable record of one request's details and outcome: operation, host and path, header-like
 * strings, locale, the HttpRequest itself and any error. Every setter returns this, so fields can
 * be filled in one chain such as new RequestInfo().setHost(h).setPath(p).setSecure(true). No field
 * is validated and none is derived from another.
 */
package unnamed;

public class RequestInfo {
    /**
     * False until setSuccess(true) is called. Setting an error does not change it, so callers must
     * keep success and error consistent themselves.
     */
    private boolean success;

    private String operation;
    private String host;
    private String path;
    private boolean secure;

    /**
     * These strings are stored as given and are not checked against the held request's own
     * headers.
     */
    private String contentType;
    private String charset;
    private String accept;
    private String userAgent;
    private String token;
    private String sessionId;

    /**
     * Stored as given; nothing here lower-cases them or supplies a default.
     */
    private String language;
    private String region;

    /**
     * Held by reference, so later changes to the request are visible through getRequest.
     */
    private HttpRequest request;
    /**
     * Null unless a failure was recorded with setError.
     */
    private Throwable error;

    public Throwable getError() {
        return error;
    }

    public RequestInfo setError(Throwable error) {
        this.error = error;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public RequestInfo setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getOperation() {
        return operation;
    }

    public RequestInfo setOperation(String operation) {
        this.operation = operation;
        return this;
    }

    public String getHost() {
        return host;
    }

    public RequestInfo setHost(String host) {
        this.host = host;
        return this;
    }

    public String getPath() {
        return path;
    }

    public RequestInfo setPath(String path) {
        this.path = path;
        return this;
    }

    public boolean isSecure() {
        return secure;
    }

    public RequestInfo setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public RequestInfo setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getCharset() {
        return charset;
    }

    public RequestInfo setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public String getAccept() {
        return accept;
    }

    public RequestInfo setAccept(String accept) {
        this.accept = accept;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public RequestInfo setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public String getToken() {
        return token;
    }

    public RequestInfo setToken(String token) {
        this.token = token;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public RequestInfo setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public RequestInfo setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getRegion() {
        return region;
    }

    public RequestInfo setRegion(String region) {
        this.region = region;
        return this;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public RequestInfo setRequest(HttpRequest request) {
        this.request = request;
        return this;
    }
}
