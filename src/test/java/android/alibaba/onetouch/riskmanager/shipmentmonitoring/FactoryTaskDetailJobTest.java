/*
 * Drives the factory task detail screen end to end against a gateway started for each test. setUp
 * starts the gateway, points ApiEnvironment.GATEWAY_PROPERTY at its address, initialises the
 * app-wide singletons and signs in. tearDown signs out, clears the property and stops the gateway.
 * open() goes through the screen's own start(), so the intent is the one the app builds, then
 * polls until the detail or the error view appears. The tests read the shown texts and whether the
 * start action is enabled.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.security.SecurityManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.cache.DatabaseCache;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in inspector opens a factory task from the gateway: the detail screen shows the task and
 * what can be done in its state; a task the gateway doesn't know shows the error view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FactoryTaskDetailJobTest {

    /**
     * Created fresh in every setUp; its getCalls() log lets a test prove a request really went
     * out.
     */
    private GatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        // The address is only known once the gateway has started, so this must follow start(0,
        // null).
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
        Application app = RuntimeEnvironment.getApplication();
        AppApiConfig._APP_KEY_PROXY_SET = 170336;
        NetworkEnvInitializer.getInstance().init(app);
        AppContextHolder.getInstance().init(app);
        SecurityManager.getInstance().init(app);
        ClassPathMap.loadClassPathFromManifest(app);
        BizShipmentMonitoring.getInstance();
        DatabaseCache.getInstance().initContext(app);
        BizMember.getInstance().initContext(app);
        // Signed in once per test; tearDown signs out again so no session carries over to the next
        // test.
        BizMember.getInstance().memberAccountLogin("partner@example.com", "onetouch2017", true);
    }

    @After
    public void tearDown() {
        BizMember.getInstance().memberAccountLogout();
        // System properties are JVM-wide, so clearing it keeps this gateway's address out of later
        // tests.
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    private static ActivityShipmentMonitoringTaskFactoryDetail open(String taskId) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityShipmentMonitoringTaskFactoryDetail.start(from, taskId);
        // start() launches the detail for a result, so its intent is taken from the for-result
        // queue, then built and set up as a real activity.
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        ActivityShipmentMonitoringTaskFactoryDetail page =
                Robolectric.buildActivity(ActivityShipmentMonitoringTaskFactoryDetail.class, next).setup().get();
        // Up to 100 rounds of 50 ms, about five seconds: the response arrives off the main thread,
        // so real time must pass before idling the main looper runs what was posted. The loop
        // stops once the task name has text or the error view exists.
        for (int i = 0; i < 100 && text(page, R.id.task_name).isEmpty()
                && page.findViewById(R.id.id_refresh_network_unavailable_tips) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One more short pause and idle lets updates posted after the first change land before the
        // asserts.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static String text(Activity a, int id) {
        // The view with this id must be a TextView in the layout, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aTaskFromTheGatewayFillsTheDetailAndItsStateSetsTheActions() throws Exception {
        ActivityShipmentMonitoringTaskFactoryDetail visit = open("f-0001");
        assertEquals("Ningbo Bright Tools", text(visit, R.id.task_name));
        assertEquals("8 Harbour Road, Ningbo", text(visit, R.id.task_address));
        assertEquals("Visit time: 2017-12-20", text(visit, R.id.order_time));
        assertTrue(visit.findViewById(R.id.start_task).isEnabled());

        ActivityShipmentMonitoringTaskFactoryDetail booking = open("f-0002");
        assertEquals("Harbor Lights Factory", text(booking, R.id.task_name));
        assertFalse(booking.findViewById(R.id.start_task).isEnabled());
        // The gateway's call log proves the detail was fetched with a getDrawerCheckDetail
        // request.
        assertTrue(gateway.getCalls().toString().contains("getDrawerCheckDetail"));
    }

    @Test
    public void aTaskTheGatewayDoesNotKnowShowsTheErrorView() throws Exception {
        ActivityShipmentMonitoringTaskFactoryDetail page = open("f-9999");
        View retry = page.findViewById(R.id.id_refresh_network_unavailable_tips);
        // The error view must exist and be shown, and the detail container is INVISIBLE rather
        // than GONE.
        assertTrue(retry != null && retry.isShown());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.shipment_task_detail_v).getVisibility());
    }
}
