package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.taobao.xcode.szxing.qrcode.Option;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a QR code with ZXing: UTF-8, error correction level M, or H when a logo covers the
 * middle, four modules of quiet zone, in the option's colours.
 */
public class QrEncoder {

    private static final int QUIET_ZONE = 4;

    /**
     * The QR code of content drawn in a width x height bitmap.
     *
     * @throws IllegalArgumentException when content is empty or a size is negative
     * @throws com.google.zxing.WriterException when content is too long for any version
     */
    public static Bitmap encode(String content, int width, int height, Option option) throws Exception {
        if (option == null) {
            option = new Option();
        }
        Bitmap logo = option.getLogo();
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, QUIET_ZONE);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

        int foreground = option.getForegroundColor();
        int background = option.getBackgroundColor();
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? foreground : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        int[] code = matrix.getEnclosingRectangle();
        if (logo != null && !logo.isRecycled() && code != null) {
            // a fifth of the code's side, which level H recovers
            int logoSize = Math.min(code[2], code[3]) / 5;
            int logoLeft = code[0] + (code[2] - logoSize) / 2;
            int logoTop = code[1] + (code[3] - logoSize) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(logoLeft, logoTop, logoLeft + logoSize, logoTop + logoSize),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return bitmap;
    }
}
