/*
 * Registers ActivityMyQuestion with the route bus as a page that can be opened by scheme URL, and
 * passes URLs to that bus for navigation, all through one lazily created shared instance.
 */
package android.alibaba.onetouch;

import android.alibaba.onetouch.interlocution.activity.ActivityMyQuestion;
import android.content.Context;
import android.nirvana.core.bus.route.SchemeRouteImpl;

import java.util.ArrayList;

public class AliOneTouchUgcRouteImpl extends SchemeRouteImpl {

    private static AliOneTouchUgcRouteImpl sInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance; every later call
     * returns that same object.
     */
    public synchronized static AliOneTouchUgcRouteImpl getInstance() {

        if(sInstance == null) {
            sInstance = new AliOneTouchUgcRouteImpl();
        }
        return sInstance;

    }

    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        ArrayList<Class<?>> arrayList = new ArrayList<>();
        arrayList.add(ActivityMyQuestion.class);
        return arrayList;
    }

    /**
     * Hands the url to the route bus obtained from the base class, which opens the page declared
     * for that URL.
     */
    public void jumpNativeUrl(Context context, String url){
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, url);
    }
}
