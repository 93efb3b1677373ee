package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.gingko.plugin.action.Hack;
import com.alibaba.mobileim.gingko.plugin.action.OPENIM;
import com.alibaba.mobileim.gingko.plugin.action.WANGWANG;
import com.alibaba.mobileim.gingko.plugin.action.WANGX;
import com.alibaba.mobileim.gingko.plugin.action.WEIXIN;
import com.alibaba.mobileim.gingko.plugin.action.WX;
import com.alibaba.mobileim.gingko.plugin.action.WXTAB;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UrlActionRouter {

    private static final String TAG = UrlActionRouter.class.getSimpleName();

    /**
     * Only these six schemes are routed; any other scheme yields an empty result.
     */
    private static final String SCHEME_OPENIM = "openim";
    private static final String SCHEME_WANGWANG = "wangwang";
    private static final String SCHEME_WX = "wx";
    private static final String SCHEME_WXTAB = "wxtab";
    private static final String SCHEME_WEIXIN = "weixin";
    private static final String SCHEME_WANGX = "wangx";
    /**
     * Copied into each request at parse time, and decides which method signature invokeAnnotated
     * looks up.
     */
    private Context context;
    private ObjectStore objectStore;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public UrlActionRouter(ObjectStore store) {
        this.objectStore = store;
    }

    /**
     * Returns an empty result for an empty URL or an unknown scheme. A non-null extra is stored on
     * the request, which parseRequest leaves null.
     */
    public ActionResult handle(String actionUrl, Object extra) {
        ActionRequest request = parseRequest(actionUrl);
        ActionResult result;
        if (request == null) {
            result = new ActionResult();
        } else {
            if (extra != null) {
                request.extra = extra;
            }
            if (SCHEME_OPENIM.equals(request.scheme)) {
                result = invokeAnnotated(request, OPENIM.class);
            } else if (SCHEME_WANGWANG.equals(request.scheme)) {
                result = invokeAnnotated(request, WANGWANG.class);
            } else if (SCHEME_WX.equals(request.scheme)) {
                result = invokeAnnotated(request, WX.class);
            } else if (SCHEME_WXTAB.equals(request.scheme)) {
                result = invokeAnnotated(request, WXTAB.class);
            } else if (SCHEME_WEIXIN.equals(request.scheme)) {
                result = invokeAnnotated(request, WEIXIN.class);
            } else if (SCHEME_WANGX.equals(request.scheme)) {
                result = invokeAnnotated(request, WANGX.class);
            } else {
                result = new ActionResult();
            }
        }
        return result;
    }

    /**
     * The target is whatever ObjectStore holds under the URL's host, so it must be registered with
     * put before the URL is handled.
     */
    private <T> ActionResult invokeAnnotated(final ActionRequest request, Class<T> annotationClass) {
        Object obj = objectStore.get(request.host);
        ActionResult result;
        if (obj != null) {

            try {
                Hack.HackedClass h = Hack.into(obj.getClass().getName());
                Hack.HackedMethod method;
                // The signature depends on the case: with a context and an extra, (Context, Map,
                // Object); with a context only, (Context, Map); without a context, (Map). Example:
                // with a context set and extra null, action open needs open(Context, Map).
                if (context != null) {
                    if (request.extra != null) {
                        method = h.method(request.action, Context.class, Map.class, Object.class);
                    } else {
                        method = h.method(request.action, Context.class, Map.class);
                    }
                } else {
                    method = h.method(request.action, Map.class);
                }
                Method _method = method.getMethod();
                // The method must carry the annotation matching the scheme, e.g. WX for a wx URL;
                // a method of the right shape without it is refused.
                if (_method.isAnnotationPresent((Class) annotationClass)) {
                    Class<?>[] params = _method.getParameterTypes();
                    // A single Map parameter goes to invokeWithParams; a Context followed by a Map
                    // goes to invokeWithContext, which also passes the extra when present.
                    if (params.length == 1 && params[0] == Map.class) {
                        request.target = obj;
                        request.method = method;
                        result = invokeWithParams(request);
                    } else if (params.length >= 2 && params[0] == Context.class && params[1] == Map.class) {
                        request.target = obj;
                        request.method = method;
                        result = invokeWithContext(request);
                    } else {
                        Log.w(TAG, "callMethod: Method " + request.action + " must has two parameter at least, Object.class and String.class, obj=" + request.host);
                        result =  new ActionResult();
                    }
                } else {
                    Log.w(TAG, "callMethod: Method " + request.action + " didn't has @WindVaneInterface annotation, obj=" + request.host);
                    result = new ActionResult();
                }
            } catch (Hack.HackDeclaration.HackAssertionException e) {
                Log.e(TAG, "callMethod: Object " + request.host + " didn't found, or Method " + request.action + " didn't found.");
                result = new ActionResult();
            }
        } else {
            Log.w(TAG, "callMethod: Object " + request.host + " didn't found, you should call addJsObject().");
            result = new ActionResult();
        }
        return result;
    }

    /**
     * Clears target and method on the request before invoking, keeping them only in locals. Any
     * return value that is not an ActionResult, including null, becomes an empty result.
     */
    private ActionResult invokeWithParams(ActionRequest request) {
        Object target = request.target;
        Hack.HackedMethod method = request.method;

        request.method = null;
        request.target = null;

        Object result = method.invoke(target, request.params);
        return result instanceof ActionResult ? (ActionResult) result : new ActionResult();
    }

    /**
     * Passes the context captured at parse time, not the router's current field. The request's
     * context, method and target are cleared before the call.
     */
    private ActionResult invokeWithContext(ActionRequest request) {
        Object target = request.target;
        Hack.HackedMethod method = request.method;
        Context context = request.context;

        request.context = null;
        request.method = null;
        request.target = null;

        Object result;
        if (request.extra != null) {
            result = method.invoke(target, context, request.params, request.extra);
        } else {
            result = method.invoke(target, context, request.params);
        }
        return result instanceof ActionResult ? (ActionResult) result : new ActionResult();
    }

    private ActionRequest parseRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        ActionRequest request = new ActionRequest();

        if (getContext() != null) {
            request.context = getContext();
        }

        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            request.scheme = scheme;
        }
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            request.host = host;
        }

        String action = null;
        // A path of just / leaves the action null; otherwise the leading slash is dropped.
        if (uri.getPath() != null && uri.getPath().length() > 1) {
            action = uri.getPath().substring(1);
            if (!TextUtils.isEmpty(action)) {
                request.action = action;
            }
        }

        // The action name package is rewritten to packages.
        if (!TextUtils.isEmpty(action) && "package".equals(action)) {
            request.action = "packages";
        }

        String paramString = uri.toString();
        int index = paramString.indexOf("?");
        // Keeps only the text after ?, provided ? is not the last character.
        if (index > 0 && index < paramString.length() - 1) {
            paramString = paramString.substring(index + 1);
        }

        if (TextUtils.isEmpty(paramString)) {
            return request;
        } else {
            request.params = new HashMap<>();

            // Each pair splits at its first =, so k=a=b maps k to a=b. Pairs without = or with an
            // empty key are skipped, a later duplicate key replaces an earlier one, and only
            // values are URL-decoded.
            String[] params = paramString.split("&");
            for (String tmpParam : params) {
                String[] item = new String[2];
                int index1 = tmpParam.indexOf("=");
                if (index1 > 0) {
                    item[0] = tmpParam.substring(0, index1);

                    tmpParam = tmpParam.substring(index1 + 1);
                    item[1] = tmpParam;

                    if (item.length > 1) {
                        String tmpValue = Uri.decode(item[1]);
                        request.params.put(item[0], tmpValue);
                    }
                }
            }

            return request;
        }
    }

    /**
     * Non-static inner class holding one parsed action URL, plus the extra and context passed on
     * to the target method.
     */
    public class ActionRequest {
        public String scheme;
        public String host;
        public String action;
        public Map<String, String> params;
        public Context context;
        public Object extra;
        // 调用目标对象及方法，由invokeAnnotated设置
        Object target;
        Hack.HackedMethod method;
    }
}
