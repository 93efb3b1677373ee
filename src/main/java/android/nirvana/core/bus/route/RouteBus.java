/*
 * Maps URI hosts to Activity classes and starts the matching class for a URL. Classes annotated
 * with RouteScheme are registered under each host they list, either directly or through
 * SchemeRouteImpl subclasses. They go into one static map shared by the process-wide instance. The
 * jump methods parse the URL, look up its host, put the class and the URI into an Intent and start
 * it. A null URL or an unregistered host does nothing, so registration has to happen before any
 * jump.
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;

import java.util.ArrayList;
import java.util.HashMap;

public class  RouteBus {

    private static RouteBus sInstanceRouteBus = null;
    private static HashMap<String, Class<?>>sHashmapClazz = null;

    private RouteBus() {
        if ( sHashmapClazz == null ) {
            sHashmapClazz = new HashMap<String, Class<?>>();
        }
    }

    public static RouteBus getInstance() {
        if ( sInstanceRouteBus == null ) {
            sInstanceRouteBus = new RouteBus();
        }
        return sInstanceRouteBus;
    }

    /**
     * Bypasses the registry and lets the system resolve an ACTION_VIEW intent for the URL.
     */
    public void jumpToAndroidSchemeUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
    
    /**
     * Fills in the caller's intent in place, so its extras are kept; any component it already
     * names is replaced by the registered class.
     */
    public void jumpToPageByAnnotationSchemeHost(Context context, String url, Intent intent) {
        jumpToPageByAnnotationSchemeHostImpl(context, url, intent, Integer.MAX_VALUE);
    }
    
    public void jumpToPageForResultByAnnotationSchemeHost(Context context, String url, Intent intent, int requestCode) {
        jumpToPageByAnnotationSchemeHostImpl(context, url, intent, requestCode);
    }
    
    // Integer.MAX_VALUE as requestCode means "start without waiting for a result"
    private void jumpToPageByAnnotationSchemeHostImpl(Context context, String url, Intent intent, int requestCode) {

        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String scheme_host = uri.getHost();
                Class<?> clazz = sHashmapClazz.get(scheme_host);
                if (clazz != null) {
                    intent.setClass(context, clazz);
                    intent.setData(uri);
                    // A non-Activity context cannot receive results, so it falls back to a plain
                    // start even when a request code was passed.
                    if (requestCode != Integer.MAX_VALUE && context instanceof Activity) {
                        ((Activity)context).startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    public void jumpToPageByAnnotationSchemeUrl(Context context, String url) {

        if ( url != null) {
            Uri uri = Uri.parse(url);
            if ( uri != null) {

                String scheme_host = uri.getHost();

                Class<?> clazz = sHashmapClazz.get(scheme_host);
                if ( clazz != null) {

                    Intent intent = new Intent();
                    intent.setClass(context, clazz);
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Classes without the annotation are ignored, and a host registered twice keeps the latest
     * class.
     */
    public void addSchemeRouteDelareClazz(Class<?> clazz) {

        RouteScheme annotation = clazz.getAnnotation(RouteScheme.class);
        if ( annotation != null) {
            for ( String item : annotation.scheme_host()) {
                sHashmapClazz.put(item, clazz);
            }
        }
    }
    
    public void declareArrayRouteImpl(ArrayList<Class<? extends SchemeRouteImpl>> listObj) {
        
        if (listObj != null) {
            for (int i = 0; i < listObj.size(); ++i) {
                try {
                    // Each subclass is created through its no-argument constructor. If that or its
                    // list fails, the error is printed and the remaining subclasses are still
                    // processed.
                    ArrayList<Class<?>> listClass = listObj.get(i).newInstance().getDeclareSchemeRouteClazz();
                    for (int j = 0; j < listClass.size(); ++j) {
                        addSchemeRouteDelareClazz(listClass.get(j));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
