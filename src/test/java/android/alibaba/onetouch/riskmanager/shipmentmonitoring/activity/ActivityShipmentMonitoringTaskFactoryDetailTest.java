/*
 * Tests the factory task detail screen with no network in the path. Each test opens the activity
 * with a bare task_id intent, then calls render() or jumpStart() directly with a TaskFactoryDetail
 * parsed from a JSON string. It checks the texts, which actions are enabled and which bars are
 * shown. The last test plays the template screen's answer back into the detail and reads what the
 * detail hands on to its own caller.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.TimeZone;

/** The factory task detail: a loaded task fills the screen, and its state decides what the inspector can do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityShipmentMonitoringTaskFactoryDetailTest {

    /**
     * Parses a fixed task with Jackson 1 and puts the state code into both mobileSubStateCode and
     * the state name. extra is pasted in just before the closing brace, so it must be empty or
     * start with a comma. Unknown properties are ignored rather than failing, so fields the pojo
     * lacks don't break the parse.
     */
    private static TaskFactoryDetail detail(String state, String extra) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue("{\"taskId\":\"f-0001\",\"taskName\":\"Ningbo Bright Tools\","
                + "\"mobileSubStateCode\":\"" + state + "\",\"mobileSubStateName\":\"State " + state + "\","
                + "\"registAddress\":\"8 Harbour Road, Ningbo\",\"contactName\":\"Li\",\"contactMobile\":\"13800000000\","
                + "\"daysLimitDesc\":\"2 days left\",\"forwardValiable\":true,\"stateTimestamp\":1513468800000,"
                + "\"drawerCompanyName\":\"Bright Tools Co.\"" + extra + "}", TaskFactoryDetail.class);
    }

    private static ActivityShipmentMonitoringTaskFactoryDetail open() {
        // The intent is built by hand with only the task_id extra, not through start().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShipmentMonitoringTaskFactoryDetail.class);
        intent.putExtra("task_id", "f-0001");
        return Robolectric.buildActivity(ActivityShipmentMonitoringTaskFactoryDetail.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aBookedVisitCanStartAndShowsItsTime() throws Exception {
        ActivityShipmentMonitoringTaskFactoryDetail a = open();
        a.render(detail(TaskFactoryDetail._STATUS_TODO, ",\"appointmentTime\":\"2017-12-20\""), true);

        assertEquals("Ningbo Bright Tools", text(a, R.id.task_name));
        assertEquals("Task No. f-0001", text(a, R.id.task_number));
        assertEquals("2 days left", text(a, R.id.task_time));
        assertEquals("8 Harbour Road, Ningbo", text(a, R.id.task_address));
        // Only the number's presence is checked, not the whole text of the view.
        assertTrue(text(a, R.id.task_phone_number).contains("13800000000"));
        assertEquals("Visit time: 2017-12-20", text(a, R.id.order_time));
        // a template saved on the phone turns "start" into "continue"
        assertEquals("Continue", text(a, R.id.start_task));
        assertTrue(a.findViewById(R.id.start_task).isEnabled());
        assertTrue(a.findViewById(R.id.forward_task).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.footer_bar).getVisibility());
    }

    @Test
    public void aTaskToBookCannotStartAndAFinishedOneIsReadOnly() throws Exception {
        ActivityShipmentMonitoringTaskFactoryDetail a = open();
        // A task still waiting to be booked: start is off, while the visit time stays enabled and
        // visible.
        a.render(detail(TaskFactoryDetail._STATUS_WAIT_ORDER, ""), false);
        assertEquals("Start", text(a, R.id.start_task));
        assertFalse(a.findViewById(R.id.start_task).isEnabled());
        assertTrue(a.findViewById(R.id.order_time).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_time).getVisibility());

        // The default zone is JVM-wide; fixing it to UTC makes the done date formatted from
        // stateTimestamp the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // An uploaded task is read-only: the footer and the center bar are both GONE.
        a.render(detail(TaskFactoryDetail._STATUS_UPLOADED, ""), false);
        assertEquals("Done on 2017-12-17", text(a, R.id.task_time));
        assertEquals(View.GONE, a.findViewById(R.id.footer_bar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.center_bar).getVisibility());
    }

    @Test
    public void startOpensTheTemplateAndItsResultGoesBackToTheList() throws Exception {
        ActivityShipmentMonitoringTaskFactoryDetail a = open();
        // jumpStart opens the all-parts template for a result and passes the task id under
        // _TASK_ID.
        a.jumpStart(detail(TaskFactoryDetail._STATUS_TODO, ""));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityFactoryAllTemplate.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("f-0001", started.intent.getStringExtra(ActivityFactoryAllTemplate._TASK_ID));

        Intent data = new Intent();
        // Plays back the template's answer, a done change under RERESULT_TASK_CHANGED_CODE, as if
        // the template had finished.
        ActivityResultHelper.setResultContinue(a, data, TaskFactoryStatusChangePasser.BuildDone(null, "f-0001"));
        shadowOf(a).receiveResult(started.intent, ActivityResultHelper.RERESULT_TASK_CHANGED_CODE, data);

        // The detail hands the change on as its own result and finishes, so the list behind it
        // gets the done state.
        TaskFactoryStatusChangePasser passed = ActivityResultHelper.getResultTaskFactory(
                shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("opt_done", passed.changeStateTo);
        assertTrue(a.isFinishing());
    }
}
