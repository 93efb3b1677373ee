package com.alibaba.mobileim.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.im.util.ThalloContext;
import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.internal.MemberSupportInjection;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.security.SecurityManager;
import android.app.Application;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWPwdType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.gateway.GatewayStandIn;
import standin.im.ImStandIn;
import unnamed.ApiEnvironment;
import unnamed.AppContextHolder;
import unnamed.ClassPathMap;
import unnamed.ImApiFacade;
import unnamed.YWLoginParam;
import unnamed.NetworkEnvInitializer;
import unnamed.YWLoginServiceImpl;

/**
 * Chatting through the IM stand-in as the messenger does it: a member signs in at the gateway,
 * ThalloContext.doLogin trades the access token for the SSO token and logs into IM over the link the
 * onetouch.im setting names, a text goes out through the openatm message service, and the other
 * member's conversation list shows it at its login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImLinkJobTest {

    /** Not the start's account (partner@example.com): its IM session of an earlier test would be reused. */
    private static final String USER1 = "inspector3@example.com";
    private static final String USER2 = "inspector2@example.com";
    /** The site prefix of the app's accounts (the one the IM stand-in gives the app key). */
    private static final String PREFIX = "enaliint";

    private GatewayStandIn gateway;
    private ImStandIn im;
    private ImContext imContext;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        im = ImStandIn.start(0, gateway.getAddress());
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
        System.setProperty("onetouch.im", im.getAddress());
        Application app = RuntimeEnvironment.getApplication();
        AppApiConfig._APP_KEY_PROXY_SET = 170336; // as ApplicationOneTouchPartner sets it
        NetworkEnvInitializer.getInstance().init(app);
        AppContextHolder.getInstance().init(app);
        SecurityManager.getInstance().init(app);
        ClassPathMap.loadClassPathFromManifest(app);
        MemberApiDelegate.init(MemberSupportInjection.sInstance.new MemberApiDelegateImpl());
        BizMember.getInstance().initContext(app);
        imContext = new ImContext.Builder(app, "YOUR_MTOP_APP_KEY").build();
        imContext.getImService().init(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("onetouch.im");
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        im.stop();
        gateway.stop();
    }

    @Test
    public void aTextSentToAnOfflineUserReachesItsConversationListAtItsLogin() throws Exception {
        assertNull(doLogin(USER1, signIn(USER1, "third-pass")));

        ImMessage text = imContext.getMessageFactory().createTextMessage(null, PREFIX + USER2, "the inspection is done");
        final AtomicReference<Object> sent = new AtomicReference<Object>();
        imContext.getMessageService().sendMessage(text, new ImCallback() {
            @Override
            public void onSuccess(Object result) {
                sent.set(result == null ? "" : result);
            }

            @Override
            public void onError(Throwable e, String msg) {
                sent.set(e);
            }
        });
        waitFor(sent);
        assertFalse(String.valueOf(sent.get()), sent.get() instanceof Throwable);
        logout();

        assertNull(doLogin(USER2, signIn(USER2, "second-pass")));
        ImConversation conversation = waitForConversation(USER1);
        assertNotNull("no conversation with " + USER1, conversation);
        assertEquals("the inspection is done", conversation.getLatestMessage().getMessageElement().content());
    }

    @Test
    public void anotherMembersTokenIsRefusedAtTheImLogin() throws Exception {
        String token = signIn(USER1, "third-pass");

        Throwable error = doLogin(USER2, token);
        // refused by the IM server (code 1), not for a missing SSO token (-1000)
        assertTrue(error instanceof ImException);
        assertEquals(1, ((ImException) error).getErrorCode());
        assertFalse(imContext.isLogin());
    }

    @Test
    public void aLoginOfAnotherUserAfterAFailedLoginCallsBackOnce() throws Exception {
        // USER1's login is refused: its account stays on its login service, not logged in
        assertTrue(doLogin(USER1, signIn(USER2, "second-pass")) instanceof ImException);
        YWLoginServiceImpl service = ImApiFacade.createIMCore(USER1, imContext.getImService().getAppKey());

        // USER2 on the same service: USER1's account is logged out first, then USER2 logs in
        YWLoginParam param = new YWLoginParam(USER2, BizMember.getInstance().getHavanaSsoToken(signIn(USER2, "second-pass")), null);
        param.setPwdType(YWPwdType.havana_token);
        final AtomicInteger calls = new AtomicInteger();
        final AtomicReference<Object> result = new AtomicReference<Object>();
        service.login(param, new IWxCallback() {
            @Override
            public void onSuccess(Object... data) {
                calls.incrementAndGet();
                result.set("ok");
            }

            @Override
            public void onError(int code, String info) {
                calls.incrementAndGet();
                result.set(info);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        waitFor(result);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("ok", result.get());
        assertEquals(1, calls.get());
        assertEquals(USER2, service.getLoginUserId());
    }

    // ------------------------------------------------------------------ helpers
    /** Signs in at the gateway as the member module does; the member's access token. */
    private static String signIn(String account, String password) throws Exception {
        return BizMember.getInstance().memberAccountLogin(account, password, true).accessToken;
    }

    /** Logs in through ThalloContext; null on success, the error otherwise. */
    private Throwable doLogin(String loginId, String accessToken) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        ThalloContext.getInstance().doLogin(loginId, accessToken, new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                result.set("ok");
            }

            @Override
            public void onError(Throwable e, String msg) {
                result.set(e == null ? new RuntimeException(msg) : e);
            }
        });
        waitFor(result);
        return result.get() instanceof Throwable ? (Throwable) result.get() : null;
    }

    private void logout() throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        imContext.getImService().logout(new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                result.set("ok");
            }

            @Override
            public void onError(Throwable e, String msg) {
                result.set("error");
            }
        });
        waitFor(result);
    }

    /**
     * The listed conversation with the peer (matched without the account prefix: the process keeps
     * the first app key it logs in with, which another test in the JVM may have set).
     */
    private ImConversation waitForConversation(String peer) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            List<ImConversation> list = imContext.getConversationService().listAllConversations(null);
            for (ImConversation c : list) {
                if (c.getId().endsWith(peer) && c.getLatestMessage() != null) {
                    return c;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("timed out", ref.get());
    }
}
