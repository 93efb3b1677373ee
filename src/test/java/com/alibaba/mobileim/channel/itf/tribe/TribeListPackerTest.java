/*
 * Checks that TribeListPacker turns a tribe reply's JSON into Tribe objects, and that it returns 1
 * with no list when the reply is broken.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tribe (group chat) list as a tribe reply carries it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class TribeListPackerTest {

    @Test
    public void readsEveryTribeOfTheReply() {
        TribeListPacker packer = new TribeListPacker();
        // The second tribe has only a tid and a name, to check how missing fields come back.
        int code = packer.unpackData("{\"tribes\":[{\"tid\":1001,\"name\":\"Buyers\",\"memberCount\":12,"
                + "\"role\":\"host\",\"recvFlag\":2,\"enableAtAll\":true},{\"tid\":1002,\"name\":\"Suppliers\"}]}");

        assertEquals(0, code);
        assertEquals(2, packer.getTribes().size());
        Tribe first = packer.getTribes().get(0);
        assertEquals(1001L, first.getTid());
        assertEquals("Buyers", first.getName());
        assertEquals(12, first.getMemberCount());
        assertEquals("host", first.getRole());
        assertTrue(first.isEnableAtAll());
        Tribe second = packer.getTribes().get(1);
        // A missing role reads as null and a missing enableAtAll reads as false.
        assertNull(second.getRole());
        assertFalse(second.isEnableAtAll());
    }

    @Test
    public void aBrokenReplyIsAnErrorAndLeavesNoTribes() {
        TribeListPacker packer = new TribeListPacker();
        // A reply without the "tribes" key returns 1, and text that is not JSON returns 1 as well.
        assertEquals(1, packer.unpackData("{\"tribe\":[]}"));
        assertEquals(1, packer.unpackData("not json"));
        // After failed unpacks, the packer holds no list, not even an empty one.
        assertNull(packer.getTribes());
    }
}
