/*
 * Builds a one-item goods check step, turns it into a component through DefaultComponentFactory,
 * wraps it in a SimpleForm and checks the form's state as the item's view is edited. The first
 * test follows a required INPUT item from empty to filled to saved. The second test only checks
 * that an item nobody touched does not mark the form as changed. getView must run before any
 * lookup or state check, because the assertions read views from the tree it returns.
 */
package android.alibaba.onetouch.riskmanager.base.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.factory.DefaultComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.view.ComponentView;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.CheckItems;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.CheckStep;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The goods check form: a template step with a required input is only complete once it is filled in, within its word limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleFormTest {

    /**
     * A minimal TaskMonitorContext that returns a fixed task id, a fresh PageTrackInfo and zero
     * timestamps, and that locks no component view. Its only state is the count of view changes it
     * is told about.
     */
    static class Context implements TaskMonitorContext {
        final Activity activity;
        /**
         * Goes up by one on each onComponentViewChanged call. The first test only needs it above
         * zero after typing, to show that the edit reached the context.
         */
        int changes;
        Context(Activity activity) { this.activity = activity; }
        public Activity getPageActivity() { return activity; }
        public String getTaskIdentity() { return "t-0003"; }
        public PageTrackInfo getPageInfo() { return new PageTrackInfo("test"); }
        public long getServerTimestampLoaded() { return 0; }
        public long getLocalTimestampLoaded() { return 0; }
        public void focusSaveData() { }
        public void onComponentViewChanged(ComponentView componentView) { changes++; }
        public void requestFocus(View view) { view.requestFocus(); }
        public boolean isComponentViewNeedLocked(ComponentView componentView) { return false; }
    }

    @Test
    public void aRequiredInputBlocksTheFormUntilFilledAndIsSavedTrimmedToItsLimit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = new Context(activity);

        CheckItems cartons = new CheckItems();
        cartons.setItemType("INPUT");
        cartons.setTitle("Carton count");
        // With a limit of 5, typing " 1234567" (eight characters) is cut to its first five, "
        // 1234", and the leading space counts toward the limit.
        cartons.setWordLimit(5);
        CheckStep step = new CheckStep();
        step.setName("Packing");
        step.setDescription("Check the cartons");
        ArrayList<CheckItems> checks = new ArrayList<>();
        checks.add(cartons);
        step.setCheckList(checks);

        Component component = new DefaultComponentFactory().buildComponent(context, step);
        SimpleForm form = new SimpleForm(activity).addComponent(component);
        // The component's views exist only in the tree this returns, so the error and input
        // lookups below must come after it.
        View formView = form.getView();

        TextView error = (TextView) formView.findViewById(R.id.view_input_ext_error_text);
        // The item is required and still empty, so the form is incomplete and the visible error
        // text carries the item's title.
        assertFalse(form.isCompleted());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString().contains("Carton count"));
        // Showing the initial error is not an edit, so the form must still report no change.
        assertFalse(form.isChanged());

        EditText input = (EditText) formView.findViewById(R.id.component_input_edit_text);
        input.setText(" 1234567");
        // One setText both hides the error and applies the limit, and it notifies the context, so
        // the change and completion checks below all follow from it.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(" 1234", input.getText().toString());
        assertTrue(context.changes > 0);
        assertTrue(form.isChanged());
        assertTrue(form.isCompleted());

        // buildData writes the input back onto the CheckItems, and the remark comes out as "1234":
        // the " 1234" left in the box with its leading space removed.
        form.buildData();
        assertEquals("1234", cartons.getRemark());
    }

    @Test
    public void anUntouchedCheckItemWithoutValueOrRemarkIsNotAChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckItems label = new CheckItems();
        // An EDIT_CHECKBOX item is given neither a value nor a remark, so it has nothing a user
        // could have entered.
        label.setItemType("EDIT_CHECKBOX");
        label.setTitle("Label damaged");
        label.setWordLimit(20);
        CheckStep step = new CheckStep();
        step.setName("Labels");
        ArrayList<CheckItems> checks = new ArrayList<>();
        checks.add(label);
        step.setCheckList(checks);

        Component component = new DefaultComponentFactory().buildComponent(new Context(activity), step);
        SimpleForm form = new SimpleForm(activity).addComponent(component);
        // Only builds the views; the returned tree is not needed, and building it alone must not
        // count as a change.
        form.getView();

        assertFalse(form.isChanged());
    }
}
