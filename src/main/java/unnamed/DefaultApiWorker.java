/*
 * Hooks run around an HTTP call: turning named values into parameter maps, filling URL
 * placeholders, signing parameters, running request interceptors and chaining response handlers.
 * Interceptors and handlers are read from the shared ApiEnvironment config on each call, so config
 * changes apply to the next request.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.network.core.RequestInterceptor;
import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.ApiWorker;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultApiWorker implements ApiWorker {
    private static final String TAG = DefaultApiWorker.class
            .getSimpleName();

    /**
     * Removes any old signature entry before signing so it is not part of the signed input. It
     * then passes whether the method differs from "Get" (a case-sensitive check, so "GET" also
     * counts), plus the current and original parameters. The result is stored only when it and the
     * key are both non-empty, and a null signature does nothing.
     */
    public void signature(HttpRequest request, InvokeSignature signature,
                          String context) throws IllegalAccessException,
            InvocationTargetException, InstantiationException {
        if (null == signature) {
            return;
        }
        String signatureKey = signature.getSignatureParamName();
        if (!TextUtils.isEmpty(signatureKey)) {
            Map<String, String> params = request.getParameters();
            if (params.containsKey(signatureKey)) {
                params.remove(signatureKey);
            }
        }
        String signatureParam = signature.signature(
                !TextUtils.equals(request.getMethod(),
                        "Get"),
                new ClassRef(signature.getClass(), context),
                request.getUrl(), request.getParameters(),
                request.getOriginalParameters());
        if (null != signatureParam && null != signatureKey
                && signatureParam.length() > 0 && signatureKey.length() > 0) {
            request.getParameters().put(signatureKey, signatureParam);
        }
    }

    /**
     * Interceptors run in list order on the same request; an exception stops the rest and
     * propagates.
     */
    @Override
    public void doOnRequestBuildSucceed(HttpRequest request) throws Exception {
        ArrayList<RequestInterceptor> filterList = ApiEnvironment.getInstance()
                .getConfig().getRequestInterceptors();
        if (filterList != null && !filterList.isEmpty()) {
            for (int i = 0, size = filterList.size(); i < size; i++) {
                RequestInterceptor f = filterList.get(i);
                f.intercept(request);
            }
        }
    }

    /**
     * Each accepting handler replaces the result, so later handlers see earlier output. Errors in
     * handle are logged and rethrown as IOException, while errors in intercept propagate
     * unchanged.
     */
    @Override
    public HttpResponse doOnResponseReceiveSucceed(HttpRequest request,
                                                   HttpResponse response) throws Exception {
        ArrayList<ResponseHandler> filterList = ApiEnvironment.getInstance()
                .getConfig().getResponseHandlers();
        HttpResponse result = response;
        if (filterList != null && !filterList.isEmpty()) {
            for (int i = 0, size = filterList.size(); i < size; i++) {
                ResponseHandler f = filterList.get(i);
                if (f.intercept(request, result)) {
                    try {
                        result = f.handle(request, result);
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                        throw new IOException("handle response error");
                    }
                }
            }
        }
        return result;
    }

    /**
     * Null becomes an empty string in both maps. With a charset other than "none", params gets the
     * URL-encoded text and originalParams the raw text, e.g. "a b" in UTF-8 gives "a+b" and "a b".
     * The special names below are recognised only without such a charset.
     */
    public void parseParams(String name, Object value, String charset, HashMap<String, String> params, HashMap<String, String> originalParams, HashMap<String, File> fileParams) {
        if (null != value) {
            if (charset != null && !"none".equals(charset)) {
                try {
                    params.put(name, URLEncoder.encode(value.toString(), charset));
                } catch (UnsupportedEncodingException e) {
                    Log.w(TAG, "UnsupportedEncodingException:" + charset);
                    params.put(name, value.toString());
                }
                originalParams.put(name, value.toString());
            } else {
                if ("$paramMap".equals(name)) {
                    // A non-Map value fails this cast; the entries overwrite equal keys in both
                    // maps.
                    Map<String, String> paramMap = (Map<String, String>) value;
                    params.putAll(paramMap);
                    originalParams.putAll(paramMap);
                } else if ("$filesToSend".equals(name)) {
                    if (value instanceof Map) {
                        Map<String, File> map = (Map<String, File>) value;
                        fileParams.putAll(map);
                    }
                } else {
                    params.put(name, value.toString());
                    originalParams.put(name, value.toString());
                }
            }
        } else {
            params.put(name, "");
            originalParams.put(name, "");
        }
    }

    /**
     * Replaces each {name} with its value from params and removes that entry so it is not sent
     * twice: "/u/{id}" with {id=42, q=x} gives "/u/42", leaving {q=x}. A missing value throws, but
     * entries consumed before that point stay removed.
     */
    public String parseUrlByParams(String url, HashMap<String, String> params) throws InvokeException {
        StringBuffer sbUrl = new StringBuffer();
        Matcher mc = Pattern.compile("\\{(.+?)\\}").matcher(url);
        while (mc.find()) {
            String v = params.get(mc.group(1));
            if (v != null) {
                // quoteReplacement keeps a $ or backslash in the value from being read as a group
                // reference.
                mc.appendReplacement(sbUrl, Matcher.quoteReplacement(v));
            } else {
                throw new InvokeException(1007,
                        "Parameter {" + mc.group(1)
                                + "}'s value not found of url " + url + ".");
            }
            params.remove(mc.group(1));
        }
        mc.appendTail(sbUrl);
        return sbUrl.toString();
    }

}
