/*
 * Base for route declarations: each subclass returns the classes RouteBus should register, and
 * RouteBus.declareArrayRouteImpl creates it through its no-argument constructor.
 */
package android.nirvana.core.bus.route;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public abstract class SchemeRouteImpl {
    
    private RouteBus mRouteBusMgr;
    
    public abstract ArrayList<Class<?>> getDeclareSchemeRouteClazz();
    
    public SchemeRouteImpl() {
        getRouteBus();
    }
    
    public RouteBus getRouteBus() {
        if (mRouteBusMgr == null) {
            mRouteBusMgr = RouteBus.getInstance();
        }
        return mRouteBusMgr;
    }

    /**
     * Returns a new Intent carrying only the parsed URL as data.
     */
    public Intent onParseSchemeUrlAction(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        return intent;
    }
}
