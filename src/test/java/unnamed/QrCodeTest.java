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
import static org.junit.Assert.assertNull;

/**
 * The QR code the app draws (my QR card) reads back from a picture file, as the scan screen's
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
        assertEquals(url, QrDecoder.decodeFile(save(code)).getText());
    }

    @Test
    public void codeWithLogoInTheMiddleStillReads() throws Exception {
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        Bitmap code = QrCodeUtils.generateQrCode("12345678901234567890", logo);
        assertEquals("12345678901234567890", QrDecoder.decodeFile(save(code)).getText());
    }

    @Test
    public void pictureWithoutACodeGivesNoResult() throws Exception {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QrDecoder.decodeFile(save(blank)));
    }

    private static String save(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }
}
