/*
 * Checks three things: a card message's JSON body packed and then unpacked by CardMessagPacker, a
 * private CloudChatSyncUtil parser called by reflection on an @-message sync reply, and a
 * MessageItem written to a Parcel and read back through its CREATOR.
 */
package com.alibaba.mobileim.channel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.message.card.CardMessagPacker;
import com.alibaba.mobileim.channel.message.card.CardMessageItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

/** Messages as the channel carries them: a card message's JSON body, and items between processes. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ChannelMessageTest {

    @Test
    public void cardMessageBodySurvivesPackAndUnpack() {
        CardMessageItem sent = new CardMessageItem(42L);
        sent.setCardId("card-7");
        sent.setCardHeadUrl("http://img.example/head.png");
        sent.setCardMessage("Nice to meet you");
        sent.setCardAudioUrl("http://img.example/voice.amr");
        sent.setCardAudioTime(9);
        sent.setCardImageUrl("http://img.example/card.png");
        // Packs the item's card fields into the JSON body that the receiving side unpacks below.
        String json = new CardMessagPacker(sent).packData();

        CardMessageItem received = new CardMessageItem();
        // A complete body unpacks with 0 and fills the fresh item's fields.
        assertEquals(0, new CardMessagPacker(received).unpackData(json));
        assertEquals("card-7", received.getCardID());
        assertEquals("Nice to meet you", received.getCardMessage());
        assertEquals(9, received.getCardAudioTime());
        assertEquals("http://img.example/voice.amr", received.getCardAudioUrl());

        // A body that carries only cardid unpacks with -1.
        assertEquals(-1, new CardMessagPacker(new CardMessageItem()).unpackData("{\"cardid\":\"x\"}"));
    }

    @Test
    public void untypedAtMessageWithAnObjectBodySyncsAsOneItem() throws Exception {
        JSONObject reply = new JSONObject("{\"msgs\":[{\"uuid\":5,\"msg\":{\"title\":\"QC report\"}}]}");
        // The parser is private, so it is looked up by name and its three parameter types, then
        // opened with setAccessible.
        Method parse = CloudChatSyncUtil.class.getDeclaredMethod("parseAtCloudMsgContent", JSONObject.class, String.class, String.class);
        parse.setAccessible(true);
        // The static method is invoked with a null receiver, the reply JSON and two account ids.
        List<IMsg> items = (List<IMsg>) parse.invoke(null, reply, "enaliintbuyer01", "enaliintpartner");

        assertEquals(1, items.size());
        // The message has no type in the reply, so the item's sub type is -1.
        assertEquals(-1, items.get(0).getSubType());
        // The object body is kept as its JSON text and becomes the item's content.
        assertEquals("{\"title\":\"QC report\"}", items.get(0).getContent());
    }

    @Test
    public void messageItemCrossesProcessesWhole() {
        MessageItem item = new MessageItem(1234567L);
        item.setSubType(8);
        item.setTime(1700000000L);
        item.setAuthorId("enaliintbuyer01");
        item.setAuthorName("Buyer");
        item.setContent("Hangzhou");
        item.setLatitude(30.25);
        item.setLongitude(120.17);
        item.setMsgReadStatus(1);

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // The Parcel's position must go back to 0 after writing, or createFromParcel would read
        // from the end.
        parcel.setDataPosition(0);
        MessageItem copy = MessageItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(1234567L, copy.getMsgId());
        assertEquals(8, copy.getSubType());
        assertEquals(1700000000L, copy.getTime());
        assertEquals("enaliintbuyer01", copy.getAuthorId());
        assertEquals("Hangzhou", copy.getContent());
        assertEquals(30.25, copy.getLatitude(), 0);
        assertEquals(120.17, copy.getLongitude(), 0);
        // A read status of 1 on the sent item reads back as an @-message that has been read.
        assertEquals(true, copy.isAtMsgHasRead());
        // No blob was set, so none must appear after the round trip.
        assertNull(copy.getBlob());
    }
}
