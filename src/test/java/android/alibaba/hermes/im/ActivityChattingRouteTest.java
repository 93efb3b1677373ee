package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.im.fragment.FragmentChatting;
import android.alibaba.hermes.injection.HermesModuleOptionsHook;
import android.alibaba.openatm.util.ImUtils;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.cache.DatabaseCache;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import unnamed.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Opening a chat the way the knock, inquiry and order pages do: an "enalibaba://im_chatting"
 * route with the other side's member id reaches ActivityChatting, which hosts the chat with that
 * member's IM id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityChattingRouteTest {

    @Test
    public void imChattingRouteOpensTheChatWithTheMember() {
        Application app = RuntimeEnvironment.getApplication();
        // the Application fills the context holder (with its mtop app key) before it starts the hermes module
        AppContextHolder.getInstance().init(app);
        // The app key must be set on the runtime config before the hermes module starts.
        AppContextHolder.getInstance().getRuntimeConfig().setMtopAppKey("YOUR_MTOP_APP_KEY");
        // and the support module opens the shared cache database
        DatabaseCache.getInstance().initContext(app);
        // Translation and the input card are turned off in the module options.
        HermesManager.initialize(app, null, new HermesModuleOptionsHook() {
            public HermesModuleOptions buildHermesModuleOptions() {
                return new HermesModuleOptions.Builder().setEnableTranslate(false).setEnableInputCard(false).build();
            }
            public void initAtmRuntimeEnv() { }
            public void displayWidgetSettings(boolean b) { }
            public void displayWidgetSettings(boolean b, boolean p) { }
        });
        // The route bus resolves only schemes from classes registered on it, so each route class
        // the hermes module declares is added before the route is opened.
        for (Class<?> clazz : AliSourcingHermesRouteImpl.getInstance().getDeclareSchemeRouteClazz()) {
            RouteBus.getInstance().addSchemeRouteDelareClazz(clazz);
        }

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // "%20" in targetName is decoded, giving the title "Ann Lee" on the chat screen.
        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermesChatting(from,
                "enalibaba://im_chatting?memberId=buyer01&targetName=Ann%20Lee&fromPage=Knock", new Intent());
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ActivityChatting.class.getName(), started.getComponent().getClassName());
        // CLEAR_TOP is checked as a bit in the flags, so other flags on the intent do not matter.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        ActivityChatting chatting = Robolectric.buildActivity(ActivityChatting.class, started).setup().get();
        assertEquals("Ann Lee", chatting.getActivityNavTitle());
        FragmentChatting fragment = null;
        // When more than one FragmentChatting is attached, the loop keeps the last one.
        for (Fragment f : chatting.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentChatting) {
                fragment = (FragmentChatting) f;
            }
        }
        assertNotNull(fragment);
        Bundle args = fragment.getArguments();
        // The chat receives the member id converted by ImUtils.addEnAliIntPrefix, not the raw
        // "buyer01".
        assertEquals(ImUtils.addEnAliIntPrefix("buyer01"), args.getString("_target_id"));
        assertEquals("Ann Lee", args.getString("_target_name"));
        assertEquals("Knock", args.getString("_from_page"));
    }
}
