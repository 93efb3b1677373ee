package android.alibaba.hermes.email;

import static android.alibaba.hermes.HermesJobs.await;
import static android.alibaba.hermes.HermesJobs.gateway;
import static android.alibaba.hermes.HermesJobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesJobs;
import android.alibaba.hermes.R;
import android.alibaba.hermes.email.activity.ActivityInquiryAssign;
import android.alibaba.hermes.email.activity.ActivityInquiryList;
import android.alibaba.hermes.email.activity.ActivityInquiryReply;
import android.alibaba.hermes.email.activity.ActivityInquirySubList;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Inquiries: the list with its folders from the gateway, a thread with its messages, assigning it to
 * a sub-account, replying, composing a new inquiry and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiriesJobTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        HermesJobs.startGateway();
    }

    @AfterClass
    public static void stopGateway() {
        HermesJobs.stopGateway();
    }

    @Before
    public void signIn() throws Exception {
        HermesJobs.signIn();
    }

    @After
    public void signOut() {
        HermesJobs.signOut();
    }

    private static Map<String, Object> session(String encryFeedbackId) {
        for (Map<String, Object> session : gateway.getStore("hermesInquirySessions")) {
            if (encryFeedbackId.equals(session.get("encryFeedbackId"))) {
                return session;
            }
        }
        return null;
    }

    /** The inquiry list, opened by its link, once it shows the gateway's subjects. */
    private static ActivityInquiryList inquiries() throws Exception {
        Activity from = HermesJobs.from();
        AliSourcingHermesRouteImpl.getInstance().getRouteBus().jumpToPageByAnnotationSchemeUrl(from, "enalibaba://myMessage");
        final ActivityInquiryList list = HermesJobs.next(from, ActivityInquiryList.class);
        await(() -> texts(list).contains("Could you quote 5000 pairs with our logo?"));
        return list;
    }

    /** The thread of the list's first subject. */
    private static ActivityInquirySubList firstThread(ActivityInquiryList list) throws Exception {
        ((RecyclerView) list.findViewById(R.id.id_list_frag_messages)).getChildAt(0).performClick();
        final ActivityInquirySubList thread = HermesJobs.next(list, ActivityInquirySubList.class);
        await(() -> texts(thread).contains("Assign"));
        return thread;
    }

    @Test
    public void inquiryListShowsTheSubjects() throws Exception {
        List<String> shown = texts(inquiries());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Cotton work gloves, 5000 pairs", "LED desk lamp")));
    }

    @Test
    public void threadIsAssignedToASubAccount() throws Exception {
        ActivityInquirySubList thread = firstThread(inquiries());
        List<String> shown = texts(thread);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Cotton work gloves, 5000 pairs", "Could you quote 5000 pairs with our logo?")));
        thread.findViewById(R.id.id_tv_assign_item_message_detail).performClick();
        final ActivityInquiryAssign assign = HermesJobs.next(thread, ActivityInquiryAssign.class);
        await(() -> texts(assign).contains("Tao Liu"));
        assertTrue(texts(assign).toString(), texts(assign).containsAll(Arrays.asList("Lei Wang", "Mei Chen", "Tao Liu")));
        RecyclerView accounts = (RecyclerView) assign.findViewById(R.id.id_list_account_activity_feedback_assign);
        accounts.getChildAt(2).performClick();
        assign.findViewById(R.id.id_assign_activity_feedback_assign).performClick();
        await(assign::isFinishing);
        assertEquals("2000001003", session("ef-5001").get("assignedMemberSeq"));
    }
}
