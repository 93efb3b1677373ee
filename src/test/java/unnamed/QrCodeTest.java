package unnamed;

import android.alibaba.support.util.QrCodeUtils;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The QR code the app draws (my QR card) reads back, from a picture file as the scan screen's
 * gallery import does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrCodeTest {

    @Test
    public void generatedCodeReadsBackFromAPictureFile() throws Exception {
        String url = "https://m.alibaba.com/member/qrcode?id=Ab12-\u4e2d\u6587";
        Bitmap code = QrCodeUtils.generateQrCode(url, Color.BLACK, Color.WHITE, null);
        assertEquals(QrCodeUtils.QR_CODE_DEFAULT_SIZE, code.getWidth());

        File file = File.createTempFile("qrcode", ".png");
        FileOutputStream out = new FileOutputStream(file);
        code.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ScanResult result = QrDecoder.decodeFile(file.getPath());
        assertEquals(url, result.getText());
    }

    @Test
    public void codeWithLogoInTheMiddleStillReads() throws Exception {
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        Bitmap code = QrCodeUtils.generateQrCode("12345678901234567890", logo);
        assertEquals("12345678901234567890", QrDecoder.decodeBitmap(code).getText());
    }

    @Test
    public void reedSolomonCorrectsUpToHalfTheEccBytesAndNoMore() throws Exception {
        boolean[][] grid = QrEncoder.encodeMatrix("HELLO QR", QrEncoder.ECC_M);
        assertEquals("HELLO QR", QrDecoder.readGrid(copy(grid), 1, new DecodeHints()));

        byte[] block = {0x40, (byte) 0x85, 0x48, 0x45, 0x4c, 0x4c, 0x4f, 0x20, 0x51, 0x52, 0x00};
        byte[] codeword = new byte[block.length + 10];
        System.arraycopy(block, 0, codeword, 0, block.length);
        byte[] ecc = eccOf(block, 10);
        System.arraycopy(ecc, 0, codeword, block.length, 10);

        byte[] damaged = codeword.clone();
        for (int i = 0; i < 5; i++) {
            damaged[i * 4] ^= (byte) (0x5A + i);
        }
        assertTrue(QrDecoder.ReedSolomon.correct(damaged, 10));
        assertEquals(java.util.Arrays.toString(codeword), java.util.Arrays.toString(damaged));

        byte[] tooMany = codeword.clone();
        for (int i = 0; i < 8; i++) {
            tooMany[i * 2] ^= (byte) 0x33;
        }
        assertFalse(QrDecoder.ReedSolomon.correct(tooMany, 10));
    }

    @Test
    public void pictureWithoutACodeGivesNoResult() {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QrDecoder.decodeBitmap(blank));
    }

    private static boolean[][] copy(boolean[][] grid) {
        boolean[][] c = new boolean[grid.length][];
        for (int i = 0; i < grid.length; i++) {
            c[i] = grid[i].clone();
        }
        return c;
    }

    private static byte[] eccOf(byte[] data, int n) {
        return QrEncoder.reedSolomonRemainder(data, QrEncoder.reedSolomonDivisor(n));
    }
}
