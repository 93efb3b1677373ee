/*
 * Turns camera frames or image files into ZXing luminance sources and runs one QR-only decode on
 * each. decodeImage keeps only the Y plane and crops it to the requested region. decodeFile
 * downsamples large pictures and flattens transparency onto white. Both end in decode, which
 * builds ZXing hints from the current sHints object.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taobao.ma.common.result.MaType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a camera preview frame or a picture file with ZXing. Null when no code can
 * be read.
 */
public class QrDecoder {

    /**
     * Decoded files keep their longer side below twice this value. A 5000-pixel side samples by 4:
     * 5000/2 and 5000/4 are still at least 1024, 5000/8 is not, so the picture is decoded at 1250.
     */
    private static final int MAX_FILE_SIDE = 1024;

    /**
     * volatile so decode reads one whole hints object; setHints(null) restores the defaults.
     */
    private static volatile DecodeHints sHints = new DecodeHints();

    public static void setHints(DecodeHints hints) {
        sHints = hints != null ? hints : new DecodeHints();
    }

    /**
     * Decodes a preview frame (NV21 or YUY2), within region when one is given. Only QR codes are
     * read; another type gives null.
     */
    public static ScanResult decodeImage(YuvImage image, Rect region, MaType type) {
        // A null type is taken as QR.
        if (image == null || (type != null && type != MaType.QR)) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] yuv = image.getYuvData();
        if (image.getYuvFormat() == ImageFormat.YUY2) {
            // YUY2 interleaves Y with U/V; keep the Y plane
            byte[] y = new byte[width * height];
            // Y bytes sit at even offsets (Y0 U Y1 V), so pixel i is at 2i. For NV21 the Y plane
            // is already the first width*height bytes.
            for (int i = 0; i < y.length; i++) {
                y[i] = yuv[i * 2];
            }
            yuv = y;
        }
        Rect crop = region != null ? new Rect(region) : new Rect(0, 0, width, height);
        // intersect clips the region to the frame and is false when they do not overlap, as with a
        // region starting at x = width.
        if (!crop.intersect(0, 0, width, height)) {
            return null;
        }
        return decode(new PlanarYUVLuminanceSource(yuv, width, height,
                crop.left, crop.top, crop.width(), crop.height(), false));
    }

    /** Decodes the picture in the file at path. */
    public static ScanResult decodeFile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        // The bounds pass leaves no positive size when the file cannot be read as an image.
        if (side <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_FILE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // transparent pixels count as white paper
            int p = pixels[i];
            int alpha = p >>> 24;
            // Alpha blend onto white: alpha 0 gives 255 and alpha 255 keeps the channel. Alpha 128
            // over a channel of 0 gives (0*128 + 255*127)/255 = 127.
            int r = ((p >> 16 & 0xFF) * alpha + 255 * (255 - alpha)) / 255;
            int g = ((p >> 8 & 0xFF) * alpha + 255 * (255 - alpha)) / 255;
            int b = ((p & 0xFF) * alpha + 255 * (255 - alpha)) / 255;
            pixels[i] = 0xFF000000 | r << 16 | g << 8 | b;
        }
        return decode(new RGBLuminanceSource(w, h, pixels));
    }

    private static ScanResult decode(LuminanceSource source) {
        DecodeHints hints = sHints;
        Map<DecodeHintType, Object> zxingHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        zxingHints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        if (hints.isTryHarder()) {
            zxingHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        if (hints.getCharacterSet() != null) {
            zxingHints.put(DecodeHintType.CHARACTER_SET, hints.getCharacterSet());
        }
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), zxingHints);
            return new ScanResult(MaType.QR, result.getText());
        } catch (ReaderException e) {
            // Any ReaderException, such as no code found or a checksum or format failure, gives
            // null.
            return null;
        }
    }
}
