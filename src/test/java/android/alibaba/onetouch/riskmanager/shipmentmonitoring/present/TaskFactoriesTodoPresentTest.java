/*
 * Drives TaskFactoriesTodoPresent against a fake screen, with fetchData overridden to parse fixed
 * JSON instead of calling the server. initial() turns the page into a TaskPartListViewModel whose
 * rows carry text, colours and progress per sub-state. processItem(i) then routes a tap by the
 * row's state to the detail screen, the template screen or a dialog, which the fake records as
 * strings in call order. Empty pages and unparsable replies are checked for their empty and error
 * view types.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.present;

import android.app.Application;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.factories.TaskFactoriesTodoPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListItemViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskPartListViewModel;
import android.content.Context;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The factory task list (to-do tab): a server page becomes list rows, and a tap goes where the task's state says. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskFactoriesTodoPresentTest {

    /**
     * Four tasks, each in a different sub-state; totalNumber matches the four rows given, which
     * the test expects to leave loading more disabled.
     */
    static final String PAGE = "{\"totalNumber\":4,\"resultList\":["
            + "{\"taskId\":\"f-1\",\"taskName\":\"Ningbo Bright Tools\",\"mobileSubStateCode\":\"WAIT_FOR_APPOINTMENT\",\"mobileSubStateName\":\"To book\",\"daysLimitDesc\":\"3 days left\",\"warn\":true},"
            + "{\"taskId\":\"f-2\",\"taskName\":\"Harbor Lights\",\"mobileSubStateCode\":\"WAIT_FOR_SERVE\",\"mobileSubStateName\":\"To visit\",\"submitCount\":1},"
            + "{\"taskId\":\"f-3\",\"taskName\":\"Old Mill\",\"mobileSubStateCode\":\"DONE\",\"mobileSubStateName\":\"Done\",\"stateTimestamp\":1513468800000},"
            + "{\"taskId\":\"f-4\",\"taskName\":\"Sunrise\",\"mobileSubStateCode\":\"EXPIRED\",\"mobileSubStateName\":\"Expired\",\"stateTimestamp\":1513468800000}]}";

    /** Records what the presenter asks of the screen. */
    static class FakeListView implements ITaskListConcat.ITaskListV {
        final Context context = RuntimeEnvironment.getApplication();
        /**
         * Each navigation request as "detail:id", "template:id" or "dialog:reason", in call order,
         * so a test can check both where a tap went and how many times.
         */
        final List<String> jumps = new ArrayList<>();

        public void notifyUpdate(int position) { }
        public void notifyRemove(int position) { }
        public void render(TaskListViewModel viewModel) { }
        public void moveDone() { }
        public void jumpTaskDetail(String taskId) { jumps.add("detail:" + taskId); }
        public void jumpTaskTemplate(String taskId, String taskType) { jumps.add("template:" + taskId); }
        public void showDialog(String reason) { jumps.add("dialog:" + reason); }
        /**
         * String and colour lookups go to the real application resources, so the presenter's
         * resource texts resolve to the app's own strings and colours.
         */
        public String getString(int resId) { return context.getString(resId); }
        public String getString(int resId, Object... args) { return context.getString(resId, args); }
        public int getColorFromRes(int resId) { return context.getResources().getColor(resId); }
        public void onRelease() { }
    }

    /**
     * Subclasses the presenter to replace only the fetch: a new ObjectMapper per call parses the
     * given JSON and ignores unknown properties, and a parse failure is thrown out of fetchData.
     */
    private static TaskFactoriesTodoPresent presentServing(FakeListView view, final String json) {
        return new TaskFactoriesTodoPresent(view) {
            @Override
            public TaskFactoryListEnvelope fetchData(int reqPage) throws Exception {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                return mapper.readValue(json, TaskFactoryListEnvelope.class);
            }
        };
    }

    @Test
    public void aServerPageBecomesRowsAndTapsFollowTheTaskState() throws Exception {
        // The state timestamp is exactly midnight UTC (1513468800 s is 17517 whole days), so
        // pinning the default zone to UTC keeps the formatted day stable; any zone west of UTC
        // would shift it to the day before.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        FakeListView view = new FakeListView();
        TaskFactoriesTodoPresent present = presentServing(view, PAGE);

        // initial() runs fetchData and maps the envelope into rows; the test reads the returned
        // model directly instead of going through render.
        TaskPartListViewModel list = present.initial();

        assertEquals(TaskPartListViewModel.TYPE_NORMAL, list.getType());
        assertEquals(4, list.getItemViewModels().size());
        // totalNumber 4 equals the rows already held, so no further page is offered.
        assertFalse(list.isEnableLoadMore());

        TaskListItemViewModel booking = list.getItemViewModels().get(0);
        assertEquals("Ningbo Bright Tools", booking.name.toString());
        assertEquals("Task No. f-1", booking.desc.toString());
        assertEquals("To book", booking.status.toString());
        assertEquals("3 days left", booking.time.toString());
        assertEquals(R.color.color_standard_F2_1, booking.timeColorRes);

        // A WAIT_FOR_SERVE task with one submission shows as waiting to upload with its progress
        // bar at 90, not under the server's "To visit" name.
        TaskListItemViewModel waitUpload = list.getItemViewModels().get(1);
        assertEquals("Waiting to upload", waitUpload.status.toString());
        assertTrue(waitUpload.showProgress);
        assertEquals(90, waitUpload.progress);

        assertEquals("Done on 2017-12-17", list.getItemViewModels().get(2).time.toString());
        // The expired row is greyed with the N2 colour and has no arrow, even though a tap on it
        // still opens a dialog.
        assertEquals(R.color.color_standard_N2_1, list.getItemViewModels().get(3).nameColorRes);
        assertFalse(list.getItemViewModels().get(3).showArrow);

        present.processItem(0);
        present.processItem(1);
        present.processItem(2);
        present.processItem(3);
        // Index 9 lies past the four rows and must record nothing, which the count of four jumps
        // below confirms.
        present.processItem(9);
        assertEquals(4, view.jumps.size());
        assertEquals("detail:f-1", view.jumps.get(0));
        // A task waiting to be served opens the template with its task id, while the booking and
        // done tasks open the detail screen.
        assertEquals("template:f-2", view.jumps.get(1));
        assertEquals("detail:f-3", view.jumps.get(2));
        // Only the prefix is checked, leaving the dialog's reason text free.
        assertTrue(view.jumps.get(3).startsWith("dialog:"));
    }

    @Test
    public void aTaskWithoutASubStateCodeIsListedUnderItsStateName() throws Exception {
        FakeListView view = new FakeListView();
        // The first row omits mobileSubStateCode, so the presenter has only the state name to show
        // and nothing to route by.
        TaskFactoriesTodoPresent present = presentServing(view, "{\"totalNumber\":2,\"resultList\":["
                + "{\"taskId\":\"f-5\",\"taskName\":\"New Dawn\",\"mobileSubStateName\":\"Pending\"},"
                + "{\"taskId\":\"f-1\",\"taskName\":\"Ningbo Bright Tools\",\"mobileSubStateCode\":\"WAIT_FOR_APPOINTMENT\",\"mobileSubStateName\":\"To book\"}]}");

        TaskPartListViewModel list = present.initial();

        assertEquals(TaskPartListViewModel.TYPE_NORMAL, list.getType());
        assertEquals(2, list.getItemViewModels().size());
        assertEquals("New Dawn", list.getItemViewModels().get(0).name.toString());
        assertEquals("Pending", list.getItemViewModels().get(0).status.toString());
        assertFalse(list.getItemViewModels().get(0).showArrow);
        // With no sub-state code the row is listed but a tap leads nowhere: no jump and no dialog.
        present.processItem(0);
        assertTrue(view.jumps.isEmpty());
    }

    @Test
    public void anEmptyPageShowsTheEmptyTabAndAFailedLoadTheErrorOne() throws Exception {
        FakeListView view = new FakeListView();
        // A zero total with an empty list yields TYPE_EMPTY rather than a normal list with no
        // rows.
        TaskPartListViewModel empty = presentServing(view, "{\"totalNumber\":0,\"resultList\":[]}").initial();
        assertEquals(TaskPartListViewModel.TYPE_EMPTY, empty.getType());

        // "not json" makes fetchData throw; initial() must let the exception through and still
        // leave an error-type model behind in getLastViewModel.
        TaskFactoriesTodoPresent broken = presentServing(view, "not json");
        try {
            broken.initial();
        } catch (Exception expected) {
            assertEquals(TaskPartListViewModel.TYPE_ERROR, broken.getLastViewModel().getType());
            return;
        }
        // Reached only if initial() returned normally, which would hide a failed load.
        throw new AssertionError("a failed load must reach the caller");
    }
}
