/*
 * Puts the conversation fragments into a bare FragmentActivity after setting up the hermes module,
 * then reaches into their private state by reflection. The first test sets OneTouch message groups
 * through the fragment's adapter and checks their order and text on a laid-out RecyclerView. The
 * second one fires a disconnect on the IM service's cached connection listeners and checks that
 * the home fragment's handler has queued message 1001.
 */
package android.alibaba.hermes.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.AbstractConversationViewAdapter;
import android.alibaba.hermes.injection.HermesModuleOptionsHook;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.openim.service.ImServiceWxImpl;
import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import unnamed.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

/**
 * The messenger tab of the home screen: FragmentConversation in the app's layout
 * (fragment_hermes_one_touch_conversation) lists the OneTouch message groups newest first, and the
 * home screen that holds it hears when the IM connection drops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentConversationTest {

    /**
     * Builds a message group with only the fields the list rows show: title, content, sent time
     * and unread count.
     */
    private static MessageInfo group(String group, String name, String content, long time, int unread) {
        MessageInfo info = new MessageInfo();
        info.messageGroup = group;
        info.messageGroupName = name;
        info.messageContent = content;
        info.msgSentTimestamp = time;
        info.unreadCount = unread;
        return info;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oneTouchGroupsAreListedNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the Application fills the context holder before it starts the hermes module
        AppContextHolder.getInstance().init(app);
        // The options turn off IM groups, system messages, company names and adding contacts, turn
        // on OneTouch push messages, and use the one-touch conversation layout.
        HermesManager.initialize(app, null, new HermesModuleOptionsHook() {
            public HermesModuleOptions buildHermesModuleOptions() {
                // as ApplicationOneTouchPartner builds them
                return new HermesModuleOptions.Builder().setEnableImGroup(false).setEnableSystemMessage(false)
                        .setEnableOneTouchPushMessage(true)
                        .setHermesConversationLayoutRes(R.layout.fragment_hermes_one_touch_conversation)
                        .setShowCompanyInConversation(false).setEnableAddContacts(false).build();
            }
            public void initAtmRuntimeEnv() { }
            public void displayWidgetSettings(boolean b) { }
            public void displayWidgetSettings(boolean b, boolean p) { }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentConversation fragment = new FragmentConversation();
        // commitNow attaches the fragment and creates its view before the next line runs, so
        // getView() and the adapter field are ready.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // mOneTouchMessageAdapter is private, so it is read through reflection.
        Field field = FragmentConversation.class.getDeclaredField("mOneTouchMessageAdapter");
        field.setAccessible(true);
        AbstractConversationViewAdapter<MessageInfo> messages = (AbstractConversationViewAdapter<MessageInfo>) field.get(fragment);
        // The groups are given oldest first (1000, then 5000) so that the newest-first order
        // expected below has to come from the fragment; "Tasks" must come out on top.
        messages.showData(Arrays.asList(
                group("onetouchNotify", "Notices", "Order 77 shipped", 1000L, 0),
                group("onetouchTask", "Tasks", "Inspect factory F-1", 5000L, 2)));

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.id_recycler_view);
        // Without a measure and layout pass the RecyclerView binds no child views and
        // findViewByPosition returns null; the fixed 480 by 800 size leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(first);
        assertEquals("Tasks", ((TextView) first.findViewById(R.id.id_title_item_message_box)).getText().toString());
        assertEquals("Inspect factory F-1", ((TextView) first.findViewById(R.id.id_content_item_message_box)).getText().toString());
        assertEquals("Notices", ((TextView) list.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.id_title_item_message_box)).getText().toString());
        // With data present, the empty view is hidden.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.id_empty_fragment_hermes_convesation).getVisibility());
    }

    /**
     * A dropped IM connection reaches the home screen's handler through the IM service's
     * listeners.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void theHomeScreenHearsTheImConnectionDrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        HermesManager.initialize(app, null, new HermesModuleOptionsHook() {
            public HermesModuleOptions buildHermesModuleOptions() {
                return new HermesModuleOptions.Builder().build();
            }
            public void initAtmRuntimeEnv() { }
            public void displayWidgetSettings(boolean b) { }
            public void displayWidgetSettings(boolean b, boolean p) { }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentHermesHome home = new FragmentHermesHome();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        // the IM service tells its listeners that the account was pushed off: the home screen's logout message is queued
        Field field = ImServiceWxImpl.class.getDeclaredField("mCacheConnectionListeners");
        // mCacheConnectionListeners is private to ImServiceWxImpl; the cast assumes that
        // getImService() returns that class.
        field.setAccessible(true);
        for (ImConnectionListener listener : (Set<ImConnectionListener>) field.get(ImContext.getInstance().getImService())) {
            // Each cached listener gets the same disconnect, so the test does not rely on which
            // one the home fragment registered.
            listener.onDisconnect(0, "kicked");
        }
        // Message 1001 is the one the home screen queues for this disconnect.
        assertTrue(home.mAtmHandler.hasMessages(1001));
    }
}
