/*
 * Checks that ConversationModel tells each unread-count listener both the previous and the new
 * count on every update.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.alibaba.mobileim.lib.presenter.conversation.IUnreadCountChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A conversation's unread count as the conversation list follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConversationModelTest {

    @Test
    public void aNewUnreadCountIsToldToItsListenersWithTheOldOne() {
        // The second constructor argument is null; this test needs only the id.
        ConversationModel model = new ConversationModel("cnhhupancnalichnseller1", null);
        final List<String> told = new ArrayList<String>();
        model.addUnreadCountListener(new IUnreadCountChangeListener() {
            @Override
            public void onUnreadCountChange(int oldValue, int newValue) {
                told.add(oldValue + "->" + newValue);
            }
        });

        // Two updates in a row show that each call reports the count set by the call before.
        model.updateUnreadCount(3);
        model.updateUnreadCount(1);

        // A new model starts at 0 unread, so the first update reports 0->3 and the second 3->1.
        assertEquals("[0->3, 3->1]", told.toString());
    }
}
