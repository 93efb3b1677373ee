/*
 * Robolectric end-to-end tests of the inquiry screens, driven by route-bus links and real clicks
 * against a local gateway that HermesJobs starts and seeds. Each test signs in and uses await to
 * poll until views show the gateway's data. Some tests also read the gateway's stores to check
 * what was written. The helpers build on each other: inquiryList opens the list by link, inquiries
 * waits for it to load, firstThread opens the top row, picker opens the Assign screen, and assign
 * picks an account and confirms. Switching accounts means signOut, then signIn, then refresh,
 * because an open list does not reload by itself.
 */
package android.alibaba.hermes.email;

import static android.alibaba.hermes.HermesJobs.await;
import static android.alibaba.hermes.HermesJobs.gateway;
import static android.alibaba.hermes.HermesJobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesJobs;
import android.alibaba.hermes.R;
import android.alibaba.hermes.email.activity.ActivityInquiryAssign;
import android.alibaba.hermes.email.activity.ActivityInquiryDetail;
import android.alibaba.hermes.email.activity.ActivityInquiryEditor;
import android.alibaba.hermes.email.activity.ActivityInquiryList;
import android.alibaba.hermes.email.activity.ActivityInquiryReply;
import android.alibaba.hermes.email.activity.ActivityInquirySubList;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageForm;
import android.alibaba.hermes.email.sdk.pojo.FeedbackSubAccount;
import android.alibaba.hermes.email.sdk.pojo.FeedbackSubAccountInfo;
import android.alibaba.hermes.email.sdk.pojo.ProductInfo;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

