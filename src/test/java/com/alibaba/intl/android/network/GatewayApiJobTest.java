/*
 * Runs sign-in, account info and the message box's unread total against GatewayStandIn, started
 * for each test with its address placed in the gateway system property. The unread total is read
 * twice, before and after message m-1001 is marked read: it is 3 first and 2 after. The call order
 * therefore matters. The other test checks that a wrong password gives a 400 with error code
 * "40002" and that an unknown token gives a 401.
 */
package com.alibaba.intl.android.network;

import android.app.Application;
import org.robolectric.annotation.Config;
import android.alibaba.hermes.msgbox.sdk.api.ApiMessageBox;
import android.alibaba.hermes.msgbox.sdk.pojo.MsgBoxUnreadTotal;
import android.alibaba.member.sdk.api.ApiMember;
import android.alibaba.member.sdk.api.ApiSourcingSupport;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ServerStatusExceptionMessage;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.security.SecurityManager;

import com.alibaba.intl.android.network.exception.ServerStatusException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.gateway.GatewayStandIn;
import unnamed.ApiEnvironment;
import unnamed.NetworkClient;
import unnamed.ServiceCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The API interfaces, through their workers and ServiceCache, against the gateway stand-in:
 * sign in and the account, reading a notification, the message box's unread total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayApiJobTest {

    private GatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        // as the app's security start-up module does
        SecurityManager.getInstance().init(RuntimeEnvironment.getApplication());
        gateway = GatewayStandIn.start(0, null);
        // The property must be set before any API call and is cleared in `tearDown`.
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void signInThenReadANotificationAndTheUnreadTotal() throws Exception {
        ApiMember member = NetworkClient.create(ApiMember.class);
        // The returned token is passed to every later call in this test.
        AccessToken token = member.onMemberAskAccessToken("partner@example.com", "onetouch2017", true, 170336);
        assertNotNull(token.accessToken);
        AccountInfo info = member.onMemberAskAccountInfo(token.resourceOwnerId, token.accessToken, 170336)
                .getBody(AccountInfo.class);
        assertEquals("Example Inspection Partner Ltd.", info.companyName);

        // The message box interface comes from ServiceCache, while the member and sourcing
        // interfaces come from `NetworkClient.create`.
        ApiMessageBox messageBox = ServiceCache.getService(ApiMessageBox.class);
        assertEquals(3, messageBox.msgboxUnreadTotal(token.accessToken, 170336)
                .getBody(MsgBoxUnreadTotal.class).unreadTotalCount);
        OceanServerResponse<Boolean> read = NetworkClient.create(ApiSourcingSupport.class)
                .readOneTouchMessage(token.accessToken, "m-1001", "message_onetouch_goods_task", "goods_task");
        assertEquals(200, read.responseCode);
        assertEquals(2, messageBox.msgboxUnreadTotal(token.accessToken, 170336)
                .getBody(MsgBoxUnreadTotal.class).unreadTotalCount);
        // The first recorded call is the POST to safeAuth, showing that sign-in preceded every
        // other request.
        assertTrue(gateway.getCalls().get(0).startsWith("POST safeAuth "));
    }

    @Test
    public void wrongPasswordGivesTheSignInErrorAndNoToken() throws Exception {
        ApiMember member = NetworkClient.create(ApiMember.class);
        try {
            member.onMemberAskAccessToken("partner@example.com", "wrong", true, 170336);
            fail("signed in with a wrong password");
        } catch (ServerStatusException e) {
            assertEquals(400, e.code);
            // `getServerError` decodes the 400 answer's body into the given class, whose
            // `error_code` holds "40002".
            assertEquals("40002", e.getServerError(ServerStatusExceptionMessage.class).error_code);
        }
        try {
            // "not-a-token" was never issued, so the gateway refuses with 401.
            ServiceCache.getService(ApiMessageBox.class).msgboxUnreadTotal("not-a-token", 170336);
            fail("served without a token");
        } catch (ServerStatusException e) {
            assertEquals(401, e.code);
        }
    }
}
