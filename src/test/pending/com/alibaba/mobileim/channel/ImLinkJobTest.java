package com.alibaba.mobileim.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.model.ImMessage;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import standin.gateway.GatewayStandIn;
import standin.im.ImStandIn;

/**
 * Signing in to IM and chatting through the IM stand-in, as the messenger does it: ImContext and
 * ImService.init (which installs the link the onetouch.im setting names), login with the gateway's
 * token, a text sent through the openatm message service, the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImLinkJobTest {

    private static final String USER1 = "partner@example.com";
    private static final String USER2 = "inspector2@example.com";
    /** The account prefix the IM stand-in gives the app key. */
    private static final String PREFIX = "enaliint";

    private GatewayStandIn gateway;
    private ImStandIn im;
    private ImContext imContext;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        im = ImStandIn.start(0, gateway.getAddress());
        System.setProperty("onetouch.im", im.getAddress());
        Application app = RuntimeEnvironment.getApplication();
        imContext = new ImContext.Builder(app, "24829340").build();
        imContext.getImService().init(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("onetouch.im");
        im.stop();
        gateway.stop();
    }

    @Test
    public void aTextSentToAnOfflineUserReachesItsConversationListAtItsLogin() throws Exception {
        assertNull(login(USER1, accessToken(USER1, "onetouch2017")));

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
        assertTrue(String.valueOf(sent.get()), !(sent.get() instanceof Throwable));
        List<Map<String, Object>> history = im.getHistory(PREFIX + USER1, PREFIX + USER2);
        assertEquals(String.valueOf(im.getCalls()), 1, history.size());
        assertEquals("the inspection is done", history.get(0).get("content"));

        logout();
        assertNull(login(USER2, accessToken(USER2, "second-pass")));

        ImConversation conversation = waitForConversation(USER1);
        assertNotNull("no conversation with " + USER1, conversation);
        assertEquals("the inspection is done", conversation.getLatestMessage().getMessageElement().content());
    }

    // ------------------------------------------------------------------ helpers

    private ImConversation waitForConversation(String peer) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            List<ImConversation> list = imContext.getConversationService().listAllConversations(null);
            if (list != null) {
                for (ImConversation c : list) {
                    if (c.getId() != null && c.getId().toLowerCase().endsWith(peer) && c.getLatestMessage() != null) {
                        return c;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Logs in through ImService; null on success, the error otherwise. */
    private Throwable login(String loginId, String token) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        imContext.getImService().login(new ImLoginParam(loginId, token), new ImCallback() {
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

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("timed out", ref.get());
    }

    /** Signs in at the gateway stand-in and returns its access token. */
    private String accessToken(String account, String password) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(gateway.getAddress()
                + "/openapi/param2/1/system.oauth2/safeAuth/74147").openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = http.getOutputStream();
        out.write(("account=" + account + "&password=" + password).getBytes("UTF-8"));
        out.close();
        InputStream in = http.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new org.json.JSONObject(body).getString("accessToken");
    }
}
