/*
 * Starts activities of the support application under Robolectric and checks four behaviours of
 * ActivityParentSecondary screens. The toolbar title comes from getActivityNavTitle, and a
 * cancelled permission request reports failure. An ad-click launch starts PPCService while an
 * ordinary link launch starts nothing. The app's HTTP client rewrites a request's key segment and
 * adds tracking parameters. The nested activities carry only the overrides these checks need, and
 * the HTTP check runs against a local HttpServer.
 */
package android.alibaba.support.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.control.ppc.service.PPCService;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ApiEnvironment;
import unnamed.HttpRequest;
import unnamed.HttpResponse;

/**
 * A screen of the app built on ActivityParentSecondary, started in the support application: it
 * shows its title in the toolbar, and an entry screen launched from a Google ad link hands the launch
 * to the PPC service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationAliSourcingSupport.class)
public class ActivityParentSecondaryTest {

    /**
     * Minimal screen: its only override supplies the title the first test reads from the action
     * bar.
     */
    public static class SampleActivity extends ActivityParentSecondary {
        @Override
        public String getActivityNavTitle() {
            return "Sample";
        }
    }

    /** An entry screen, reached from outside links: it tracks the query of its launch. */
    public static class EntryActivity extends SampleActivity {
        @Override
        protected boolean isNeedTrackQueryParams() {
            return true;
        }
    }

    @Test
    public void secondaryScreenStartsWithItsTitle() {
        // setup() drives the activity through create, start and resume, so the toolbar exists when
        // it is asserted.
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SampleActivity.class)).setup().get();

        assertFalse(activity.isFinishing());
        assertNotNull(activity.getToolbar());
        assertEquals("Sample", String.valueOf(activity.getSupportActionBar().getTitle()));
        // a plain start is no ad launch
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void anInterruptedPermissionRequestGrantsNothing() {
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SampleActivity.class)).setup().get();
        // Each callback appends its name, so the final text shows both which callback ran and that
        // it ran just once.
        final StringBuilder told = new StringBuilder();
        activity.checkPermission(new OnPermissionResultListener() {
            public void onSucceed(String[] permissions) { told.append("succeed"); }
            public void onFailed(String[] permissions) { told.append("failed"); }
            public void onNotAskAgain(String[] permissions) { told.append("notAskAgain"); }
        }, Manifest.permission.CAMERA);
        // the request is cancelled: the system answers with no permissions and no results
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[0], new int[0]);
        // An empty answer counts as failed, not as never ask again.
        assertEquals("failed", told.toString());
    }

    @Test
    public void launchFromGoogleAdSubmitsPpcEntry() {
        // A link launch without the ad-click parameters, made first to show that it starts no
        // service.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("enalibaba://detail?from=newsletter"));
        other.setClass(RuntimeEnvironment.getApplication(), EntryActivity.class);
        Robolectric.buildActivity(EntryActivity.class, other).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Same screen, now with the from and gclid ad-click parameters; only this launch should
        // queue PPCService.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("enalibaba://detail?from=google&gclid=abc"));
        intent.setClass(RuntimeEnvironment.getApplication(), EntryActivity.class);
        Robolectric.buildActivity(EntryActivity.class, intent).setup();

        // Takes the oldest queued service start, which is this launch's because the first launch
        // queued none.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(PPCService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.alibaba.intl.android.apps.poseidon.PPCService.ADD", service.getAction());
        assertNotNull(service.getSerializableExtra("com.alibaba.intl.android.apps.poseidon.PPCService.ADD.ADD_KEY_PPC_ENTRY"));
    }

    @Test
    public void requestsOfTheAppCarryItsKeyAndTrackingParams() throws Exception {
        final AtomicReference<String> seen = new AtomicReference<String>();
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records the request path and query as the server received them, then answers 200
            // with an empty JSON object.
            seen.set(exchange.getRequestURI().toString());
            byte[] body = "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            // The path ends in the literal segment YOUR_APP_KEY, which the assertion below expects
            // to be replaced.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/openapi/param2/1/ns/op/YOUR_APP_KEY";
            // no parameters of its own: the app's interceptor gives the request its map
            HttpResponse response = ApiEnvironment.getInstance().newCall(new HttpRequest(url)).execute();

            assertEquals(200, response.getStatusCode());
            String uri = seen.get();
            // The key segment must now read AppApiConfig._APP_KEY_PROXY_SET, followed by a query
            // string; the URI doubles as the failure message.
            assertTrue(uri, uri.startsWith("/openapi/param2/1/ns/op/" + AppApiConfig._APP_KEY_PROXY_SET + "?"));
            assertTrue(uri, uri.contains("utSessionId=") && uri.contains("utImeisi=")
                    && uri.contains("utStep=") && uri.contains("networkType="));
        } finally {
            // A delay of 0 stops the server at once, even after a failed assertion.
            server.stop(0);
        }
    }
}
