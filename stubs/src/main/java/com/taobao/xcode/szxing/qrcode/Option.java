// Stand-in for the xcode QR encoder's drawing options, com.taobao.xcode.szxing.qrcode.Option.
package com.taobao.xcode.szxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Option {
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private Bitmap logo;

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }
}
