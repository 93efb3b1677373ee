package android.alibaba.onetouch.biz.flow;

import android.alibaba.onetouch.biz.flow.activity.ActivityFlowStatus;
import android.alibaba.onetouch.biz.flow.constants.IntentExtrasNamesConstants;
import android.alibaba.support.push.PushCenter;
import android.alibaba.support.push.pojo.PushObject;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.intl.android.apps.onetouch.partner.AppStartTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A flow (forex settlement) message landed in the app, as a tap on it in the notification list
 * lands it: the app's push set-up hands it to the flow handler, which opens the flow's status page.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowPushJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStartTest.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        AppStartTest.stopStandIns();
    }

    @Test
    public void aFlowMessageOpensItsStatusPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PushObject message = new PushObject();
        message.messageId = "m-4001";
        message.agooMessageType = "message_onetouch_forex";
        message.actionParam = new PushObject.ActionParam();
        message.actionParam.tid = "fx-7001";

        assertTrue(PushCenter.getInstance().onLandingMessage(from, message));
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityFlowStatus.class.getName(), opened.getComponent().getClassName());
        assertEquals("fx-7001", opened.getStringExtra(IntentExtrasNamesConstants._BIZ_ID));
    }
}
