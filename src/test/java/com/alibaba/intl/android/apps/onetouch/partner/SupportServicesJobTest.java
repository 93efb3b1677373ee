/*
 * Runs the app's support services under Robolectric and checks what each one leaves behind: the
 * sign-in's app info, bucket and language patch, the HTTP DNS lookup and URL rewrite, the tracking
 * parameters, the kept server certificate, the contact-version pushes, the install-referrer
 * conversion and the network statistics. One gateway is started for the whole class, and its
 * address is published through the system property named by ApiEnvironment.GATEWAY_PROPERTY. Tests
 * read what the gateway recorded through getStore. signOut runs before and after every test so
 * that no sign-in carries over. Much of the work finishes on background threads or in main-looper
 * callbacks, so results are polled with await.
 */
package com.alibaba.intl.android.apps.onetouch.partner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.riskmanager.AbTestConfig;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.accs.sdk.biz.BizAccs;
import android.alibaba.support.dns.DnsManager;
import android.alibaba.support.control.ppc.service.PPCService;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.alibaba.mtl.appmonitor.AppMonitorService;
import com.taobao.accs.ACCSManager;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;
import unnamed.HttpRequest;
import unnamed.PriorityThreadExecutor;
import unnamed.SslHttpDelegateBuilder;

/**
 * The support services the app runs at its start and after a sign-in, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportServicesJobTest {

    /**
     * Relative path, resolved against the working directory; it is both the certificate the trust
     * manager must accept and the bytes the kept copy must end up equal to.
     */
    private static final File CERTIFICATE = new File("stubs/server/standin/gateway/certificate/gateway-standin.cer");

    /**
     * Shared by every test, started in startStandIn and stopped in stopStandIn.
     */
    private static GatewayStandIn gateway;

    /** The gateway stand-in only: the IM client keeps the first IM address it is given for the whole run. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        // Set once before any test runs and cleared in stopStandIn, so later test classes don't
        // inherit this gateway's address.
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
    }

    @AfterClass
    public static void stopStandIn() {
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
        // The sign-in test expects this flag to become true, and the instance from getInstance()
        // outlives the class, so it is reset here.
        AbTestConfig.getInstance().setEnableGpsTrack(false);
    }

    /**
     * Ends what a test's sign-in started (the member's account and token, the IM session), and before a test what an
     * earlier class left: after the app's start, whose member module makes the account table the sign-out clears.
     */
    @Before
    @After
    public void signOut() throws Exception {
        // Only a signed-in account needs undoing; before the first sign-in nothing happens.
        if (android.alibaba.member.sdk.biz.BizMember.getInstance().isAccountLogin()) {
            // Lets the executor finish any running or queued sign-in work so it can't act after
            // the logout; the await result is ignored, so after 10 s the logout goes ahead anyway.
            await(() -> PriorityThreadExecutor.getInstance().getActiveCount() == 0 && PriorityThreadExecutor.getInstance().getQueue().isEmpty());
            AppStartTest.imLogout();
        }
    }

    @Test
    public void signingInSendsTheAppInfoAndKeepsTheBucketAndTheLanguagePatch() throws Exception {
        AppStartTest.signIn(StartHelper.start(1500));
        Application app = RuntimeEnvironment.getApplication();
        // Both values appear only after the asynchronous post-sign-in work, so they are polled
        // together.
        assertTrue(await(() -> AppCacheSharedPreferences.getCacheString(app, "_sp_language_patch_info").contains("English")
                && AbTestConfig.getInstance().isEnableGpsTrack()));
        // The first appInfos record the gateway stored must carry the signed-in member's login id.
        assertEquals("partner@example.com", gateway.getStore("appInfos").get(0).get("loginId"));
        // The bucket is read from the "_pref_bucket_app_abtest" cache under "key_abtest_value".
        assertTrue(AppCacheSharedPreferences.getCacheString(app, "_pref_bucket_app_abtest", "key_abtest_value")
                .contains("enableHttpDNS"));
    }

    @Test
    public void httpDnsLooksUpTheGatewayHostOnly() throws Exception {
        DnsManager dns = new DnsManager();
        dns.startFetchIps();
        // Waits until the fetched IPs map the gateway host to the loopback address.
        assertTrue(await(() -> "127.0.0.1".equals(dns.selectIp("gateway.sourcing.example"))));
        // A host that is not the gateway gets no entry, so the lookup returns null.
        assertNull(dns.selectIp("upload.example"));
    }

    @Test
    public void httpDnsKeepsTheEncodedQueryOfAGatewayRequest() throws Exception {
        DnsManager dns = new DnsManager();
        dns.startFetchIps();
        assertTrue(await(() -> "127.0.0.1".equals(dns.selectIp("gateway.sourcing.example"))));
        // Enabled only after the IPs are in, so the interceptor has an address to put in the URL.
        dns.setEnable(true);
        HttpRequest request = new HttpRequest("https://gateway.sourcing.example/openapi/search?keywords=black%26white&page=1");
        dns.getRequestInterceptor().intercept(request);
        // Only the host is replaced; "%26" stays encoded, otherwise the & would split the keywords
        // value into a second parameter.
        assertEquals("https://127.0.0.1/openapi/search?keywords=black%26white&page=1", request.getUrl());
    }

    @Test
    public void aRequestWithoutParametersGetsTheTrackingParameters() {
        // The holder gets the application before the interceptor runs.
        unnamed.AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        HttpRequest request = new HttpRequest("https://gateway.sourcing.example/openapi/time");
        new android.alibaba.support.configuration.network.interceptor.RequestPrepareInterceptor().intercept(request);
        // The URL has no query, yet the request still ends up with a parameters map that holds all
        // four tracking keys.
        assertNotNull(request.getParameters());
        assertTrue(request.getParameters().keySet().containsAll(java.util.Arrays.asList("utSessionId", "utImeisi", "utStep", "networkType")));
    }

    @Test
    public void theSignedCertificateIsFetchedCheckedKeptAndTrustedInPlaceOfATamperedCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes a corrupt file where the app keeps its certificate, so the test shows that the
        // copy is replaced and not trusted as it stands.
        File kept = new File(app.getFilesDir(), "cert/gateway-standin.cer");
        kept.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write("not the certificate".getBytes("UTF-8"));
        }
        // as the app's network set-up makes its trust managers
        X509TrustManager trust = new SslHttpDelegateBuilder(app, false).getTrustManager();
        // A one-element chain holding the gateway's certificate read from CERTIFICATE.
        X509Certificate[] chain = {(X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new FileInputStream(CERTIFICATE))};
        // checkServerTrusted throws until the trust manager holds the fetched certificate, so the
        // call is retried until it passes or 10 s go by.
        assertTrue(await(() -> {
            try {
                trust.checkServerTrusted(chain, "RSA");
                return true;
            } catch (Exception e) {
                return false;
            }
        }));
        // The tampered bytes must have been overwritten with exactly the certificate's bytes.
        assertArrayEquals(Files.readAllBytes(CERTIFICATE.toPath()), Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void aBusinessFriendsPushAfterSigningInSavesItsVersionAndAGapPullsTheChanges() throws Exception {
        AppStartTest.signIn(StartHelper.start(1500));
        // Contacts go from version 0 to 1, and the app must store 1 for this target and type.
        push(0, 1);
        assertTrue(await(() -> BizAccs.getInstance().getAccsDataVersion("2000001001", "contact") == 1));
        // versions 2 and 3 were missed: the app tells its version and pulls what changed since
        push(3, 4);
        assertTrue(await(() -> BizAccs.getInstance().getAccsDataVersion("2000001001", "contact") == 4));
        // The notice sent for the gap reports version 1, the last version the app had before the
        // missed pushes.
        assertEquals("1", gateway.getStore("dataVersionNotices").get(0).get("dataVersion"));
    }

    /** The business-friends push the ACCS server sends when the account's contacts go from one version to the next. */
    private static void push(int from, int to) throws Exception {
        // contentMap is a JSON string holding "{}", not a nested object.
        String data = "{\"targetId\":\"2000001001\",\"typeEnum\":\"contact\",\"fromVersion\":" + from
                + ",\"toVersion\":" + to + ",\"contentMap\":\"{}\"}";
        // The message id "push-" + to differs for each push sent here (push-1, push-4), and
        // deliver must report success.
        assertTrue(ACCSManager.deliver(RuntimeEnvironment.getApplication(), "pushDispatcher", "push-" + to,
                data.getBytes("UTF-8"), null));
    }

    @Test
    public void anInstallReferrerIsSentAsAConversionWhenTheNetworkIsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records startService intents, so the service is created here and each
        // recorded intent is fed to it by hand further down.
        ServiceController<PPCService> ppc = Robolectric.buildService(PPCService.class).create();
        // Drops starts from earlier work so that only this test's starts are seen.
        shadowOf(app).clearStartedServices();
        // an empty referrer is kept but not sent
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ""));
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the empty referrer has started no service.
        assertNull(shadowOf(app).getNextStartedService());
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dexample"));
        // The connectivity broadcast is what triggers sending the kept referrer.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every recorded start and delivers each one as a start command with flags 0 and
        // start id 1.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ppc.withIntent(started).startCommand(0, 1);
        }
        assertTrue(await(() -> !gateway.getStore("conversions").isEmpty()));
        // The gateway stores the referrer in decoded form: "%3D" arrives as "=".
        assertEquals("utm_source=example", gateway.getStore("conversions").get(0).get("launcherParam"));
        ppc.destroy();
    }

    @Test
    public void theStatisticsFollowNetworkChangesAndTheMonitorServiceIsDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the statistics start once a run: start them on this app, as the app's track module does
        AnalyticsTrackerUtil.destroyAnalyticsTracker();
        AnalyticsTrackerUtil.initialAnalyticsTracker(app, false, "unknown", "74147", null);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi twice, then mobile: the repeated Wi-Fi must not log a second change.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            // Each state is broadcast and the looper idled before the next one, so the receiver
            // sees the three states in order.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> changes = new ArrayList<>();
        // ShadowLog captures the "TBS" log tag; only the "network " messages count as changes.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TBS")) {
            if (item.msg.startsWith("network ")) {
                changes.add(item.msg);
            }
        }
        // Wi-Fi told once (the same network again tells no one), then the change back to mobile
        assertEquals(changes.toString(), 1, Collections.frequency(changes, "network Wi-Fi Unknown"));
        // The Wi-Fi message must be second to last, so exactly one change (back to mobile) follows
        // it; with four messages, it must sit at index 2.
        assertEquals(changes.toString(), changes.size() - 2, changes.indexOf("network Wi-Fi Unknown"));
        // A non-null resolution means the manifest declares AppMonitorService.
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, AppMonitorService.class), 0));
    }

    /** Waits up to 10 s, letting the main looper run, until the condition holds. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        // Up to 200 tries 50 ms apart, about 10 s; it stops early as soon as the condition holds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the last wait, so a condition that turns true on the final idle
        // still counts.
        return condition.call();
    }
}
