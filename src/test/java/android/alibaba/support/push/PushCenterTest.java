/*
 * Tests how PushCenter routes landing messages. Handlers are registered on the shared singleton
 * under one or more type names, and onLandingMessage hands a PushObject to the handler of its type
 * and returns that handler's answer. RecordingHandler keeps every object it is given and returns a
 * fixed result, so a test can check both which handler ran and what came back. Type names carry a
 * test_ prefix because registrations on the singleton are not undone by these tests.
 */
package android.alibaba.support.push;

import android.app.Application;
import org.robolectric.annotation.Config;
import android.alibaba.support.push.pojo.PushObject;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushCenterTest {

    /**
     * Records each push it is given and answers with the result fixed at construction.
     */
    static class RecordingHandler implements MessageHandler {
        final List<PushObject> handled = new ArrayList<PushObject>();
        final boolean result;

        RecordingHandler(boolean result) {
            this.result = result;
        }

        @Override
        public boolean handleMessage(Context context, PushObject pushObject) {
            handled.add(pushObject);
            return result;
        }
    }

    /**
     * exts stays null unless extsType is given, so a push without it is routed by agooMessageType
     * alone.
     */
    private static PushObject push(String agooType, String extsType) {
        PushObject pushObject = new PushObject();
        pushObject.agooMessageType = agooType;
        if (extsType != null) {
            pushObject.exts = new PushObject.Exts();
            pushObject.exts.MT = extsType;
        }
        return pushObject;
    }

    @Test
    public void landingRoutesByTypeToRegisteredHandler() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingHandler tasks = new RecordingHandler(true);
        RecordingHandler bills = new RecordingHandler(true);
        // One handler registered under two names is reached by a push of either type.
        PushCenter.getInstance().registerMessageHandler(tasks, "test_task", "test_task_forward");
        PushCenter.getInstance().registerMessageHandler(bills, "test_bill");

        PushObject forward = push("test_task_forward", null);
        assertTrue(PushCenter.getInstance().onLandingMessage(context, forward));
        // exts.MT wins over agooMessageType
        PushObject bill = push("test_task", "test_bill");
        assertTrue(PushCenter.getInstance().onLandingMessage(context, bill));

        // Each handler received exactly one push, and the very same instance. The bill, whose
        // agooMessageType is test_task, therefore did not also reach the task handler.
        assertEquals(1, tasks.handled.size());
        assertSame(forward, tasks.handled.get(0));
        assertEquals(1, bills.handled.size());
        assertSame(bill, bills.handled.get(0));
    }

    @Test
    public void landingFailsWithoutHandlerOrWhenHandlerDeclines() {
        Context context = RuntimeEnvironment.getApplication();
        PushCenter.getInstance().registerMessageHandler(new RecordingHandler(false), "test_declined");

        // A type with no handler, a null type, a null push and a handler that returns false all
        // make onLandingMessage return false.
        assertFalse(PushCenter.getInstance().onLandingMessage(context, push("test_unknown", null)));
        assertFalse(PushCenter.getInstance().onLandingMessage(context, push(null, null)));
        assertFalse(PushCenter.getInstance().onLandingMessage(context, null));
        assertFalse(PushCenter.getInstance().onLandingMessage(context, push("test_declined", null)));
    }
}
