/*
 * Drives the partner app's IM features end to end under Robolectric. Most tests sign a member in
 * through AppStartTest and wait for the IM login. They then work the chat, contact and tribe
 * screens, or the IM SDK's tribe services, while an ImPeer account on the same IM server sends
 * messages, requests and tribes and reads back what the app pushed to it. The servers start once
 * for the class, and signOut runs before and after every test so none inherits an account. Screens
 * are checked through texts, which lays the window out at 480x800 and joins the visible TextViews
 * in brackets, and through idle, which runs the main looper in wall-clock time so network threads
 * can answer.
 */
package com.alibaba.intl.android.apps.onetouch.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.ActivityChatting;
import android.alibaba.hermes.im.ActivityGroupContactList;
import android.alibaba.hermes.im.ActivityGroupMembers;
import android.alibaba.hermes.im.ActivityGroupProfile;
import android.alibaba.hermes.im.ActivityPublicServiceList;
import android.alibaba.hermes.im.ReceiverImReply;
import android.alibaba.hermes.im.ActivitySysFriendRequest;
import android.alibaba.hermes.im.control.InputView;
import android.alibaba.hermes.im.fragment.FragmentChatting;
import android.alibaba.hermes.im.model.ChatCardInfo;
import android.alibaba.hermes.msgbox.activity.ActivityKnockMessageDetail;
import android.alibaba.member.sdk.biz.BizAuth;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.openim.factory.OpenImServiceFactory;
import android.alibaba.openatm.service.MessageService;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.RemoteInput;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivitySettings;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import android.alibaba.openatm.openim.service.AbstractBaseImService;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.HandlerThreadManager;
import unnamed.PushClient;
import unnamed.PushState;
import unnamed.TribeSettingsModel;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The IM jobs of a member signed in from the start, with a second member (ImPeer) on the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HermesImJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once before any test, so every test in the class talks to the same gateway and IM
        // servers that AppStartTest owns.
        AppStartTest.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        // Runs once after the last test; tests that still hold an IM session at this point end it
        // themselves before returning.
        AppStartTest.stopStandIns();
    }

    /** Each job starts signed out, and leaves nobody signed in (the member module keeps its account in memory). */
    @Before
    @After
    public void signOut() {
        // The access token is dropped first, so even if the logout below throws, nothing can call
        // the gateway as the old member.
        BizAuth.getInstance().clearAccessToken();
        // The logout still has to run, because the account kept in memory would otherwise survive
        // into the next test.
        try {
            BizMember.getInstance().memberAccountLogout();
        } catch (SQLiteException e) {
            // an app that has not opened its account table yet: the account in memory is gone already
        }
    }

    @Test
    public void chatShowsStoredSentAndLiveMessagesAndSendsAVoiceNote() throws Exception {
        // The peer signs in as a second member through the gateway and then connects to the IM
        // server; it can send messages and collect the pushes addressed to it.
        ImPeer peer = new ImPeer(AppStartTest.gateway.getAddress(), AppStartTest.im.getAddress(), "inspector2@example.com", "second-pass");
        // Sent before this member signs in, so the message can only appear through the chat's
        // stored history, not as a live push.
        peer.sendText(ME, "Is the factory ready?");
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        // The assertion message is the IM server's call log, so a failed login shows how far the
        // app got.
        assertTrue(String.valueOf(AppStartTest.im.getCalls()), AppStartTest.awaitImLogin());
        try {
            ActivityChatting chat = openChat(home, "inspector2@example.com");
            assertTrue(texts(chat), texts(chat).contains("Is the factory ready?"));
            // a one-to-one chat shows no tribe banner
            assertFalse(chat.findViewById(R.id.id_unblock_tribe_fragment_hermes_chatting).isShown());

            // an empty text is refused, a typed one goes to the peer and shows
            chat.findViewById(R.id.quick_send).performClick();
            ((EditText) chat.findViewById(R.id.id_edit_view_input)).setText("Yes, on Monday");
            // The first click on quick_send came before any text was typed; only this second click
            // should reach the peer, so the next p2p push must carry the typed text.
            chat.findViewById(R.id.quick_send).performClick();
            idle(1000);
            // nextPush takes the oldest p2p push queued for the peer; if the empty text had gone
            // out, it would be found here instead of the typed one.
            assertEquals("Yes, on Monday", peer.nextPush("p2p").getJSONObject("message").getString("content"));
            // a message pushed while the chat is open is added
            peer.sendText(ME, "See you then");
            idle(1500);
            String shown = texts(chat);
            // The order of indexOf positions in the joined screen text shows the stored message,
            // the sent one and the live one, top to bottom.
            assertTrue(shown, shown.indexOf("Is the factory ready?") < shown.indexOf("Yes, on Monday")
                    && shown.indexOf("Yes, on Monday") < shown.indexOf("See you then"));

            // a voice note: the voice card opens the recorder, holding the button records
            shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            ((CheckBox) chat.findViewById(R.id.id_card_view_input)).setChecked(true);
            // The card pager fills its grid only once the window has been measured, so without
            // this layout getChildAt(0) below would find no page.
            layout(chat);
            // Page 0 of the card pager holds the grid whose adapter lists the chat cards.
            GridView cards = (GridView) ((ViewPager) chat.findViewById(R.id.id_image_view_pager)).getChildAt(0);
            // Clicks every card named Voice; the adapter's position is passed as both position and
            // id because performItemClick needs no view here.
            for (int i = 0; i < cards.getAdapter().getCount(); i++) {
                if ("Voice".equals(((ChatCardInfo) cards.getAdapter().getItem(i)).getName())) {
                    cards.performItemClick(null, i, i);
                }
            }
            View record = chat.findViewById(R.id.audio_record);
            // The voice card has to switch the input to the recorder panel before the record
            // button can take a touch.
            assertEquals(View.VISIBLE, chat.findViewById(R.id.audio_control).getVisibility());
            layout(chat);
            // The touch is placed 5 px inside the button's top-left corner in window coordinates,
            // so it lands on the button whatever its size.
            int[] at = new int[2];
            record.getLocationInWindow(at);
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
            // A second layout lets the recorder's view changes, made on the down event, take their
            // size before the file is written.
            layout(chat);
            // the microphone's bytes, as the platform recorder writes them
            Field file = InputView.class.getDeclaredField("mAudioFile");
            // InputView keeps the recording's File in a private field, so reflection reaches it;
            // the input view is looked up by its id in the chat.
            file.setAccessible(true);
            // Writes the bytes the recorder would have written into that same file, so the upload
            // sends known content that the peer can compare at the load below.
            Files.write(((File) file.get(chat.findViewById(R.id.id_input_view_fragment_hermes_chatting))).toPath(), new byte[] {35, 33, 65, 77, 82, 10});
            // Moves the main looper's clock on by 2100 ms, so the recording counts as lasting more
            // than two seconds when the finger is lifted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            // The up event comes at the same point, with event time 2100, which ends the recording
            // and sends it instead of cancelling it.
            record.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
            idle(1000);
            JSONObject voice = peer.nextPush("p2p").getJSONObject("message");

            // it carries the recording's URL on the IM server, where the peer loads it
            assertEquals(2, voice.getInt("subType"));
            // ImPeer.load fetches the URL that the message carries, so the bytes must match those
            // written into the recording file above.
            assertEquals("#!AMR\n", new String(ImPeer.load(voice.getString("content")), "UTF-8"));
            // A 2100 ms hold is expected to be sent as a playTime of 2.
            assertEquals(2, voice.getInt("playTime"));
            // the peer's voice notes show the lengths it sent (sent within one second, they may show in either order)
            for (int seconds : new int[] {5, 9}) {
                // The peer resends the uploaded recording's URL twice, with only the playTime
                // changed, so the shown lengths can only come from the message field.
                peer.call("sendP2PMessage", new JSONObject().put("target", ME).put("message", new JSONObject().put("subType", 2)
                        .put("content", voice.getString("content")).put("mimeType", "amr").put("playTime", seconds)));
            }
            // chat is assigned again further down, so the lambda below needs an effectively final
            // copy.
            ActivityChatting live = chat;
            // Polls until both lengths show in the bracketed screen text; the assertion after it
            // repeats the check with the screen text as its message.
            android.alibaba.hermes.HermesJobs.await(() -> texts(live).contains("[5\"]") && texts(live).contains("[9\"]"));
            assertTrue(texts(chat), texts(chat).contains("[5\"]") && texts(chat).contains("[9\"]"));

            // a photo picked for the chat goes out as its URL on the IM server, where the peer loads it
            File photo = new File(chat.getCacheDir(), "site.png");
            // A 40x30 bitmap, so the width that the peer decodes below proves that the uploaded
            // file is this picture.
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The picker hands back absolute paths under the "_name_image_picked" extra; the test
            // builds that result itself instead of running a picker.
            ArrayList<String> picked = new ArrayList<String>();
            picked.add(photo.getAbsolutePath());
            // The result is handed to every FragmentChatting that the activity holds, as if the
            // picker had answered the fragment's own request.
            for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FragmentChatting) {
                    fragment.onActivityResult(7001, Activity.RESULT_OK, new Intent().putStringArrayListExtra("_name_image_picked", picked));
                }
            }
            idle(1500);
            JSONObject image = peer.nextPush("p2p").getJSONObject("message");
            assertEquals(1, image.getInt("subType"));
            byte[] loaded = ImPeer.load(image.getString("content"));
            // Decoding the loaded bytes and finding width 40 shows that the full image went up,
            // not a broken file.
            assertEquals(40, BitmapFactory.decodeByteArray(loaded, 0, loaded.length).getWidth());
            // The fileSize field that the app sent must equal the byte count that the IM server
            // serves back.
            assertEquals(loaded.length, image.getLong("fileSize"));

            // the reopened chat lays the voice notes out with their stored lengths, and a tap on one plays it (the platform player takes any file)
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
            // Every ShadowMediaPlayer source now reports a duration of 2000 ms, so the player
            // accepts the recording file. The chat is reopened so the voice notes come from stored
            // history, not from the live list.
            chat = openChat(home, "inspector2@example.com");
            assertTrue(texts(chat), texts(chat).contains("[5\"]") && texts(chat).contains("[9\"]"));
            // findViewById returns the first voice icon in the view tree, and rowOf climbs to the
            // row that owns it, whose click starts playback.
            ImageView icon = (ImageView) chat.findViewById(R.id.voice_icon);
            android.alibaba.hermes.HermesJobs.rowOf(icon).performClick();
            // it shows the playing animation (Robolectric's window stays hidden, so the animation itself doesn't run)
            android.alibaba.hermes.HermesJobs.await(() -> icon.getDrawable() instanceof AnimationDrawable);
            // The icon's drawable is swapped for an AnimationDrawable once playback begins, so its
            // type shows that the tap played the note.
            assertTrue(icon.getDrawable() instanceof AnimationDrawable);
        } finally {
            // Runs even when an assertion fails, so the peer's connection and this member's IM
            // session never leak into the next test.
            peer.close();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void aChatAsksTheContactInfoOfItsMembersOnce() throws Exception {
        // A third member, so the contact info asked for in this test can only be his.
        ImPeer peer = new ImPeer(AppStartTest.gateway.getAddress(), AppStartTest.im.getAddress(), "inspector3@example.com", "third-pass");
        peer.sendText(ME, "Report attached");
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(String.valueOf(AppStartTest.im.getCalls()), AppStartTest.awaitImLogin());
        try {
            Activity chat = openChat(home, "inspector3@example.com");
            // A second message from the same sender arrives while the chat is open; it must not
            // cause a second lookup.
            peer.sendText(ME, "Please check it");
            // Three seconds gives any repeated lookup time to reach the gateway before the calls
            // are counted.
            idle(3000);
            int asked = 0;
            for (String call : AppStartTest.gateway.getCalls()) {
                // A gateway call counts when it is a getIntlContactInfo POST that names this
                // sender, e.g. one lookup made at chat open and none for the later message gives
                // 1.
                asked += call.startsWith("POST getIntlContactInfo ") && call.contains("inspector3@example.com") ? 1 : 0;
            }
            assertEquals(1, asked);
            // the sender's name from the contact info
            assertTrue(texts(chat), texts(chat).startsWith("[Tao Liu]"));
        } finally {
            peer.close();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void chatNowOnAKnockOpensAChatWithItsMemberAndProduct() throws Exception {
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(String.valueOf(AppStartTest.im.getCalls()), AppStartTest.awaitImLogin());
        try {
            Activity knock = Robolectric.buildActivity(ActivityKnockMessageDetail.class,
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageKnockMessageDetail(home, "61001", null)).setup().get();
            idle(1500);
            knock.findViewById(R.id.quote_now).performClick();
            // The chat activity is built from the Intent that the quote button started, so its
            // extras come only from the knock page.
            ActivityChatting chat = Robolectric.buildActivity(ActivityChatting.class, shadowOf(knock).getNextStartedActivity()).setup().get();
            idle(2000);
            // the member's name and the knock's product, as the gateway knows them
            assertTrue(texts(chat), texts(chat).startsWith("[Anna Berg]") && texts(chat).contains("[Cotton work gloves][US $0.35 - 0.50 / Pair]"));
        } finally {
            AppStartTest.imLogout();
        }
    }

    @Test
    public void aFriendRequestArrivesAndItsAcceptReachesTheSender() throws Exception {
        ImPeer peer = new ImPeer(AppStartTest.gateway.getAddress(), AppStartTest.im.getAddress(), "inspector2@example.com", "second-pass");
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(String.valueOf(AppStartTest.im.getCalls()), AppStartTest.awaitImLogin());
        try {
            // The peer asks to add this member, giving a nick and a reason; type 0 is what the IM
            // server takes for this request.
            peer.call("addContact", new JSONObject().put("contactId", ME).put("nick", "Lei Wang").put("type", 0)
                    .put("reason", "We inspect the same factory"));
            idle(1500);
            AliSourcingHermesRouteImpl.getInstance().jumpToPageSysFrdReq(home);
            // The request list is built from the Intent that the route started from home.
            Activity requests = Robolectric.buildActivity(ActivitySysFriendRequest.class, shadowOf(home).getNextStartedActivity()).setup().get();
            idle(1500);
            // The requester may be shown by nick or by account, so the pattern takes either,
            // followed by the reason that was sent.
            assertTrue(texts(requests), texts(requests).matches(".*\\[Confirm\\]\\[(Mei Chen|inspector2@example.com)\\]\\[We inspect the same factory\\].*"));
            PullToRefreshListView list = (PullToRefreshListView) requests.findViewById(R.id.id_list_activity_sysfriend_request_list);
            // a pull to refresh shows the request once again, not a second time below it
            int rows = list.getRefreshableView().getAdapter().getCount();
            list.setRefreshing();
            ((ActivitySysFriendRequest) requests).onRefresh();
            idle(1000);
            assertEquals(texts(requests), rows, list.getRefreshableView().getAdapter().getCount());
            // a refresh that fails (offline) ends the refresh and says so
            Object im = field(ImContext.class, "mServiceFactory").get(ImContext.getInstance());
            Object messages = field(OpenImServiceFactory.class, "mMessageService").get(im);
            // Swaps in a proxy whose every call reports an error to args[2], so any MessageService
            // method that is called must take its callback as the third argument.
            field(OpenImServiceFactory.class, "mMessageService").set(im, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MessageService.class},
                    (proxy, method, args) -> { ((ImCallback<?>) args[2]).onError(new Exception("offline"), "load messages failed"); return null; }));
            // The refresh runs while the failing service is in place; the finally restores the
            // real service even if the refresh throws, so the confirm below uses the live IM.
            try {
                list.setRefreshing();
                ((ActivitySysFriendRequest) requests).onRefresh();
                idle(500);
            } finally {
                field(OpenImServiceFactory.class, "mMessageService").set(im, messages);
            }
            // A failed load must still end the pull-to-refresh state, and the toast shows "Error".
            assertFalse(list.isRefreshing());
            assertEquals("Error", ShadowToast.getTextOfLatestToast());
            requests.findViewById(R.id.confirm_btn).performClick();
            idle(1000);
            assertTrue(texts(requests), texts(requests).contains("[New contact added]"));
            // Confirming must push a contact answer to the peer; op 2 and a sender of ME are what
            // the peer receives.
            JSONObject answer = peer.nextPush("contact");
            assertEquals(2, answer.getInt("op"));
            assertEquals(ME, answer.getString("from"));
            // and no request back: a round trip brings every push sent before it
            peer.sendText(ME, "Thanks");
            assertEquals(0, peer.waiting("contact"));
        } finally {
            peer.close();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void aTribesMembersRowOpensItsMembersWithTheirIndex() throws Exception {
        ImPeer peer = new ImPeer(AppStartTest.gateway.getAddress(), AppStartTest.im.getAddress(), "inspector2@example.com", "second-pass");
        // The peer makes the tribe with this member and the inspector, and the server answers with
        // a JSON object that holds its tid.
        JSONObject tribe = (JSONObject) peer.call("createTribe", new JSONObject().put("name", "Factory visits").put("bulletin", "")
                .put("tribeType", 0).put("checkMode", 0).put("members", new JSONArray().put(ME).put("enaliintinspector3@example.com")));
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(String.valueOf(AppStartTest.im.getCalls()), AppStartTest.awaitImLogin());
        try {
            // the tribe list, as the contacts' Groups row opens it, then the tribe's profile
            AliSourcingHermesRouteImpl.getInstance().jumpToPageGroupContactList(home);
            // The group list is built from the Intent that the route started, as the contacts'
            // Groups row would open it.
            Activity groups = Robolectric.buildActivity(ActivityGroupContactList.class, shadowOf(home).getNextStartedActivity()).setup().get();
            idle(1500);
            assertTrue(texts(groups), texts(groups).contains("[Factory visits]"));
            AliSourcingHermesRouteImpl.getInstance().jumpToPageGroupProfile(groups, tribe.getString("tid"));
            // The tribe id goes in as a string, as the route takes it.
            Activity profile = Robolectric.buildActivity(ActivityGroupProfile.class, shadowOf(groups).getNextStartedActivity()).setup().get();
            idle(1500);
            // the message-setting row shows the tribe's alert setting, and a tap on it changes it
            ViewGroup alerts = (ViewGroup) profile.findViewById(R.id.id_group_profile_message_layout);
            TextView alert = (TextView) profile.findViewById(R.id.id_group_profile_message_setting);
            // The row must be visible and measured, and the setting label must be its direct
            // child, so a click on the row is what a user's tap reaches.
            assertTrue(alerts.isShown() && alerts.getHeight() > 0 && alert.getParent() == alerts);
            assertEquals("Receive and alert", alert.getText().toString());
            alerts.performClick();
            // The row's click opens a MaterialDialog of alert choices; the item at index 2 is
            // expected to set the tribe to "Do not alert".
            ListView choices = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
            choices.performItemClick(null, 2, 2);
            idle(1500);
            assertEquals("Do not alert", alert.getText().toString());
            View members = profile.findViewById(R.id.id_group_profile_members);
            assertTrue(members.isShown() && members.getHeight() > 0);
            members.performClick();
            // The members list is built from the Intent that the members row started.
            Activity list = Robolectric.buildActivity(ActivityGroupMembers.class, shadowOf(profile).getNextStartedActivity()).setup().get();
            idle(2000);
            // the host first, then the members under their letters, with the list's fast-scroll index
            assertTrue(texts(list), texts(list).contains("[host][Mei Chen]") && texts(list).contains("[L][Lei Wang]"));
            ListView shown = (ListView) list.findViewById(R.id.id_list_fragment_hermes_contacts);
            // The list must offer fast scroll and fill the whole window width, which leaves room
            // for the index.
            assertTrue(shown.isFastScrollEnabled() && shown.getWidth() == list.getWindow().getDecorView().getWidth());
        } finally {
            peer.close();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void oneTribesMessageSettingsArriveWhileTheServerListsTwoTribes() throws Exception {
        ImPeer peer = new ImPeer(AppStartTest.gateway.getAddress(), AppStartTest.im.getAddress(), "inspector2@example.com", "second-pass");
        // Two tribes with only this member added; their ids are read as longs from the server's
        // answers.
        long first = ((JSONObject) peer.call("createTribe", new JSONObject().put("name", "Audits").put("bulletin", "")
                .put("tribeType", 0).put("checkMode", 0).put("members", new JSONArray().put(ME)))).getLong("tid");
        long second = ((JSONObject) peer.call("createTribe", new JSONObject().put("name", "Samples").put("bulletin", "")
                .put("tribeType", 0).put("checkMode", 0).put("members", new JSONArray().put(ME)))).getLong("tid");
        AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(String.valueOf(AppStartTest.im.getCalls()), AppStartTest.awaitImLogin());
        try {
            // Reaches the IM SDK's tribe service through the contacts service's OpenIM context.
            IYWTribeService tribes = ((AbstractBaseImService) ImContext.getInstance().getContactsService()).getOpenImContext().getImCore().getTribeService();
            List<Object> got = new ArrayList<Object>();
            // One callback serves every step: each answer adds one entry to got (the first result,
            // "" or the error code), so its size counts the answers.
            IWxCallback answer = new IWxCallback() {
                public void onSuccess(Object... result) { got.add(result.length > 0 ? result[0] : ""); }
                public void onError(int code, String info) { got.add(code); }
                public void onProgress(int progress) { }
            };
            tribes.getAllTribesFromServer(answer);
            // The tribe list must arrive before the tribes are looked up by id below.
            android.alibaba.hermes.HermesJobs.await(() -> got.size() == 1);
            // The first tribe is blocked and the second set to receive without alert; both answers
            // must arrive (size 3) before the settings are asked for.
            tribes.blockTribe(tribes.getTribe(first), answer);
            tribes.receiveNotAlertTribeMsg(tribes.getTribe(second), answer);
            android.alibaba.hermes.HermesJobs.await(() -> got.size() == 3);
            // asked for one tribe, the server answers with the settings of both
            tribes.getTribesMsgRecSettingsFromServer(java.util.Collections.singletonList(second), 10, answer);
            android.alibaba.hermes.HermesJobs.await(() -> got.size() == 4);
            assertEquals(4, got.size());
            boolean found = false;
            // The list may hold both tribes' settings, so it is searched for the second tribe
            // carrying flag 1.
            for (Object setting : (List<?>) got.get(3)) {
                found |= ((TribeSettingsModel) setting).getTribeId() == second && ((TribeSettingsModel) setting).getFlag() == 1;
            }
            assertTrue(String.valueOf(got.get(3)), found);
        } finally {
            peer.close();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void aNickAManagerGivesAMemberIsStoredWithTheTribesMembers() throws Exception {
        ImPeer peer = new ImPeer(AppStartTest.gateway.getAddress(), AppStartTest.im.getAddress(), "inspector2@example.com", "second-pass");
        // The tribe holds this member as a manager and the inspector as a member, so the nick
        // change below is allowed.
        long tid = managedTribe(peer, "Audits");
        AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(AppStartTest.awaitImLogin());
        try {
            ITribeManager tribes = ((AbstractBaseImService) ImContext.getInstance().getContactsService()).getOpenImContext().getImCore().getTribeManager();
            // Each step waits for its own answer: tribes synced, then members loaded, then the
            // nick changed, then the local store read.
            call(c -> tribes.syncTribes(c));
            call(c -> tribes.getMembers(tid, c));
            call(c -> tribes.modifyTribeUserNick(tid, INSPECTOR, "QA Tao", c));
            StringBuilder stored = new StringBuilder();
            for (Object member : (List<?>) call(c -> tribes.getLocalMembers(tid, c))) {
                // Each stored member is written as "userId=nick " so that one contains check finds
                // the pair.
                stored.append(((YWTribeMember) member).getUserId()).append('=').append(((YWTribeMember) member).getTribeNick()).append(' ');
            }
            // The stored user id is expected without the prefix that INSPECTOR carries.
            assertTrue(stored.toString(), stored.toString().contains("inspector3@example.com=QA Tao "));
        } finally {
            peer.close();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void aMembersNickInOneTribeIsNotHisNickInAnother() throws Exception {
        ImPeer peer = new ImPeer(AppStartTest.gateway.getAddress(), AppStartTest.im.getAddress(), "inspector2@example.com", "second-pass");
        long audits = managedTribe(peer, "Audits"), shipping = managedTribe(peer, "Shipping");
        // The peer sets the inspector's nick in the second tribe before this member signs in, so
        // it arrives with the members.
        peer.call("modifyTribeUserNick", new JSONObject().put("tribeId", shipping).put("memberId", INSPECTOR).put("nick", "Tao"));
        AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(AppStartTest.awaitImLogin());
        try {
            ITribeManager tribes = ((AbstractBaseImService) ImContext.getInstance().getContactsService()).getOpenImContext().getImCore().getTribeManager();
            call(c -> tribes.syncTribes(c));
            // Both tribes' members are loaded, so both nicks are in the tribe cache before the
            // change.
            call(c -> tribes.getMembers(audits, c));
            call(c -> tribes.getMembers(shipping, c));
            call(c -> tribes.modifyTribeUserNick(audits, INSPECTOR, "QA Tao", c));
            // The nick that this member set in the first tribe must not replace the one that the
            // second tribe's cache holds.
            assertEquals("Tao", tribes.getTribeCache().fetchNick(INSPECTOR, shipping, null));
        } finally {
            peer.close();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void aReplyFromTheNotificationWhileImIsLoggedOutLogsInAndReachesThePeer() throws Exception {
        ImPeer peer = new ImPeer(AppStartTest.gateway.getAddress(), AppStartTest.im.getAddress(), "inspector2@example.com", "second-pass");
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(String.valueOf(AppStartTest.im.getCalls()), AppStartTest.awaitImLogin());
        try {
            // the IM session has ended, the member is still signed in
            ImContext.getInstance().getImService().logout(null);
            // The logout is asynchronous, so the test waits until the IM context reports it.
            android.alibaba.hermes.HermesJobs.await(() -> !ImContext.getInstance().isLogin());
            assertFalse(ImContext.getInstance().isLogin());
            // the reply typed into the message notification, as its reply action hands it over
            Intent reply = new Intent(home, ReceiverImReply.class).putExtra("key_id", peer.account).putExtra("key_name", "Mei Chen");
            Bundle typed = new Bundle();
            typed.putCharSequence(ReceiverImReply.KEY_TEXT_REPLY, "Coming at nine");
            // RemoteInput stores the typed text in the Intent the same way the platform's reply
            // action does, under KEY_TEXT_REPLY.
            RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder(ReceiverImReply.KEY_TEXT_REPLY).build()}, reply, typed);
            // The receiver is called directly; it must log the IM back in, which the next line
            // waits for, before the reply can go out.
            new ReceiverImReply().onReceive(home, reply);
            assertTrue(String.valueOf(AppStartTest.im.getCalls()), AppStartTest.awaitImLogin());
            idle(1000);
            assertEquals("Coming at nine", peer.nextPush("p2p").getJSONObject("message").getString("content"));
        } finally {
            peer.close();
            AppStartTest.imLogout();
        }
    }

    @Test
    public void theServiceAccountsListShowsTheStandInsAccounts() throws Exception {
        Activity home = AppStartTest.signIn(StartHelper.start(1500));
        AliSourcingHermesRouteImpl.getInstance().jumpToPagePublicServiceList(home);
        // The service account list is built from the Intent that the route started.
        Activity accounts = Robolectric.buildActivity(ActivityPublicServiceList.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(2000);
        assertTrue(texts(accounts), texts(accounts).contains("[Inquiries]") && texts(accounts).contains("[Trade Assurance]"));
        // The IM login started by signing in is awaited and then ended without an assertion, so no
        // session carries over.
        AppStartTest.awaitImLogin();
        AppStartTest.imLogout();
    }

    @Test
    public void signingOutEndsTheImSession() throws Exception {
        AppStartTest.signIn(StartHelper.start(1500));
        assertTrue(String.valueOf(AppStartTest.im.getCalls()), AppStartTest.awaitImLogin());
        Activity settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // The sign-out button asks for confirmation; the dialog's positive button carries out the
        // sign-out.
        settings.findViewById(R.id.id_sign_out_frag_settings).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Polls for at most 200 rounds of 50 ms, about ten seconds, stopping as soon as the IM
        // session is gone.
        for (int i = 0; i < 200 && ImContext.getInstance().isLogin(); i++) {
            idle(50);
        }
        assertFalse(ImContext.getInstance().isLogin());
    }

    @Test
    public void theTcmsServiceStartsReportsItsStateAndHearsAPush() throws Exception {
        // Only the app is started, without a sign-in; this test needs the push service, not a
        // member.
        StartHelper.start(1500);
        Application app = RuntimeEnvironment.getApplication();
        // the push service (its onDestroy ends its process, so the test stops its client instead)
        ServiceController<TCMSService> service = Robolectric.buildService(TCMSService.class).create();
        try {
            // the app's commands to the push service
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (TCMSService.class.getName().equals(next.getComponent().getClassName())) {
                    service.withIntent(next).startCommand(0, 1);
                }
            }
            // Polls about five seconds for PushState to reach 3, which the comment below calls
            // online.
            for (int i = 0; i < 100 && PushState.getInstance().getState() != 3; i++) {
                idle(50);
            }
            // online through the IM stand-in, as the service's listener reports it
            assertEquals(3, PushState.getInstance().getState());
            // a push for an app key no app here registered: the listener drops it and gives the key up
            assertEquals(1, AppStartTest.im.pushTcms("27000", "{\"type\":0,\"data\":\"activeim\"}"));
            // The listener gives up the unknown key through a tcmsUnregClientId call on the IM
            // server; the loop polls for that call for about five seconds.
            for (int i = 0; i < 100 && !AppStartTest.im.getCalls().contains("tcmsUnregClientId"); i++) {
                idle(50);
            }
            assertTrue(AppStartTest.im.getCalls().toString(), AppStartTest.im.getCalls().contains("tcmsUnregClientId"));
        } finally {
            // Stops the push client and its handler thread in place of the service's onDestroy, so
            // neither keeps running after the test.
            PushClient.getInstance().stop();
            HandlerThreadManager.getInstance().stopThread();
        }
    }

    @Test
    public void aNoticeReachesTheAppOnlyWithItsSign() throws Exception {
        // The listener may be called from a thread other than the test's, so a copy-on-write list
        // keeps the reads below consistent.
        List<String> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The previous listener is kept and put back in the finally, so later tests get the app's
        // own listener.
        com.alibaba.tcms.PushListener before = unnamed.PushListenerManager.getInstance().getPushListener();
        unnamed.PushListenerManager.getInstance().setPushListener(new com.alibaba.tcms.PushListener() {
            public void onCustomPushData(android.content.Context context, String data) { got.add(data); }
            public void onClientIdUpdate(String clientId) { }
            public void onServiceStatus(boolean isEnabled) { }
        });
        try {
            // The listener service is only created; its onStartCommand is called directly for each
            // notice.
            com.alibaba.tcms.service.ListenerService service = Robolectric.buildService(com.alibaba.tcms.service.ListenerService.class).create().get();
            for (long msgId = 1; msgId <= 2; msgId++) {
                String data = "{\"type\":0,\"data\":\"notice" + msgId + "\"}";
                // The sign is the MD5 of data, app key and message id joined, written as 32
                // lowercase hex digits; %032x restores the leading zeros that BigInteger drops.
                String sign = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
                        .digest((data + com.alibaba.tcms.XPushManager.appKey + msgId).getBytes("UTF-8"))));
                // Message 1 goes out with a null sign and message 2 with the correct one, so only
                // message 2 should reach the listener.
                service.onStartCommand(new Intent("com.alibaba.tcms.TCMSRECEIVER").putExtra("xpush_data", data)
                        .putExtra("xpush_type", "NOTICE_TYPE").putExtra("xpush_msg_id", msgId)
                        .putExtra("xpush_msg_sign", msgId == 1 ? null : sign), 0, (int) msgId);
            }
            // Waits for the signed notice, then idles a little longer so that a late delivery of
            // the unsigned one would still be caught.
            android.alibaba.hermes.HermesJobs.await(() -> got.contains("notice2"));
            idle(300);
            // the unsigned notice is dropped like a badly signed one
            assertEquals("[notice2]", got.toString());
        } finally {
            unnamed.PushListenerManager.getInstance().setPushListener(before);
        }
    }

    /**
     * This member's IM id: a prefix joined to the sign-in address that the peer sends to.
     */
    private static final String ME = "enaliintpartner@example.com";
    /**
     * The third member's IM id, built with the same prefix as ME.
     */
    private static final String INSPECTOR = "enaliintinspector3@example.com";

    /** A tribe the peer makes with this member (made a manager) and the inspector in it; its id. */
    static long managedTribe(ImPeer peer, String name) throws Exception {
        // The tribe's members are this member and the inspector; the peer, as creator, is in it as
        // well.
        long tid = ((JSONObject) peer.call("createTribe", new JSONObject().put("name", name).put("bulletin", "")
                .put("tribeType", 0).put("checkMode", 0).put("members", new JSONArray().put(ME).put(INSPECTOR)))).getLong("tid");
        // Level 2 makes this member a manager, so its nick changes are accepted.
        peer.call("setMemberLevel", new JSONObject().put("tribeId", tid).put("memberId", ME).put("level", 2));
        return tid;
    }

    /** Runs the IM step and waits (up to 10 s) for its answer: the first result, or the error's text. */
    static Object call(Consumer<IWxCallback> step) throws Exception {
        // A one-element array, so the anonymous callback can store the answer where this method
        // reads it.
        Object[] got = new Object[1];
        step.accept(new IWxCallback() {
            // A success with no results stores "", so the wait below still ends.
            public void onSuccess(Object... result) { got[0] = result.length > 0 ? result[0] : ""; }
            // An error is stored as text, e.g. "error 6: timeout", which shows in whatever
            // assertion uses the result.
            public void onError(int code, String info) { got[0] = "error " + code + ": " + info; }
            public void onProgress(int progress) { }
        });
        android.alibaba.hermes.HermesJobs.await(() -> got[0] != null);
        // Returns whatever answer came first; if no answer came, this is null.
        return got[0];
    }

    /** Opens the chat with the member as the knock, inquiry and order pages do (the im_chatting route). */
    static ActivityChatting openChat(Activity from, String memberId) throws Exception {
        // Builds an im_chatting route URL with the member id and a fixed target name, as the other
        // pages do.
        AliSourcingHermesRouteImpl.getInstance().jumpToPageHermesChatting(from,
                "enalibaba://im_chatting?memberId=" + memberId + "&targetName=Inspector", new Intent());
        // The route starts the activity on from; its Intent is built here and set up, then two
        // seconds let the history load.
        ActivityChatting chat = Robolectric.buildActivity(ActivityChatting.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle(2000);
        return chat;
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures exactly 480x800 and lays the root out at that size, so isShown, heights and
        // window positions have real values.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The texts shown on the screen (laid out on 480x800), in order. */
    static String texts(Activity activity) {
        // Lays the window out first, so views that got no size yet have one before the height
        // check in the walk.
        layout(activity);
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds fields declared on this type only, not inherited ones;
        // accessibility is turned on so private fields can be read and set.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void idle(long ms) throws InterruptedException {
        // Runs in wall-clock time: each round runs what is queued on the main looper, then sleeps
        // 50 ms so network threads can post their answers, e.g. idle(1000) gives about twenty
        // rounds.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static void texts(View view, StringBuilder out) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView with a height, including buttons and edit fields, adds its text in
        // brackets; one laid out with zero height is left out.
        if (view instanceof TextView && view.getHeight() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        // Children are visited in index order after their parent, so the joined text follows the
        // view tree from top to bottom.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
