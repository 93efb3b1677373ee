package com.alibaba.mobileim.channel.helper;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.alibaba.mobileim.channel.service.IImageMsgPacker;

/**
 * Sizes of image messages on this device: the size an original image is sent and assumed at when a
 * message doesn't tell it, and the thumbnail it is shown as in a chat (at most 120 dp on the
 * longer side, at least 40 dp on the shorter, the aspect kept where it can be).
 */
public class ImageMsgPacker implements IImageMsgPacker {

    private static final int ORIGINAL_MAX = 960;
    private static final int THUMB_MAX_DP = 120;
    private static final int THUMB_MIN_DP = 40;
    private static final int GIF_DP = 100;

    private final float mDensity;

    public ImageMsgPacker(Context context) {
        DisplayMetrics metrics = context == null ? null : context.getResources().getDisplayMetrics();
        mDensity = metrics == null || metrics.density <= 0 ? 1f : metrics.density;
    }

    @Override
    public String getDefaultImageFormat() {
        return "jpg";
    }

    @Override
    public Rect getOriImageSize() {
        return new Rect(0, 0, ORIGINAL_MAX, ORIGINAL_MAX);
    }

    @Override
    public Rect getPreImageSize(Rect originalImageSize) {
        int max = dp(THUMB_MAX_DP);
        int min = dp(THUMB_MIN_DP);
        if (originalImageSize == null || originalImageSize.width() <= 0 || originalImageSize.height() <= 0) {
            return new Rect(0, 0, getDefaultWidth(), getDefaultHeight());
        }
        float w = originalImageSize.width();
        float h = originalImageSize.height();
        float scale = Math.min(1f, max / Math.max(w, h));
        w *= scale;
        h *= scale;
        if (Math.min(w, h) < min) {
            // A long, thin image: the short side is raised to the minimum, the long one capped.
            float up = min / Math.min(w, h);
            w = Math.min(max, w * up);
            h = Math.min(max, h * up);
        }
        return new Rect(0, 0, Math.round(w), Math.round(h));
    }

    public int getDefaultWidth() {
        return dp(THUMB_MAX_DP);
    }

    public int getDefaultHeight() {
        return dp(THUMB_MAX_DP);
    }

    public int getDefaultGifWidth() {
        return dp(GIF_DP);
    }

    public int getDefaultGifHeight() {
        return dp(GIF_DP);
    }

    private int dp(int value) {
        return Math.round(value * mDensity);
    }
}
