/*
 * A Robolectric test opens "my questions" from the app's link for a partner signed in during
 * setUp, and follows a question and an answer to their web pages. In addition to the gateway and
 * helper set-up, setUp initialises GlobalConfig and HybridFacade with ActivityHybrid, so http
 * links open that activity with the address in its "_extra_url" extra. It also declares
 * AliOneTouchUgcRouteImpl to RouteBus. The test resolves the link, builds the page from the
 * started intent, and then polls the questions list and afterwards the answers list, laying each
 * one out before reading and tapping its rows.
 */
package android.alibaba.onetouch.interlocution;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.onetouch.AliOneTouchUgcRouteImpl;
import android.alibaba.onetouch.interlocution.activity.ActivityMyQuestion;
import android.alibaba.onetouch.ugc.R;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.security.SecurityManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.bus.route.SchemeRouteImpl;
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

import java.util.ArrayList;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;
import unnamed.AppContextHolder;
import unnamed.ClassPathMap;
import unnamed.NetworkEnvInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "My questions", reached through the app's link oneTouch://my_question: the signed-in partner's
 * questions come from the gateway into the first tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationAliSourcingSupport.class)
public class MyQuestionJobTest {

    /**
     * Started per test; its recorded calls show the list came from the gateway.
     */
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
        // the app's hybrid (web page) set-up, which opens http links
        GlobalConfig.getInstance().init(app);
        // The hybrid activity class given here is the one that http links start; the test reads
        // the URL from that activity's intent.
        HybridFacade.getInstance().init(new HybridFacade.Builder(app).setAppKey("key").setAppTag("test").setAppVersion("1.0")
                .setHybridActivityClazz(com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHybrid.class));
        BizMember.getInstance().initContext(app);
        // The questions listed belong to the signed-in partner, so login comes before the page is
        // opened.
        BizMember.getInstance().memberAccountLogin("partner@example.com", "onetouch2017", true);
        // Declaring the route implementation lets RouteBus resolve scheme links handled by
        // AliOneTouchUgcRouteImpl.
        ArrayList<Class<? extends SchemeRouteImpl>> routes = new ArrayList<>();
        routes.add(AliOneTouchUgcRouteImpl.class);
        RouteBus.getInstance().declareArrayRouteImpl(routes);
    }

    @After
    public void tearDown() {
        BizMember.getInstance().memberAccountLogout();
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void theLinkOpensMyQuestionsFromTheGateway() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // If the link resolved to nothing, no activity would be started and next would be null,
        // which the following assertion catches.
        AliOneTouchUgcRouteImpl.getInstance().jumpNativeUrl(from, "oneTouch://my_question");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        ActivityMyQuestion page = Robolectric.buildActivity(ActivityMyQuestion.class, next).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.id_question_list);
        // The adapter may still be unset when the page is built, so null is checked before
        // counting. The loop waits up to 100 × 50 ms for at least two items.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Rows become children only after layout, which getChildAt below depends on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertTrue(list.getAdapter().getItemCount() >= 2);
        // Of the first two children, takes the first one that holds a question text view; if child
        // 0 has none, child 1 is used.
        View first = list.getChildAt(0).findViewById(R.id.id_question_content) != null
                ? list.getChildAt(0) : list.getChildAt(1);
        assertEquals("How long does a factory inspection take?",
                ((TextView) first.findViewById(R.id.id_question_content)).getText().toString());
        // The info line combines the answer count and the view count, here 2 and 41.
        assertEquals("2Answers · 41 views",
                ((TextView) first.findViewById(R.id.id_question_info)).getText().toString());
        // The list must have come from the gateway's list call.
        assertTrue(gateway.getCalls().toString().contains("motListMyAsk"));

        // a row opens its page
        first.performClick();
        // Tapping a question row starts the hybrid activity with that question's page as its URL
        // extra.
        assertEquals("https://m.alibaba.com/onetouch/qa/301", shadowOf(page).getNextStartedActivity().getStringExtra("_extra_url"));

        // the answers tab: the answer's texts are the row's tap target, which opens its page
        ((android.support.v4.view.ViewPager) page.findViewById(R.id.pager_my_question)).setCurrentItem(1);
        // Switching the pager to index 1 brings up the answers tab, whose list loads separately,
        // so it is waited for and laid out on its own.
        RecyclerView answers = (RecyclerView) page.findViewById(R.id.id_answer_list);
        for (int i = 0; i < 100 && (answers.getAdapter() == null || answers.getAdapter().getItemCount() < 1); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        answers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1080, 4000);
        // findViewById searches the list's descendants and returns the first one with this id,
        // which is the first laid-out answer row.
        View answer = answers.findViewById(R.id.id_answer_rl);
        assertEquals("Yes, if the factory agrees on the visit time.",
                ((TextView) answer.findViewById(R.id.id_answer_content)).getText().toString());
        // A positive height shows that the tap target was laid out with real size and not
        // collapsed.
        assertTrue(answer.getHeight() > 0);
        answer.performClick();
        assertEquals("https://m.alibaba.com/onetouch/qa/answer/501", shadowOf(page).getNextStartedActivity().getStringExtra("_extra_url"));
    }
}