/**
 * Inquiries: the list with its folders from the gateway, a thread with its messages, assigning it to
 * a sub-account, replying, composing a new inquiry and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiriesJobTest {

    /** Each test starts from the seeded stores (which inquiries are unread depends on the threads opened). */
    @Before
    public void signIn() throws Exception {
        // The gateway is started before signing in; teardown reverses this, signing out before
        // stopping it.
        HermesJobs.startGateway();
        HermesJobs.signIn();
    }

    @After
    public void signOut() {
        HermesJobs.signOut();
        HermesJobs.stopGateway();
    }

    /**
     * Linear scan of the gateway's session store by encrypted feedback id. It returns null when
     * nothing matches, so a caller that chains get on the result then fails with
     * NullPointerException.
     */
    private static Map<String, Object> session(String encryFeedbackId) {
        for (Map<String, Object> session : gateway.getStore("hermesInquirySessions")) {
            if (encryFeedbackId.equals(session.get("encryFeedbackId"))) {
                return session;
            }
        }
        return null;
    }

    /** The inquiry list, opened by its link. */
    private static ActivityInquiryList inquiryList() throws Exception {
        Activity from = HermesJobs.from();
        // Dispatches the scheme URL through the route bus, as a tapped link would. next then
        // returns the activity started from `from`, checked to be of the given class.
        AliSourcingHermesRouteImpl.getInstance().getRouteBus().jumpToPageByAnnotationSchemeUrl(from, "enalibaba://myMessage");
        return HermesJobs.next(from, ActivityInquiryList.class);
    }

    /** The inquiry list once it shows the gateway's subjects. */
    private static ActivityInquiryList inquiries() throws Exception {
        final ActivityInquiryList list = inquiryList();
        // One seeded subject appearing is taken as the sign that the gateway's list has loaded.
        await(() -> texts(list).contains("Cotton work gloves, 5000 pairs"));
        return list;
    }

    /** An inquiry to the supplier se1500000001 sent from its editor, and the Sent list once it shows it. */
    private static ActivityInquiryList sent(String subject, String content) throws Exception {
        Activity from = HermesJobs.from();
        // The editor takes its recipient from the memberId query parameter of the link.
        AliSourcingHermesRouteImpl.getInstance().getRouteBus().jumpToPageByAnnotationSchemeUrl(from, "enalibaba://message_send?memberId=se1500000001");
        ActivityInquiryEditor editor = HermesJobs.next(from, ActivityInquiryEditor.class);
        ((EditText) editor.findViewById(R.id.id_subject_activity_inquiry_editor)).setText(subject);
        ((EditText) editor.findViewById(R.id.id_content_activity_inquiry_editor)).setText(content);
        editor.findViewById(R.id.id_send_activity_inquiry_editor).performClick();
        // The editor finishes itself after sending, so waiting on isFinishing ensures the send is
        // done before the list is opened.
        await(editor::isFinishing);
        final ActivityInquiryList list = inquiryList();
        // The Sent section is picked before waiting, because a composed inquiry is not listed
        // under the default section.
        selectSection(list, "Sent");
        await(() -> texts(list).contains(subject));
        return list;
    }

    /** The list pulled down, which loads its section again. */
    private static void refresh(ActivityInquiryList list) {
        ((SwipeRefreshLayout.OnRefreshListener) list.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();
    }

    /** The row of the activity's list that shows the text. */
    private static View row(Activity activity, String text) {
        // withText finds the view showing the text anywhere in the window, and rowOf climbs to the
        // list row that holds it, so a click reaches the row's own listener.
        return HermesJobs.rowOf(HermesJobs.withText(activity.getWindow().getDecorView(), text));
    }

    /** The thread of the list's first subject. */
    private static ActivityInquirySubList firstThread(ActivityInquiryList list) throws Exception {
        // The Assign label is used as the sign that the thread screen has bound the thread's data.
        return firstThread(list, "Assign");
    }

    /** The thread of the list's first subject, once it shows the text. */
    private static ActivityInquirySubList firstThread(ActivityInquiryList list, String text) throws Exception {
        ((RecyclerView) list.findViewById(R.id.id_list_frag_messages)).getChildAt(0).performClick();
        // next fails unless the click started this thread screen from the list.
        final ActivityInquirySubList thread = HermesJobs.next(list, ActivityInquirySubList.class);
        await(() -> texts(thread).contains(text));
        return thread;
    }

    @Test
    public void inquiryListShowsTheSubjects() throws Exception {
        List<String> shown = texts(inquiries());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Cotton work gloves, 5000 pairs", "LED desk lamp")));
    }

    @Test
    public void threadIsAssignedToASubAccount() throws Exception {
        // Waits for the seeded message itself, not just the Assign label, because the checks below
        // need the messages shown.
        ActivityInquirySubList thread = firstThread(inquiries(), "Could you quote 5000 pairs with our logo?");
        List<String> shown = texts(thread);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Cotton work gloves, 5000 pairs", "Could you quote 5000 pairs with our logo?")));
        // a message of the thread opens its detail
        row(thread, "Could you quote 5000 pairs with our logo?").performClick();
        final ActivityInquiryDetail detail = HermesJobs.next(thread, ActivityInquiryDetail.class);
        await(() -> texts(detail).contains("Could you quote 5000 pairs with our logo?"));
        assertTrue(texts(detail).toString(), texts(detail).contains("Anna Berg"));

        assign(thread, "Tao Liu");
        // Read from the gateway's store: the chosen sub-account is saved on the thread's session
        // as its member sequence.
        assertEquals("2000001003", session("ef-5001").get("assignedMemberSeq"));
    }

    @Test
    public void pickerMarksTheOwnerAndMovesTheMarkToTheRowTapped() throws Exception {
        ActivityInquiryAssign assign = picker(firstThread(inquiries()));
        // Child 0 is the first row as laid out; it shows the owner's name and the main-account
        // label.
        View lei = ((RecyclerView) assign.findViewById(R.id.id_list_account_activity_feedback_assign)).getChildAt(0);
        assertEquals(Arrays.asList("Lei Wang", "Main account"), texts(lei));
        assertTrue(shows(lei.findViewById(R.id.id_is_owner_item_feedback_assign)));
        row(assign, "Mei Chen").performClick();
        texts(assign);
        // After the tap, the owner mark follows it: shown on the tapped row and hidden on the row
        // that had it.
        assertTrue(shows(row(assign, "Mei Chen").findViewById(R.id.id_is_owner_item_feedback_assign)));
        assertFalse(shows(row(assign, "Lei Wang").findViewById(R.id.id_is_owner_item_feedback_assign)));
    }

    @Test
    public void pickerWithNoOwnerMarkedListsTheAccounts() throws Exception {
        // Keeps a copy of the picker's intent before finishing it, so the serialized account list
        // can be changed and sent again.
        ActivityInquiryAssign marked = picker(firstThread(inquiries()));
        Intent intent = new Intent(marked.getIntent());
        marked.finish();
        FeedbackSubAccountInfo info = (FeedbackSubAccountInfo) intent.getSerializableExtra("_name_feedback_assign_sub_account_info");
        for (FeedbackSubAccount account : info.subAccountList) {
            // Every owner flag is cleared, to check the screen still lists all accounts when none
            // is marked.
            account.isFeedbackOwner = false;
        }
        intent.putExtra("_name_feedback_assign_sub_account_info", info);
        Activity from = HermesJobs.from();
        from.startActivity(intent);
        final ActivityInquiryAssign assign = HermesJobs.next(from, ActivityInquiryAssign.class);
        await(() -> texts(assign).contains("Tao Liu"));
        assertTrue(texts(assign).toString(), texts(assign).containsAll(Arrays.asList("Lei Wang", "Mei Chen", "Tao Liu")));
    }

    @Test
    public void assignedThreadsAreListedInTheSubAccountsInquiries() throws Exception {
        final ActivityInquiryList list = inquiries();
        // The first thread goes to one sub-account, and a thread inside the second row's group
        // goes to another, so each account owns exactly one thread.
        assign(firstThread(list), "Mei Chen");
        // the LED desk lamp group's thread with Lucia Gomez goes to Tao Liu
        ((RecyclerView) list.findViewById(R.id.id_list_frag_messages)).getChildAt(1).performClick();
        final ActivityInquirySubList group = HermesJobs.next(list, ActivityInquirySubList.class);
        await(() -> texts(group).contains("Lucia Gomez"));
        row(group, "Lucia Gomez").performClick();
        final ActivityInquirySubList thread = HermesJobs.next(group, ActivityInquirySubList.class);
        await(() -> texts(thread).contains("Assign"));
        assign(thread, "Tao Liu");
        // each sub-account lists her thread alone, the partner both (the list pulled down once each is signed in)
        String[][] listed = {{"inspector2@example.com", "second-pass", "Cotton work gloves, 5000 pairs", "LED desk lamp"},
                {"inspector3@example.com", "third-pass", "LED desk lamp", "Cotton work gloves, 5000 pairs"}};
        // For each entry, account[0] and account[1] are the sign-in, account[2] is the subject
        // that must be listed and account[3] the subject that must not be. The condition is
        // awaited first and then asserted with the shown texts as the message.
        for (String[] account : listed) {
            HermesJobs.signOut();
            HermesJobs.signIn(account[0], account[1]);
            refresh(list);
            await(() -> texts(list).contains(account[2]) && !texts(list).contains(account[3]));
            assertTrue(account[0] + " " + texts(list), texts(list).contains(account[2]) && !texts(list).contains(account[3]));
        }
        // Back on the main account, the refreshed list must show both subjects again.
        HermesJobs.signOut();
        HermesJobs.signIn();
        refresh(list);
        await(() -> texts(list).contains("Cotton work gloves, 5000 pairs"));
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Cotton work gloves, 5000 pairs", "LED desk lamp")));
    }

    @Test
    public void replyShowsInTheThreadAndAnEmptyOneIsRefused() throws Exception {
        // Reply waits for the thread's messages: the reply page is fed the first one's ids
        final ActivityInquirySubList thread = firstThread(inquiries(), "Could you quote 5000 pairs with our logo?");
        // Reply is only acted on once the thread's messages have loaded; otherwise the reply page
        // would lack the first message's ids.
        HermesJobs.withText(thread.getWindow().getDecorView(), "Reply").performClick();
        // Keeps the intent that started the reply page, so the result can later be handed back to
        // the thread with receiveResult.
        Intent replying = shadowOf(thread).peekNextStartedActivityForResult().intent;
        ActivityInquiryReply reply = HermesJobs.next(thread, ActivityInquiryReply.class);
        assertTrue(texts(reply).toString(), texts(reply).containsAll(Arrays.asList("To: Anna Berg", "Cotton work gloves, 5000 pairs")));

        reply.findViewById(R.id.id_send_activity_inquiry_reply).performClick();
        // Sending with empty content shows this toast, and the page stays open with no request
        // made.
        assertEquals("The message can not be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.id_content_activity_inquiry_reply)).setText("Yes, 5000 pairs with your logo: US $0.42 a pair.");
        reply.findViewById(R.id.id_send_activity_inquiry_reply).performClick();
        await(reply::isFinishing);
        // The stored message list of the thread's session now has two entries, the reply having
        // been saved on the gateway.
        assertEquals(2, ((List<?>) session("ef-5001").get("messageList")).size());
        // Robolectric does not return results by itself. Delivering RESULT_OK with the saved
        // intent is what leads the thread to show the reply.
        shadowOf(thread).receiveResult(replying, Activity.RESULT_OK, null);
        await(() -> texts(thread).contains("Yes, 5000 pairs with your logo: US $0.42 a pair."));
        assertTrue(texts(thread).contains("Yes, 5000 pairs with your logo: US $0.42 a pair."));
        // the reply's detail names its recipient, the thread's other member
        row(thread, "Yes, 5000 pairs with your logo: US $0.42 a pair.").performClick();
        final ActivityInquiryDetail detail = HermesJobs.next(thread, ActivityInquiryDetail.class);
        await(() -> texts(detail).contains("Yes, 5000 pairs with your logo: US $0.42 a pair."));
        View replied = row(detail, "Yes, 5000 pairs with your logo: US $0.42 a pair.");
        // In the reply's detail row, the subject view holds the recipient's name.
        assertEquals("Anna Berg", ((TextView) replied.findViewById(R.id.id_subject_message_detail)).getText().toString());
        // the list shows the reply as the subject's latest message
        final ActivityInquiryList list = inquiries();
        await(() -> texts(list).contains("Yes, 5000 pairs with your logo: US $0.42 a pair."));
        // The list's preview for the subject now shows the reply instead of the earlier message.
        assertFalse(texts(list).toString(), texts(list).contains("Could you quote 5000 pairs with our logo?"));
    }

    @Test
    public void detailWhoseLoadFailedLoadsWhenPulledDown() throws Exception {
        final ActivityInquirySubList thread = firstThread(inquiries(), "Could you quote 5000 pairs with our logo?");
        // signed out, the detail's first load brings nothing
        HermesJobs.signOut();
        row(thread, "Could you quote 5000 pairs with our logo?").performClick();
        final ActivityInquiryDetail detail = HermesJobs.next(thread, ActivityInquiryDetail.class);
        final String error = detail.getString(R.string.common_error);
        // The failed load is seen as the common_error toast.
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        HermesJobs.signIn();
        ((SwipeRefreshLayout.OnRefreshListener) detail.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();
        // After signing in again and pulling down, the same detail screen loads the thread's
        // messages.
        await(() -> texts(detail).contains("Anna Berg"));
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("Could you quote 5000 pairs with our logo?", "Anna Berg")));
    }

    @Test
    public void composedInquiryIsListedAsSent() throws Exception {
        final ActivityInquiryList list = sent("Rubber gloves", "Do you make nitrile gloves too?");
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Anna Berg", "Do you make nitrile gloves too?")));
        // The Sent section holds only the new inquiry, not the received one.
        assertFalse(texts(list).contains("Cotton work gloves, 5000 pairs"));
        // its thread holds the sent message
        final ActivityInquirySubList thread = firstThread(list, "Do you make nitrile gloves too?");
        assertTrue(texts(thread).toString(), texts(thread).containsAll(Arrays.asList("Rubber gloves", "Do you make nitrile gloves too?")));
    }

    @Test
    public void inquiryAndReplyOfASubAccountAreSentAsHers() throws Exception {
        // Runs as a sub-account, to check that what she sends is recorded under her and not the
        // main account.
        HermesJobs.signOut();
        HermesJobs.signIn("inspector2@example.com", "second-pass");
        final ActivityInquiryList list = sent("Nitrile gloves from Mei", "Do you make nitrile gloves?");
        final ActivityInquirySubList thread = firstThread(list, "Do you make nitrile gloves?");
        HermesJobs.withText(thread.getWindow().getDecorView(), "Reply").performClick();
        ActivityInquiryReply reply = HermesJobs.next(thread, ActivityInquiryReply.class);
        ((EditText) reply.findViewById(R.id.id_content_activity_inquiry_reply)).setText("Blue ones, 2000 boxes.");
        reply.findViewById(R.id.id_send_activity_inquiry_reply).performClick();
        await(reply::isFinishing);

        // the thread, as she and the receiver get it, names her as the sender of both
        row(thread, "Do you make nitrile gloves?").performClick();
        final ActivityInquiryDetail detail = HermesJobs.next(thread, ActivityInquiryDetail.class);
        await(() -> texts(detail).contains("Blue ones, 2000 boxes."));
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("Mei Chen", "Anna Berg")));
        // The main account's name is absent from the detail, which shows the sub-account as the
        // sender of both messages.
        assertFalse(texts(detail).toString(), texts(detail).contains("Lei Wang"));
        // the partner's Sent does not list it (the list pulled down once he is signed in)
        HermesJobs.signOut();
        HermesJobs.signIn();
        refresh(list);
        // Waits until the sub-account's subject drops out of the list after the refresh as the
        // main account.
        await(() -> !texts(list).contains("Nitrile gloves from Mei"));
        assertFalse(texts(list).toString(), texts(list).contains("Nitrile gloves from Mei"));
    }

    @Test
    public void openedInquiryLeavesUnreadAndEachAccountCountsItsOwn() throws Exception {
        final ActivityInquiryList list = inquiries();
        // The Inquiries section title carries the unread count in parentheses, here one seeded
        // unread inquiry.
        await(() -> texts(list).contains("Inquiries(1)"));
        assertTrue(texts(list).toString(), texts(list).contains("Inquiries(1)"));
        // another account's figure counts her own unread inquiries, none (the list pulled down once she is signed in)
        HermesJobs.signOut();
        HermesJobs.signIn("inspector2@example.com", "second-pass");
        refresh(list);
        // The seeded subject disappearing shows the refresh as the sub-account has loaded, before
        // the count is checked.
        await(() -> !texts(list).contains("Cotton work gloves, 5000 pairs"));
        assertFalse(texts(list).toString(), texts(list).contains("Inquiries(1)"));
        HermesJobs.signOut();
        HermesJobs.signIn();

        // opening it takes it out of Unread and of the figure
        selectSection(list, "Unread");
        await(() -> texts(list).contains("Cotton work gloves, 5000 pairs"));
        // Opening the thread is enough to mark it read on the gateway; the refresh below then
        // drops it from Unread.
        firstThread(list);
        refresh(list);
        await(() -> !texts(list).contains("Cotton work gloves, 5000 pairs"));
        assertFalse(texts(list).contains("Cotton work gloves, 5000 pairs"));
        selectSection(list, "Inquiries");
        await(() -> texts(list).contains("Cotton work gloves, 5000 pairs"));
        // The count goes from the section title once the only unread inquiry has been opened.
        assertFalse(texts(list).toString(), texts(list).contains("Inquiries(1)"));
    }

    @Test
    public void productInquiryGoesToTheProductsSupplier() throws Exception {
        // A form carrying a product id, subject and prefilled content, as sent from a product
        // page.
        FeedbackMessageForm form = new FeedbackMessageForm();
        form.productInfo = new ProductInfo();
        form.productInfo.setId(60712345603L);
        form.productInfo.setSubject("LED desk lamp, 500 pieces");
        form.defaultContent = "What is your latest price for 500 lamps?";
        Activity from = HermesJobs.from();
        // The two null arguments leave the remaining options unset.
        AliSourcingHermesRouteImpl.getInstance().jumpToPageFeedbackMessageSendFromGLP(from, form, null, null);
        ActivityInquiryEditor editor = HermesJobs.next(from, ActivityInquiryEditor.class);
        // Sent without typing anything, so the message is the form's default content.
        editor.findViewById(R.id.id_send_activity_inquiry_editor).performClick();
        await(editor::isFinishing);

        final ActivityInquiryList list = inquiries();
        selectSection(list, "Sent");
        await(() -> texts(list).contains(form.defaultContent));
        assertTrue(texts(list).toString(), texts(list).contains("Lucia Gomez"));
        // its thread's Chat now opens the chat with the supplier
        final ActivityInquirySubList thread = firstThread(list, form.defaultContent);
        HermesJobs.withText(thread.getWindow().getDecorView(), "Chat now").performClick();
        // Chat now starts an activity whose data URI carries the supplier's member id as the
        // memberId query parameter.
        assertEquals("es1500000003", shadowOf(thread).getNextStartedActivity().getData().getQueryParameter("memberId"));
    }

    @Test
    public void folderListsItsInquiriesAndAGroupedOneIsDeleted() throws Exception {
        final ActivityInquiryList list = inquiries();
        // Folders appear in the same selector as the status sections; this one lists only its own
        // subject.
        selectSection(list, "Samples");
        await(() -> texts(list).contains("Steel tool box samples"));
        assertTrue(texts(list).toString(), texts(list).contains("Steel tool box samples"));
        assertFalse(texts(list).contains("Cotton work gloves, 5000 pairs"));

        // the subject sent to two suppliers opens as a group; one of them is deleted on the gateway
        selectSection(list, "Inquiries");
        await(() -> texts(list).contains("LED desk lamp"));
        ((RecyclerView) list.findViewById(R.id.id_list_frag_messages)).getChildAt(1).performClick();
        // The second row is a subject sent to two suppliers, so clicking it opens a group listing
        // one thread per supplier.
        final ActivityInquirySubList group = HermesJobs.next(list, ActivityInquirySubList.class);
        await(() -> texts(group).contains("Lucia Gomez"));
        ((RecyclerView) group.findViewById(R.id.id_list_frag_messages)).getChildAt(0).performLongClick();
        // The long click opens a menu dialog; its first item asks to delete, and the dialog that
        // follows is confirmed with its positive button.
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The group drops the deleted thread once the gateway has removed it.
        await(() -> !texts(group).contains("Lucia Gomez"));
        // In the gateway's subject store, the grouped subject keeps a single session, the one that
        // was not deleted.
        for (Map<String, Object> subject : gateway.getStore("hermesInquirySubjects")) {
            if ("LED desk lamp".equals(subject.get("subject"))) {
                List<?> left = (List<?>) subject.get("sessionList");
                assertEquals(1, left.size());
                assertEquals("ef-5004", ((Map<?, ?>) left.get(0)).get("encryFeedbackId"));
            }
        }
    }

    @Test
    public void newPickerPutsTheThreadsAssigneeFirst() throws Exception {
        final ActivityInquiryList list = inquiries();
        ActivityInquirySubList thread = firstThread(list);
        // Before any assignment, the picker lists the main account first, as owner.
        assertEquals("Lei Wang", owner(thread));
        assign(thread, "Mei Chen");
        // Reopening the thread gives a new picker that puts the new assignee first.
        assertEquals("Mei Chen", owner(firstThread(list)));
    }

    /** The first account of the thread's Assign screen (its list, as shown), checked marked as the owner; the screen is then closed. */
    private static String owner(ActivityInquirySubList thread) throws Exception {
        ActivityInquiryAssign assign = picker(thread);
        RecyclerView accounts = (RecyclerView) assign.findViewById(R.id.id_list_account_activity_feedback_assign);
        // Reads the account list from the screen's intent extra, to compare the list's data with
        // what the first row shows.
        FeedbackSubAccount first = ((FeedbackSubAccountInfo) assign.getIntent().getSerializableExtra("_name_feedback_assign_sub_account_info")).subAccountList.get(0);
        // The first account must both be flagged as owner and be the name shown in the first row.
        assertTrue(first.feedbackDisplayName, first.isFeedbackOwner && texts(accounts.getChildAt(0)).contains(first.feedbackDisplayName));
        // Closed so that a later picker opens as a new screen rather than finding this one.
        assign.finish();
        return first.feedbackDisplayName;
    }

    /** The thread assigned, on its Assign screen (the partner and his sub-accounts), to the one of that name. */
    private static void assign(ActivityInquirySubList thread, String name) throws Exception {
        final ActivityInquiryAssign assign = picker(thread);
        row(assign, name).performClick();
        // The Assign button sends the choice; the screen finishes only after the gateway has
        // accepted it.
        assign.findViewById(R.id.id_assign_activity_feedback_assign).performClick();
        await(assign::isFinishing);
        assertTrue(assign.isFinishing());
    }

    /** The thread's Assign screen once it lists the partner and his sub-accounts. */
    private static ActivityInquiryAssign picker(ActivityInquirySubList thread) throws Exception {
        // The Assign label in the thread screen opens the picker.
        thread.findViewById(R.id.id_tv_assign_item_message_detail).performClick();
        final ActivityInquiryAssign assign = HermesJobs.next(thread, ActivityInquiryAssign.class);
        // The last account appearing shows the account list has loaded.
        await(() -> texts(assign).contains("Tao Liu"));
        assertTrue(texts(assign).toString(), texts(assign).containsAll(Arrays.asList("Lei Wang", "Mei Chen", "Tao Liu")));
        return assign;
    }

    /** Whether the image is shown: visible, with a picture, and given room once laid out. */
    private static boolean shows(View mark) {
        // All three checks are needed: a visible view with no drawable, or one not yet given
        // width, shows nothing on screen.
        return mark.getVisibility() == View.VISIBLE && ((ImageView) mark).getDrawable() != null && mark.getWidth() > 0;
    }

    /** Picks a section (status or folder) in the list's selector. */
    private static void selectSection(ActivityInquiryList list, String title) {
        // spinner returns the selector found in the window.
        Spinner sections = HermesJobs.spinner(list.getWindow().getDecorView());
        for (int i = 0; i < sections.getCount(); i++) {
            // Each entry's drop-down view is built through the adapter and searched for the title,
            // so matching uses the label as the user sees it.
            if (texts(sections.getAdapter().getDropDownView(i, null, sections)).contains(title)) {
                sections.setSelection(i);
                return;
            }
        }
        // No entry showed the title, so the test fails instead of going on in the wrong section.
        throw new AssertionError(title + " is not a section");
    }
}
