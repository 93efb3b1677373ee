/*
 * Checks the MD5 digest that MD5Entryptor computes over a file's bytes: known digests for small
 * UTF-8 files written to a temporary folder, and that a missing file's FileNotFoundException
 * reaches the caller instead of being swallowed.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt;

import static org.junit.Assert.assertEquals;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl.MD5Entryptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The upload check: a captured file's MD5, as the task upload sends it. */
public class MD5EntryptorTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 into a fresh file under the rule's folder, so each test gets its
     * own file and JUnit deletes it afterwards; the stream is closed before the file is hashed.
     */
    private File file(String content) throws Exception {
        File f = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    @Test
    public void digestIsLowercaseHexWithLeadingZerosKept() throws Exception {
        IEncryptor md5 = new MD5Entryptor();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.crypt(file("abc")));
        // MD5("363") starts with byte 0x00: BigInteger drops it, the padding must restore it
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", md5.crypt(file("363")));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingFileGoesToTheCaller() throws Exception {
        new MD5Entryptor().crypt(new File(folder.getRoot(), "none"));
    }
}
