/*
 * Signs one HttpRequest and sends it through an HttpEngine or, for posts carrying files, through
 * HttpRequestClient.uploadFiles. Callers construct it with the engine and request, may set a URL
 * signature, and must call applySignature before execute so the signature parameter is in the
 * request's parameter map when sent; execute does not sign by itself.
 */
package unnamed;

import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.engine.HttpEngine;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.pnf.dex2jar0;

import java.lang.reflect.InvocationTargetException;

/**
 * Request executor for applying signature for request and execute signed request.
 */
@Deprecated
public class RequestExecutor {
    private HttpEngine engine;
    private HttpRequest request;
    private _HTTP_URL_SIGNATURE urlSignature;

    public RequestExecutor(HttpEngine engine, HttpRequest request) {
        this.engine = engine;
        this.request = request;
    }

    public void setUrlSignature(_HTTP_URL_SIGNATURE anUrlSignature) {
        this.urlSignature = anUrlSignature;
    }


    public HttpEngine getEngine() {
        return engine;
    }

    public HttpRequest getRequest() {
        return request;
    }

    /**
     * Does nothing when no signature is set or when the class it names does not list
     * InvokeSignature as its first interface. Otherwise that class is built through its first
     * public constructor with no arguments, so that constructor must take none; reflection
     * failures surface as the declared exceptions.
     */
    public void applySignature() throws IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (urlSignature != null) {
            Class<?> signatureClass = urlSignature.using();
            if (signatureClass.getInterfaces().length > 0 &&
                    InvokeSignature.class.getName().equals(signatureClass.getInterfaces()[0].getName())) {
                InvokeSignature signature = (InvokeSignature) signatureClass.getConstructors()[0].newInstance();
                String signatureParamName = signature.getSignatureParamName();
                // Dropping any old signature value keeps it out of the parameters the signer sees;
                // getParameters() must be non-null here.
                if (!TextUtils.isEmpty(signatureParamName)) {
                    // Remove the existing signature parameter before signing.
                    request.getParameters().remove(signatureParamName);
                }
                // The first argument is true for every method other than Get, e.g. Post.
                String signatureValue = signature.signature(TextUtils.equals(request.getMethod(), HttpRequest.METHOD_GET) == false, new ClassRef(urlSignature.using(), urlSignature.data0()), request.getUrl(), request.getParameters(), request.getOriginalParameters());
                // Only a non-empty value under a non-empty name is stored; otherwise no signature
                // parameter is added.
                if (signatureValue != null && signatureParamName != null && signatureValue.length() > 0 && signatureParamName.length() > 0) {
                    request.getParameters().put(signatureParamName, signatureValue);
                }
            }
        }
    }

    public HttpResponse execute() throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // A method other than exactly Get or Post, e.g. "GET", falls to default and goes through
        // engine.post.
        switch (request.getMethod()) {
            case HttpRequest.METHOD_GET:
                return engine.get(request);
            case HttpRequest.METHOD_POST:
                // File uploads bypass the engine and do not send the request's headers.
                if (request.getFiles() != null && !request.getFiles().isEmpty()) {
                    return HttpRequestClient.uploadFiles(request.getUrl(), request.getParameters(), request.getFiles());
                }
                return engine.post(request);
            default:
                return engine.post(request);
        }
    }

}
