/*
 * Checks that Base64Util encodes long user ids and decodes them back, and that decoding returns a
 * value unchanged when it was never encoded.
 */
package com.alibaba.wxlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Long user ids as they travel between the SDK and the channel. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class Base64UtilTest {

    @Test
    public void encodedIdsComeBackUnchanged() {
        // The ids cover a plain prefix, non-ASCII characters and a colon.
        for (String id : new String[]{"enaliintbuyer01", "cntaobao张三", "cnhhupan:clerk1"}) {
            String encoded = Base64Util.fetchEcodeLongUserId(id);
            // Encoding must change the id, and decoding must restore it exactly.
            assertNotEquals(id, encoded);
            assertEquals(id, Base64Util.fetchDecodeLongUserId(encoded));
        }
    }

    @Test
    public void idsThatWereNotEncodedPassThrough() {
        // A raw id, an empty string and null all come back unchanged from decoding.
        assertEquals("cntaobao张三", Base64Util.fetchDecodeLongUserId("cntaobao张三"));
        assertEquals("", Base64Util.fetchDecodeLongUserId(""));
        assertEquals(null, Base64Util.fetchDecodeLongUserId(null));
    }
}
