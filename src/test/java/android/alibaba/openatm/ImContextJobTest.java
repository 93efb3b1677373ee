/*
 * Exercises the IM client as ImContext.Builder and ImService.init leave it, under Robolectric and
 * with no reachable IM server. Each test gets a fresh context from setUp, and most then check one
 * piece on its own: composing an unsent text message, blocked-word notices inserted after a sent
 * message, a login that must fail through its callback, the custom-transfer flag, at-user
 * prefixes, and card and share messages rebuilt from a cursor row.
 */
package android.alibaba.openatm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.model.ImMessage;
import android.app.Application;
import android.content.ContentValues;
import android.database.MatrixCursor;

import com.alibaba.mobileim.lib.model.message.CardMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.ShareMessage;
import com.alibaba.mobileim.lib.presenter.message.MessageList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AccountInfoTools;
import unnamed.ChannelManager;
import unnamed.IMMessageUtil;
import unnamed.MessageFactory2;

/**
 * The IM client as the messenger sets it up (ImContext, then ImService.init), with no IM server
 * to reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImContextJobTest {

    /**
     * Built anew before every test by setUp.
     */
    private ImContext im;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        im = new ImContext.Builder(app, "YOUR_MTOP_APP_KEY").build();
        im.getImService().init(app);
    }

    @Test
    public void aTextMessageIsComposedForItsConversationAndNotSentYet() {
        assertFalse(im.isLogin());

        // A null first argument still yields a message bound to the conversation passed second;
        // composing does not send, so the status stays _SEND_NONE.
        ImMessage message = im.getMessageFactory().createTextMessage(null, "cnalichnbuyer1", "hello supplier");

        assertEquals("cnalichnbuyer1", message.getConversationId());
        assertEquals("hello supplier", message.getMessageElement().content());
        assertEquals(ImMessage.SendStatus._SEND_NONE, message.getSendStatus());
    }

    @Test
    public void aSentMessageHeldBackForTwoWordsIsFollowedByOneNoticePerWord() {
        MessageList list = new MessageList(RuntimeEnvironment.getApplication(), "cnalichnbuyer1");
        Message sent = new Message();
        sent.setMsgId(500);
        sent.setConversationId("cnalichnseller1");
        sent.setAuthorId("cnalichnbuyer1");
        sent.setContent("visit cheap-site");
        list.addMessage(sent, false);

        // Notices go after message 500, one per word in list order, and take the ids that follow
        // it: 501 for the first word and 502 for the second, giving three messages in all.
        list.addBlockedNotice(500, Arrays.asList("cheap-site", "visit"), false, 1);

        assertEquals(3, list.getMessages().size());
        assertEquals("cheap-site", ((Message) list.getMessages().get(1)).getContent());
        assertEquals(501, list.getMessages().get(1).getMsgId());
        assertEquals("visit", ((Message) list.getMessages().get(2)).getContent());
        assertEquals(502, list.getMessages().get(2).getMsgId());
    }

    @Test
    public void loginWithoutTheImServerFailsToTheCallerAndStaysLoggedOut() throws Exception {
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        final AtomicReference<Object> success = new AtomicReference<Object>();
        // The callback may run on another thread, so both outcomes are held in AtomicReferences; a
        // null success result is stored as an empty string so that success without a result still
        // ends the wait loop.
        im.getImService().login(new ImLoginParam("buyer1", "havana-token"), new ImCallback() {
            @Override
            public void onSuccess(Object result) {
                success.set(result == null ? "" : result);
            }

            @Override
            public void onError(Throwable e, String msg) {
                error.set(e);
            }
        });
        // Polls up to 200 times, 50 ms apart (about ten seconds), pumping the main looper each
        // round so callbacks posted there run; it stops as soon as either outcome arrives.
        for (int i = 0; i < 200 && error.get() == null && success.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        // The failure must be an ImException, success must never fire, and the context must still
        // report being logged out.
        assertTrue(error.get() instanceof ImException);
        assertEquals(null, success.get());
        assertFalse(im.isLogin());
    }

    @Test
    public void aReceivedMessageWithAnEmptyTransferFlagIsAnOrdinaryMessage() {
        Message received = new Message();
        received.setSubType(66);
        // The header names cstmMsgTrans but with an empty value, which must not count as a custom
        // transfer message.
        received.setContent("{\"header\":{\"cstmMsgTrans\":\"\"}}");

        assertFalse(IMMessageUtil.isCustomTransMessage(received));
    }

    @Test
    public void anAtMessageKeepsItsUsersWithTheSitePrefix() {
        // Registers a site prefix for the current app key and app id, which createAtMessage then
        // puts in front of each at user.
        AccountInfoTools.saveAppMapping(ChannelManager.getAppKey(), AccountInfoTools.getAppId(), "enaliint");

        Message at = (Message) MessageFactory2.createAtMessage("@buyer1 hello", Arrays.asList("buyer1"), 1);

        assertEquals(Arrays.asList("enaliintbuyer1"), at.getAtUserList());
    }

    @Test
    public void aCardMessageLoadedFromItsRowKeepsItsCard() {
        // Builds a one-row cursor holding only the card's saved content and a mime type;
        // moveToFirst positions it on that row before the constructor reads it.
        ContentValues saved = ((CardMessage) MessageFactory2.createCardMessage("card1", "hello", null, null, "head.png", 0)).getContentValues();
        MatrixCursor row = new MatrixCursor(new String[] {"content", "mimeType"});
        row.addRow(new Object[] {saved.getAsString("content"), 20});
        row.moveToFirst();

        CardMessage loaded = new CardMessage(row);

        assertEquals("card1", loaded.getCardID());
        assertEquals(saved.getAsString("content"), loaded.getContentValues().getAsString("content"));
    }

    @Test
    public void aShareMessageLoadedFromItsRowKeepsItsShare() {
        ShareMessage share = new ShareMessage();
        share.setTitle("New samples");
        share.setLink("https://example.com/s");
        MatrixCursor row = new MatrixCursor(new String[] {"content", "mimeType"});
        // The same round trip for a share: title and link must survive being written into content
        // and parsed back from the row.
        row.addRow(new Object[] {share.getContentValues().getAsString("content"), 55});
        row.moveToFirst();

        ShareMessage loaded = new ShareMessage(row);

        assertEquals("New samples", loaded.getTitle());
        assertEquals("https://example.com/s", loaded.getLink());
    }
}
