package android.alibaba.onetouch.order;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.onetouch.order.list.activity.ActivityOrderList;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.security.SecurityManager;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;
import unnamed.AppContextHolder;
import unnamed.ClassPathMap;
import unnamed.NetworkEnvInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The partner's one-touch bills: the list screen shows the bills the gateway holds, each with its
 * state, number and the actions its state offers the partner (a bill waiting for the customer's
 * signature can be reminded or cancelled).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationAliSourcingSupport.class)
public class OrderListJobTest {

    private GatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
        Application app = RuntimeEnvironment.getApplication();
        AppApiConfig._APP_KEY_PROXY_SET = 170336;
        NetworkEnvInitializer.getInstance().init(app);
        AppContextHolder.getInstance().init(app);
        SecurityManager.getInstance().init(app);
        ClassPathMap.loadClassPathFromManifest(app);
        BizMember.getInstance().initContext(app);
        BizMember.getInstance().memberAccountLogin("partner@example.com", "onetouch2017", true);
    }

    @After
    public void tearDown() {
        BizMember.getInstance().memberAccountLogout();
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    private static View row(RecyclerView list, String billNumber) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = (TextView) list.getChildAt(i).findViewById(R.id.tv_order_number_content);
            if (number != null && billNumber.equals(number.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + billNumber);
    }

    @Test
    public void theBillListShowsEachBillWithTheActionItsStateOffers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderList.class);
        intent.putExtra("billState", "QUERY_ALL");
        ActivityOrderList page = Robolectric.buildActivity(ActivityOrderList.class, intent).setup().get();
        RecyclerView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            list = (RecyclerView) page.findViewById(R.id.id_recycler_view_order_list);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);

        View toSign = row(list, "OT1712000901");
        assertEquals("To sign", ((TextView) toSign.findViewById(R.id.tv_order_state)).getText().toString());
        // a partner reminds the customer to sign, or cancels; signing is the customer's
        assertEquals("Remind", ((TextView) toSign.findViewById(R.id.tv_button_right)).getText().toString());
        assertEquals("Cancel", ((TextView) toSign.findViewById(R.id.tv_button_left)).getText().toString());
        assertEquals(View.VISIBLE, toSign.findViewById(R.id.tv_order_button_view).getVisibility());
        View cleared = row(list, "OT1711000855");
        assertEquals("Cleared", ((TextView) cleared.findViewById(R.id.tv_order_state)).getText().toString());
        assertEquals(View.GONE, cleared.findViewById(R.id.tv_order_button_view).getVisibility());
        assertTrue(gateway.getCalls().toString().contains("listOneTouchBill"));
    }
}
