/*
 * Routes member scheme URLs to the sign-in, QR-code and product pages through one lazily created
 * instance of this route. A login jump turns the scheme string into an Intent with the inherited
 * parser and then pins the target activity. A product jump hands the URL to the route bus, which
 * resolves it by annotation.
 */
package android.alibaba.member;

import android.alibaba.member.activity.ActivityAutoMemberSignIn;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.activity.ActivityMyQRCode;
import android.alibaba.member.sdk.biz.BizMember;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.SchemeRouteImpl;

import java.util.ArrayList;

public class AliSourcingMemberRouteImpl extends SchemeRouteImpl {

    private static AliSourcingMemberRouteImpl sInstanceRouteImpl = null;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AliSourcingMemberRouteImpl getInstance(){
        if (sInstanceRouteImpl == null){
            sInstanceRouteImpl = new AliSourcingMemberRouteImpl();
        }
        return sInstanceRouteImpl;
    }

    public void jumpToPageMemberLogin(Context context, String para){
        Intent intent = onParseSchemeUrlAction(para);
        // setClass replaces any target the parsed Intent carried, so whatever the parser put into
        // it is kept but the sign-in screen opens.
        intent.setClass(context, ActivityMemberSignIn.class);
        context.startActivity(intent);
    }

    public boolean isMemberSignIn(){
        return BizMember.getInstance().isAccountLogin();
    }

    public void jumpToPageProductOverview(Context context, String url){
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context,url);
    }

    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        ArrayList<Class<?>> list = new ArrayList<Class<?>>();
        list.add(ActivityMemberSignIn.class);
        list.add(ActivityMyQRCode.class);
        list.add(ActivityAutoMemberSignIn.class);
        return list;
    }
}
