/*
 * Checks that replies from the IM link reach the callers as the objects they unpack. Before each
 * test, setUp starts the gateway and IM servers, builds an account whose password is a gateway
 * access token, and logs it in over a LinkTransport. The call and waitFor helpers then send one
 * request at a time and block until its callback fires. The contact test chains a full list, an
 * add, a group move and a delta sync. The tribe test creates a tribe and reads it back through
 * GetTribeCallback. tearDown logs out before stopping the servers, so the logout still has a
 * server to reach.
 */
package com.alibaba.mobileim.channel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.WXServiceProxy;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetUnionContact;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;
import com.alibaba.mobileim.gingko.presenter.tribe.callback.GetTribeCallback;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import standin.gateway.GatewayStandIn;
import standin.im.ImStandIn;

/**
 * The link's replies reach the callers as the objects they unpack: a contact sync after an add
 * gives the ImRspGetUnionContact with the contact, its group and a new stamp; a tribe list gives
 * the JSON the tribe packers read, with the user's role.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkTransportRepliesTest {

    /**
     * The logged-in account, and the creator of every tribe these tests make.
     */
    private static final String ME = "enaliintpartner@example.com";
    /**
     * The contact that gets added and moved, and the second member of the created tribe.
     */
    private static final String PEER = "enaliintinspector2@example.com";

    private GatewayStandIn gateway;
    private ImStandIn im;
    private LinkTransport link;
    private EgoAccount account;

    @Before
    public void setUp() throws Exception {
        // The application is set before anything else, for the link code that reaches it through
        // SysUtil.
        SysUtil.setApplication(RuntimeEnvironment.getApplication());
        gateway = GatewayStandIn.start(0, null);
        im = ImStandIn.start(0, gateway.getAddress());
        // The link connects to the IM server's port on loopback.
        link = new LinkTransport("127.0.0.1", im.getPort());
        final WXContextDefault ctx = new WXContextDefault(ME);
        // The InetIOInterface proxy answers getEgoAccount with ctx and returns defaults for all
        // its other calls; the account is keyed by ME.
        account = WXServiceProxy.getInstance().getEgoAccount(proxy(InetIOInterface.class, ctx, null), ME);
        account.getLoginParam().setPwdType(WXType.WXPwdType.password);
        // With the password type set to password, the password carries the gateway access token
        // that accessToken fetches for the sign-in account.
        account.getLoginParam().setPassword(accessToken("partner@example.com", "onetouch2017"));
        AtomicReference<Object[]> login = new AtomicReference<Object[]>();
        // The listener proxy records only the first call whose name starts with "login", so a
        // later callback cannot overwrite the outcome checked below.
        link.login(account, proxy(IChannelListener.class, null, login), null);
        Object[] loginCall = waitFor(login);
        // The message shows the recorded method name and arguments when the login ends in anything
        // but loginSuccess.
        assertEquals(Arrays.toString(loginCall), "loginSuccess", loginCall[0]);
    }

    @After
    public void tearDown() {
        link.logout(account);
        im.stop();
        gateway.stop();
    }

    @Test
    public void aContactAddedAndMovedToAGroupComesBackInTheNextContactSync() throws Exception {
        // A first sync from stamp 0 returns the server's current stamp, so the later sync can ask
        // only for changes made after it.
        Object[] first = call("getAllDomainContactList", 0, 0, 10);
        int stamp = ((ImRspGetUnionContact) first[0]).getTimestamp();

        call("addContact", PEER, "Mei", null, WXType.WXAddContactType.normal, "", 10);
        // Moves the new contact to group 7; the sync below must show that group id.
        call("chgContactInfo", PEER, "", 7L, WXType.WxContactOperate.chg_group, 10);
        // Syncing from the earlier stamp returns only the changed contacts, which is why exactly
        // one contact is expected.
        Object[] sync = call("getAllDomainContactList", 0, stamp, 10);

        ImRspGetUnionContact rsp = (ImRspGetUnionContact) sync[0];
        assertEquals(0, rsp.getRetcode());
        assertTrue(rsp.getTimestamp() != stamp);
        assertEquals(1, rsp.getContactList().size());
        assertEquals(PEER, rsp.getContactList().get(0).getContactId());
        assertEquals(7L, rsp.getContactList().get(0).getGroupId());
    }

    @Test
    public void aCreatedTribeIsListedWithTheCreatorAsItsHost() throws Exception {
        // The member list holds only PEER, so a member count of 2 means the creator is counted as
        // well.
        call("createTribe", "QC team", "inspections", Arrays.asList(PEER), 0, 0);

        final AtomicReference<Object[]> listed = new AtomicReference<Object[]>();
        // GetTribeCallback unpacks the reply into Tribe objects and hands them to onFinish, which
        // records the result flag and the list.
        link.request(account, "getTribeList", new GetTribeCallback(null, new GetTribeCallback.GetTribeListner() {
            @Override
            public void onFinish(boolean result, List<Tribe> tribes, int errorCode, String errorMsg) {
                listed.set(new Object[] {result, tribes});
            }
        }), 10, new int[] {0, 1});
        Object[] finish = waitFor(listed);

        assertEquals(Boolean.TRUE, finish[0]);
        Tribe tribe = ((List<Tribe>) finish[1]).get(0);
        assertEquals("QC team", tribe.getName());
        assertEquals(ME, tribe.getMasterId());
        assertEquals("host", tribe.getRole());
        assertEquals(2, tribe.getMemberCount());
    }

    // ------------------------------------------------------------------ helpers

    /** Sends the request as SocketChannel does; the objects of its onSuccess (fails on onError). */
    private Object[] call(String name, Object... params) throws InterruptedException {
        final AtomicReference<Object[]> reply = new AtomicReference<Object[]>();
        link.request(account, name, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                reply.set(result);
            }

            @Override
            public void onError(int code, String info) {
                // An error becomes a one-element array starting with "error ", so waitFor still
                // returns and the assertion in call can name the code and info.
                reply.set(new Object[] {"error " + code + " " + info});
            }

            @Override
            public void onProgress(int progress) {
            }
        }, params);
        Object[] result = waitFor(reply);
        // A reply with no objects passes, and so does any reply whose first object is not an error
        // marker.
        assertTrue(name + ": " + Arrays.toString(result), result.length == 0 || !String.valueOf(result[0]).startsWith("error "));
        return result;
    }

    private static Object[] waitFor(AtomicReference<Object[]> ref) throws InterruptedException {
        // Polls every 25 ms for up to 200 rounds, about 5 seconds, without idling a looper.
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(25);
        }
        assertNotNull("timed out", ref.get());
        return ref.get();
    }

    /** The gateway's access token of a member, as the sign-in gives it. */
    private String accessToken(String login, String password) throws Exception {
        // Reads the whole body in one piece: the \A delimiter matches only at the start of input,
        // so next() returns everything.
        String body = new Scanner(new URL(gateway.getAddress() + "/openapi/param2/1/system.oauth2/safeAuth/74147?account="
                + login + "&password=" + password).openStream(), "UTF-8").useDelimiter("\\A").next();
        return new org.json.JSONObject(body).getString("accessToken");
    }

    /** An interface whose getEgoAccount answers the context, and whose other calls are recorded (first one wins). */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, final Object ego, final AtomicReference<Object[]> calls) {
        // The proxy returns ego for getEgoAccount. Other calls get false for a boolean return
        // type, 0 for any other non-void primitive, and null otherwise.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) {
                if ("getEgoAccount".equals(method.getName())) {
                    return ego;
                }
                if (calls != null && (method.getName().startsWith("login"))) {
                    // compareAndSet from null keeps only the first login call, for example
                    // loginSuccess and not a later login event.
                    calls.compareAndSet(null, new Object[] {method.getName(), Arrays.toString(args)});
                }
                Class<?> r = method.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? 0 : null;
            }
        });
    }
}
