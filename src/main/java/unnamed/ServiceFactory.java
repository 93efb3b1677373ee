package unnamed;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeDefaultParams;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;

import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Makes the service of an annotated API interface: each call of a method carrying _HTTP_URL
 * becomes a request (GET, or POST with _HTTP_POST) to that url with the _HTTP_PARAM arguments,
 * the default parameters of _HTTP_URL_DEFAULT and the signature of _HTTP_URL_SIGNATURE, sent
 * through the network chain of {@link ApiEnvironment}; the JSON reply is read as the declared
 * return type (for an rx Observable, as its item type, on subscription).
 *
 * <p>A reply other than 2xx becomes ServerStatusException (its status and body); a failure to
 * send InvokeException.
 */
public class ServiceFactory {

    private static final String PKG_NIRVANA = "android.nirvana.core.api.annotation.http.";
    private static final String PKG_NETWORK = "com.alibaba.intl.android.network.http.annotation.";

    static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> clazz) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException(clazz + " is not an API interface");
        }
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz},
                new ApiInvocationHandler(clazz));
    }

    /**
     * Turns the calls of one API interface into requests.
     */
    static class ApiInvocationHandler extends DefaultApiWorker implements InvocationHandler {

        private final Class<?> service;

        ApiInvocationHandler(Class<?> service) {
            this.service = service;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                String name = method.getName();
                if ("equals".equals(name)) {
                    return proxy == args[0];
                } else if ("hashCode".equals(name)) {
                    return System.identityHashCode(proxy);
                }
                return service.getName() + "@proxy";
            }
            final HttpRequest request = buildRequest(method, args);
            final Type returnType = method.getGenericReturnType();
            if (method.getReturnType() == Observable.class) {
                final Type itemType = returnType instanceof ParameterizedType
                        ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
                return Observable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        return execute(request, itemType);
                    }
                });
            }
            return execute(request, returnType);
        }

        HttpRequest buildRequest(Method method, Object[] args) throws Exception {
            String url = (String) value(method, "_HTTP_URL", "url");
            if (url == null) {
                throw new InvokeException(1001, "No _HTTP_URL on " + service.getName() + "." + method.getName());
            }
            HashMap<String, String> parameters = new HashMap<String, String>();
            HashMap<String, String> originalParameters = new HashMap<String, String>();
            HashMap<String, File> files = new HashMap<String, File>();
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (isAnnotation(annotation, "_HTTP_PARAM")) {
                        String name = (String) element(annotation, "value");
                        parseParams(name, args[i], "none", parameters, originalParameters, files);
                    }
                }
            }
            url = parseUrlByParams(url, new HashMap<String, String>(parameters));

            // POST asks for the defaults as they are (the form body encodes them), GET for
            // encoded ones, as the generated workers do.
            boolean post = find(method, "_HTTP_POST") != null;
            Class<?> defaults = (Class<?>) value(method, "_HTTP_URL_DEFAULT", "using");
            if (defaults != null && InvokeDefaultParams.class.isAssignableFrom(defaults)) {
                HashMap<String, String> defaultParams = ((InvokeDefaultParams) defaults.newInstance())
                        .getDefaultParamsValue(post);
                if (defaultParams != null) {
                    parameters.putAll(defaultParams);
                }
            }

            HttpRequest request = new HttpRequest(url, post ? HttpRequest.METHOD_POST : HttpRequest.METHOD_GET);
            request.setParameters(parameters);
            request.setOriginalParameters(originalParameters);
            request.setFiles(files);
            doOnRequestBuildSucceed(request);

            Class<?> signatureClass = (Class<?>) value(method, "_HTTP_URL_SIGNATURE", "using");
            if (signatureClass != null && InvokeSignature.class.isAssignableFrom(signatureClass)) {
                String data = (String) value(method, "_HTTP_URL_SIGNATURE", "data0");
                signature(request, (InvokeSignature) signatureClass.newInstance(), data == null ? "" : data);
            }
            return request;
        }

        Object execute(HttpRequest request, Type type) throws InvokeException, ServerStatusException {
            HttpResponse response;
            try {
                response = ApiEnvironment.getInstance().newCall(request).execute();
                response = doOnResponseReceiveSucceed(request, response);
            } catch (InvokeException e) {
                throw e;
            } catch (ServerStatusException e) {
                throw e;
            } catch (Exception e) {
                throw new InvokeException(1000, e.toString(), e);
            }
            if (response == null) {
                throw new InvokeException(1000, "No response for " + request.getUrl());
            }
            if (response.getStatusCode() / 100 != 2) {
                throw new ServerStatusException(response.getStatusCode(), response.getBody());
            }
            return parse(response.getBody(), type);
        }

        static Object parse(String body, Type type) throws InvokeException {
            if (type == void.class || type == Void.class) {
                return null;
            }
            if (type == String.class || type == Object.class) {
                return body;
            }
            if (body == null || body.trim().length() == 0) {
                return null;
            }
            try {
                return MAPPER.readValue(body, TypeFactory.defaultInstance().constructType(type));
            } catch (JsonProcessingException e) {
                throw new InvokeException(1004, e.getMessage(), e);
            } catch (IOException e) {
                throw new InvokeException(1005, e.getMessage(), e);
            }
        }

        /**
         * The element of the named annotation on the method, else on the interface.
         */
        private Object value(Method method, String annotation, String element) throws Exception {
            Annotation found = find(method, annotation);
            if (found == null) {
                found = find(service.getAnnotations(), annotation);
            }
            return found == null ? null : element(found, element);
        }

        private static Annotation find(Method method, String simpleName) {
            return find(method.getAnnotations(), simpleName);
        }

        private static Annotation find(Annotation[] annotations, String simpleName) {
            for (Annotation annotation : annotations) {
                if (isAnnotation(annotation, simpleName)) {
                    return annotation;
                }
            }
            return null;
        }

        private static boolean isAnnotation(Annotation annotation, String simpleName) {
            String name = annotation.annotationType().getName();
            return name.equals(PKG_NIRVANA + simpleName) || name.equals(PKG_NETWORK + simpleName);
        }

        private static Object element(Annotation annotation, String element) throws Exception {
            return annotation.annotationType().getMethod(element).invoke(annotation);
        }
    }
}
