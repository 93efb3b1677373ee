/*
 * Routes to the order status page. A lazily created singleton declares ActivityOrderStatus to the
 * scheme routing base class. It offers two ways to open that page with a bill id under the
 * _BILL_ID extra: one for Activity callers and one for any other context.
 */
package android.alibaba.onetouch.order;

import android.alibaba.onetouch.order.constants.IntentExtrasNamesConstants;
import android.alibaba.onetouch.order.detail.activity.ActivityOrderStatus;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.SchemeRouteImpl;

import java.util.ArrayList;

public class AliOneTouchOrderRouteImpl extends SchemeRouteImpl {

    private static AliOneTouchOrderRouteImpl sInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static AliOneTouchOrderRouteImpl getInstance() {
        if (sInstance == null) {
            sInstance = new AliOneTouchOrderRouteImpl();
        }
        return sInstance;
    }

    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        ArrayList<Class<?>> clazz = new ArrayList<>();
        clazz.add(ActivityOrderStatus.class);
        return clazz;
    }

    /**
     * The context must be an Activity, because it is cast to start the page for a result with
     * request code 123.
     */
    public void jumpToOrderStatusPage(Context context, String billId) {
        Intent intent = new Intent(context, ActivityOrderStatus.class);
        intent.putExtra(IntentExtrasNamesConstants._BILL_ID, billId);
        ((Activity) context).startActivityForResult(intent, 123);
    }

    public void jumpToOrderStatusPageWithNewTask(Context context, String billId) {
        Intent intent = new Intent(context, ActivityOrderStatus.class);
        intent.putExtra(IntentExtrasNamesConstants._BILL_ID, billId);
        // Android requires this flag when an activity is started from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
