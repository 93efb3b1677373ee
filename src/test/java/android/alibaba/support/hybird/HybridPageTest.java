/*
 * Exercises the hybrid container, with GlobalConfig and HybridFacade set up before each test. It
 * covers jump2Url starting ActivityHybridCommon on the given page, a URL filter and the forbidden
 * list replacing pages, and the fetchData plugin action failing while offline. It also checks that
 * FragmentHybridCommon refuses a share-button request. tearDown re-initialises the process-wide
 * facade with the app's own hybrid activity class.
 */
package android.alibaba.support.hybird;

import org.robolectric.annotation.Config;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.view.HybridView;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.WVWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 container: HybridFacade.jump2Url opens the hybrid screen, which loads the page; pages off
 * the white list and forbidden pages are not shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridPageTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        // No hybrid activity class is set here, so jump2Url opens ActivityHybridCommon, as the
        // first test asserts.
        HybridFacade.getInstance().init(new HybridFacade.Builder(app).setAppKey("key").setAppTag("test")
                .setAppVersion("1.0"));
    }

    /** HybridFacade is one a process: the app's hybrid screen back, as the app sets it up once a run. */
    @After
    public void tearDown() {
        HybridFacade.getInstance().init(new HybridFacade.Builder(app).setAppKey("key").setAppTag("test")
                .setAppVersion("1.0").setHybridActivityClazz(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHybrid.class));
    }

    @Test
    public void jump2UrlOpensTheHybridScreenOnThePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HybridFacade.getInstance().jump2Url(host, "https://m.alibaba.com/help.html", "Help",
                new PageTrackInfo("help"));

        // The shadow only records the start; the screen is built from that intent next.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityHybridCommon.class.getName(), intent.getComponent().getClassName());
        ActivityHybridCommon screen = Robolectric.buildActivity(ActivityHybridCommon.class, intent).setup().get();

        String loaded = shadowOf(screen.getHybridWebView()).getLastLoadedUrl();
        // The page is loaded with a ttid query parameter appended to its URL.
        assertTrue(loaded, loaded.startsWith("https://m.alibaba.com/help.html?ttid="));
    }

    @Test
    public void pagesOffTheWhiteListAndForbiddenPagesAreReplaced() {
        HybridView view = new HybridView(app, null, null);
        view.setUrlFilter(new HybridView.UrlFilter() {
            @Override
            public boolean doFilter(String url) {
                // Only white-listed URLs pass; any other load goes to getDefaultUrl instead.
                return GlobalConfig.getInstance().isUrlInWhiteList(url);
            }

            @Override
            public String getDefaultUrl() {
                return "https://m.alibaba.com/";
            }
        });
        // This host is off the white list, so the default URL is loaded in its place.
        view.loadUrl("https://phishing.example/login");
        assertEquals("https://m.alibaba.com/", shadowOf(view.getWebView()).getLastLoadedUrl());

        // Each entry pairs a forbidden prefix with its replacement, split by a pipe; a link under
        // the first is redirected to the second.
        GlobalConfig.getInstance().setForbiddenH5List(
                Collections.singletonList("https://m.alibaba.com/old|https://m.alibaba.com/new"));
        boolean handled = new HybridWebViewClient(app).shouldOverrideUrlLoading(view.getWebView(),
                "https://m.alibaba.com/old/page.html");
        // true tells the web view that the client handled the link itself.
        assertTrue(handled);
        assertEquals("https://m.alibaba.com/new", shadowOf(view.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void fetchDataWhileOfflineAnswersThePage() {
        unnamed.AppContextHolder.getInstance().init(app);
        // No active network, so the device counts as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WVWebView web = new WVWebView(app);
        AliCommHybridPlugin plugin = new AliCommHybridPlugin();
        plugin.initialize(app, web);

        // Callback id 5 is what the failure call on the page must carry.
        plugin.execute("fetchData", "{\"interface\":\"help.list\"}", new WVCallBackContext(web, "5"));
        // Lets the plugin's work on the main looper run before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("WindVane.onFailure(\"5\""));
    }

    @Test
    public void shareButtonOnAHybridFragmentWithoutOneIsRefused() {
        // Returns false: this fragment shows no share button.
        assertFalse(new FragmentHybridCommon().setShareButtonOnTitleBar("{\"visible\":true}"));
    }
}
