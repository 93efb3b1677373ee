/*
 * Declares ActivityFlowStatus as a page the route bus can open by scheme URL, and also offers a
 * direct way to open it with a business id and type, all through one lazily created instance. The
 * push handler in OneTouchFlowStatusMessageHandler uses jumpToFlowStatusPage, which builds an
 * explicit intent instead of a scheme URL.
 */
package android.alibaba.onetouch.biz.flow;

import android.alibaba.onetouch.biz.flow.activity.ActivityFlowStatus;
import android.alibaba.onetouch.biz.flow.constants.IntentExtrasNamesConstants;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.SchemeRouteImpl;

import java.util.ArrayList;

public class AliOneTouchFlowRouteImpl extends SchemeRouteImpl{

    private static AliOneTouchFlowRouteImpl sInstance;

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public synchronized static AliOneTouchFlowRouteImpl getInstance() {
        if(sInstance == null) {
            sInstance = new AliOneTouchFlowRouteImpl();
        }
        return sInstance;

    }


    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        ArrayList<Class<?>> arrayList = new ArrayList<>();
        arrayList.add(ActivityFlowStatus.class);
        return arrayList;
    }

    /**
     * Puts the values under the same extra keys that ActivityFlowStatus.initRuntimeEnv checks
     * first, so they take priority over any query parameters in the intent data; null values are
     * passed through unchanged.
     */
    public void jumpToFlowStatusPage(Context context,String bizId,String bizType){
        Intent intent = new Intent(context, ActivityFlowStatus.class);
        intent.putExtra(IntentExtrasNamesConstants._BIZ_ID, bizId);
        intent.putExtra(IntentExtrasNamesConstants._BIZ_TYPE, bizType);
        context.startActivity(intent);
    }
}
