/*
 * Checks that SysUtil.getMd5 returns the raw MD5 digest with one char per byte, not hex text.
 */
package com.alibaba.wxlib.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SysUtilTest {

    @Test
    public void theMd5StringKeepsEveryDigestByte() throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest("a".getBytes("UTF-8"));

        // ISO-8859-1 maps each char from 0 to 255 to one byte. The string's bytes therefore match
        // the 16-byte digest only if every char holds one digest byte.
        assertArrayEquals(digest, SysUtil.getMd5("a").getBytes("ISO-8859-1"));
    }
}
