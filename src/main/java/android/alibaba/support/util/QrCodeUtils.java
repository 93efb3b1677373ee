/*
 * Renders a string as a QR code Bitmap through QrEncoder. Where the caller omits them, the four
 * shorter overloads fill in a 400 by 400 size, the default colours and no logo. All of them reach
 * the six-argument version, which packs the colours and logo into an Option before encoding. Any
 * exception from the encoder reaches the caller.
 */
package android.alibaba.support.util;

import android.graphics.Bitmap;

import com.taobao.xcode.szxing.qrcode.Option;

import unnamed.QrEncoder;

/**
 * 生成二维码的工具类.
 */
public class QrCodeUtils {
    
    public static final int QR_CODE_DEFAULT_SIZE = 400;
    public static final int QR_CODE_DEFAULT_FOREGROUND_COLOR = 0xffff0000;
    public static final int QR_CODE_DEFAULT_BACKGROUND_COLOR = 0xffffffff;
    
    /**
     * Private constructor, so the class cannot be instantiated from outside and only its static
     * methods are used.
     */
    private QrCodeUtils() {}

    public static Bitmap generateQrCode(String content) throws Exception {
        return generateQrCode(content, QR_CODE_DEFAULT_SIZE, QR_CODE_DEFAULT_SIZE,
                QR_CODE_DEFAULT_FOREGROUND_COLOR, QR_CODE_DEFAULT_BACKGROUND_COLOR,
                null);
    }
    
    public static Bitmap generateQrCode(String content, int width, int height) throws Exception {
        return generateQrCode(content, width, height,
                QR_CODE_DEFAULT_FOREGROUND_COLOR, QR_CODE_DEFAULT_BACKGROUND_COLOR,
                null);
    }

    public static Bitmap generateQrCode(String content, Bitmap logo) throws Exception {
        return generateQrCode(content, QR_CODE_DEFAULT_SIZE, QR_CODE_DEFAULT_SIZE,
                QR_CODE_DEFAULT_FOREGROUND_COLOR, QR_CODE_DEFAULT_BACKGROUND_COLOR,
                logo);
    }

    public static Bitmap generateQrCode(String content, int foregroundColor, int backgroundColor, Bitmap logo) throws Exception {
        return generateQrCode(content, QR_CODE_DEFAULT_SIZE, QR_CODE_DEFAULT_SIZE,
                foregroundColor, backgroundColor,
                logo);
    }

    public static Bitmap generateQrCode(String content, int width, int height, int foregroundColor, int backgroundColor, Bitmap logo) throws Exception {
        Option options = new Option();
        options.setForegroundColor(foregroundColor);
        options.setBackgroundColor(backgroundColor);
        // A null logo is never handed to the Option, so the Option keeps its own logo setting.
        if(logo != null) {
            options.setLogo(logo);
        }
        return QrEncoder.encode(content, width, height, options);
    }
}
