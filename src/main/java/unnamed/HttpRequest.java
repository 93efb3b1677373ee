package unnamed;

import com.pnf.dex2jar3;

import java.io.File;
import java.util.HashMap;

/**
 * The definition for a http request.
 */
public class HttpRequest {
    /**
     * {@link HttpRequest#method} for Get HTTP method.
     */
    public static final String METHOD_GET = "Get";

    /**
     * {@link HttpRequest#method} for Post HTTP method.
     */
    public static final String METHOD_POST = "Post";

    /**
     * The request url.
     */
    private String url;

    /**
     * The custom headers for request.
     */
    private HashMap<String, String> headers;

    /**
     * The parameters for request.
     */
    private HashMap<String, String> parameters;

    /**
     * The original parameters before any processing.
     */
    private HashMap<String, String> originalParameters;

    /**
     * The files for request.
     */
    private HashMap<String, File> files;

    /**
     * The method for request, such as {@link #METHOD_GET} or {@link #METHOD_POST}.
     */
    private String method = METHOD_GET;

    /**
     * Create one HttpRequest with default {@link #METHOD_GET} method.
     * @param url the target request url.
     */
    public HttpRequest(String url) {
        // The default method is METHOD_GET.
        this(url, METHOD_GET);
    }

    /**
     * RequestExecutor.execute compares method case-sensitively with "Get" and "Post". Any other
     * value, including "GET", takes the POST engine path, and null makes the switch throw
     * NullPointerException.
     */
    public HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Returns the live map. RequestExecutor.applySignature removes and adds the signature entry in
     * place.
     */
    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    /**
     * Passed to the signer alongside the current parameters, so it may differ from
     * getParameters().
     */
    public HashMap<String, String> getOriginalParameters() {
        return originalParameters;
    }

    public void setOriginalParameters(HashMap<String, String> originalParameters) {
        this.originalParameters = originalParameters;
    }

    public HashMap<String, File> getFiles() {
        return files;
    }

    public void setFiles(HashMap<String, File> files) {
        this.files = files;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return "Request{" +
                "mUrl='" + url + '\'' +
                ", mMethod='" + method + '\'' +
                ", mHeaders=" + headers +
                ", mParameters=" + parameters +
                ", mOriginalParameters=" + originalParameters +
                ", mFiles=" + files +
                '}';
    }
}
