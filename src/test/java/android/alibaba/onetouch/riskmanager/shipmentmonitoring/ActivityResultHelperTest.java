/*
 * Checks how ActivityResultHelper folds several status changes of a task into one Activity result
 * and decodes it again. Each test sets up a bare Activity and passes one shared Intent through
 * repeated helper calls. It then reads back the code and intent the Activity now holds, through
 * its Robolectric shadow, as a passer. In the factory test, a lower-ranked change or another
 * task's change leaves the kept one alone. In the goods test, same-ranked stash updates replace
 * each other while a reject outlasts a later upload.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How a task screen tells the task list what became of a task: of several changes to one task the
 * weightiest is kept, so the list never shows an uploading task that was meanwhile done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityResultHelperTest {

    @Test
    public void theWeightiestChangeOfATaskReachesTheList() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Every call below gets this one Intent, and the assertions show later calls keeping or
        // replacing what earlier ones put there.
        Intent result = new Intent();

        ActivityResultHelper.setResultContinue(screen, result, TaskFactoryStatusChangePasser.BuildUploading(null, "f-1", 2, 5, true, false));
        // Done for the same task replaces the uploading change set just before it.
        ActivityResultHelper.setResultContinue(screen, result, TaskFactoryStatusChangePasser.BuildDone(null, "f-1"));
        // uploading ranks below done, so it no longer replaces it
        ActivityResultHelper.setResultContinue(screen, result, TaskFactoryStatusChangePasser.BuildUploading(null, "f-1", 3, 5, true, true));
        // a change of another task never replaces this one
        ActivityResultHelper.setResultContinue(screen, result, TaskFactoryStatusChangePasser.BuildNotFound(null, "f-2"));

        // The shadow returns the code and intent last passed to setResult on the screen.
        TaskFactoryStatusChangePasser passed = ActivityResultHelper.getResultTaskFactory(
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("f-1", passed.taskId);
        assertEquals(TaskFactoryStatusChangePasser._ACTION_DONE, passed.changeStateTo);
        // Read with Activity.RESULT_OK instead of the helper's own code, the same extras decode to
        // null, so the reader checks the result code as well as the extras.
        assertNull(ActivityResultHelper.getResultTaskFactory(Activity.RESULT_OK, result));
    }

    @Test
    public void goodsStashUpdatesOfOneTaskKeepReplacingEachOther() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent result = new Intent();

        ActivityResultHelper.setResultContinue(screen, result, TaskGoodStatusChangePasser.BuildStashUpdating("t-1", "Carton A", 1L));
        ActivityResultHelper.setResultContinue(screen, result, TaskGoodStatusChangePasser.BuildStashUpdating("t-1", "Carton B", 2L));
        // Here the local Intent is read directly, and only the code is taken from the shadow.
        TaskGoodStatusChangePasser stash = ActivityResultHelper.getResultTask(shadowOf(screen).getResultCode(), result);
        assertEquals(TaskGoodStatusChangePasser._ACTION_STASH_UPDATING, stash.changeStateTo);
        assertEquals("Carton B", stash.name);

        // An upload change ranks above a stash update and replaces it.
        ActivityResultHelper.setResultForUploading(screen, result, "t-1", 5, 1);
        assertEquals(TaskGoodStatusChangePasser._ACTION_UPLOADING, ActivityResultHelper.getResultTask(shadowOf(screen).getResultCode(), result).changeStateTo);
        ActivityResultHelper.setResultForReject(screen, result, "t-1");
        // The reject set just before stays: the upload after it ranks lower and does not replace
        // it.
        ActivityResultHelper.setResultForUploading(screen, result, "t-1", 5, 2);
        assertEquals(TaskGoodStatusChangePasser._ACTION_REJECT, ActivityResultHelper.getResultTask(shadowOf(screen).getResultCode(), result).changeStateTo);
    }
}
