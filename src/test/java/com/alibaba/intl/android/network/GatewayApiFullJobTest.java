package com.alibaba.intl.android.network;

import android.app.Application;
import org.robolectric.annotation.Config;
import android.alibaba.member.sdk.api.ApiMember;
import android.alibaba.member.sdk.api.ApiSourcingSupport;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api.ApiTasks;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodsListEnvelope;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.security.SecurityManager;

import com.alibaba.intl.android.apps.onetouch.partner.sdk.api.ApiHome;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.HomeData;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NotificationList;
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
import unnamed.NetworkEnvInitializer;
import unnamed.ServiceCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The API interfaces, through their workers and ServiceCache, against the gateway stand-in:
 * sign in, the home tab, the notification list (and reading one) and the goods task list, as the
 * app's network environment (NetworkEnvInitializer) sets them up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayApiFullJobTest {

    private GatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStandIn.start(0, null);
        // The gateway property is set before either initialiser runs and is cleared in `tearDown`.
        System.setProperty(ApiEnvironment.GATEWAY_PROPERTY, gateway.getAddress());
        NetworkEnvInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        SecurityManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEnvironment.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void signInThenHomeNotificationsAndGoodsTasks() throws Exception {
        // Interfaces are obtained both through `NetworkClient.create` and through
        // `ServiceCache.getService`, so both ways of getting a worker are exercised.
        ApiMember member = NetworkClient.create(ApiMember.class);
        AccessToken token = member.onMemberAskAccessToken("partner@example.com", "onetouch2017", true, 170336);
        assertNotNull(token.accessToken);
        // The resource owner id and token from the sign-in answer together identify the account.
        AccountInfo info = member.onMemberAskAccountInfo(token.resourceOwnerId, token.accessToken, 170336)
                .getBody(AccountInfo.class);
        assertEquals("Example Inspection Partner Ltd.", info.companyName);

        ApiHome home = ServiceCache.getService(ApiHome.class);
        HomeData homeData = home.getHomeInfo(token.accessToken).getBody(HomeData.class);
        // The home data has 4 menu entries, and its first message group is "goods_task", the group
        // queried next.
        assertEquals(4, homeData.menu.size());
        assertEquals("goods_task", homeData.message.get(0).messageGroup);

        // The goods_task list holds 3 messages, with m-1001 first and still unread.
        NotificationList goodsMessages = home.getNotificationList(token.accessToken, "goods_task", 0, 20)
                .getBody(NotificationList.class);
        assertEquals(3, goodsMessages.totalCount);
        assertEquals("m-1001", goodsMessages.messageList.get(0).messageId);
        assertFalse(goodsMessages.messageList.get(0).readStatus);
        // Marking m-1001 read answers 200, and the same list query afterwards shows that message
        // as read.
        OceanServerResponse<Boolean> read = NetworkClient.create(ApiSourcingSupport.class)
                .readOneTouchMessage(token.accessToken, "m-1001", "message_onetouch_goods_task", "goods_task");
        assertEquals(200, read.responseCode);
        assertTrue(home.getNotificationList(token.accessToken, "goods_task", 0, 20)
                .getBody(NotificationList.class).messageList.get(0).readStatus);

        OceanServerResponse<TaskGoodsListEnvelope> todo = NetworkClient.create(ApiTasks.class)
                .getTaskList(token.accessToken, "todo", 0, 20);
        TaskGoodsListEnvelope tasks = todo.getBody(TaskGoodsListEnvelope.class);
        assertEquals(2, tasks.totalNumber);
        assertEquals("OT-2017-0003", tasks.resultList.get(0).taskNumber);
        // The first call recorded by the gateway is the POST to safeAuth, so sign-in came before
        // every other request.
        assertTrue(gateway.getCalls().get(0).startsWith("POST safeAuth "));
    }

    @Test
    public void wrongPasswordGivesTheSignInErrorAndNoToken() throws Exception {
        ApiMember member = NetworkClient.create(ApiMember.class);
        try {
            member.onMemberAskAccessToken("partner@example.com", "wrong", true, 170336);
            fail("signed in with a wrong password");
        } catch (ServerStatusException e) {
            // The wrong password gives status 400. The error body is decoded with the member SDK's
            // message class, whose `error_code` is compared as the string "40002".
            assertEquals(400, e.code);
            assertEquals("40002", e.getServerError(
                    android.alibaba.member.sdk.pojo.ServerStatusExceptionMessage.class).error_code);
        }
        try {
            // A token the gateway never issued gives 401, raised as ServerStatusException rather
            // than returned.
            ServiceCache.getService(ApiHome.class).getHomeInfo("not-a-token");
            fail("served without a token");
        } catch (ServerStatusException e) {
            assertEquals(401, e.code);
        }
    }
}
