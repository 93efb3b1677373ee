// Stand-in for the video recorder's com.taobao.taorecorder.view.CircularProgressDrawable: a spinning arc shown
// while a video is saved or uploaded.
package com.taobao.taorecorder.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class CircularProgressDrawable extends Drawable implements Animatable {
    private static final long FRAME_MILLIS = 16;
    private static final float DEGREES_PER_FRAME = 6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float strokeWidth;
    private float startAngle;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            startAngle = (startAngle + DEGREES_PER_FRAME) % 360f;
            invalidateSelf();
            if (running) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
            }
        }
    };

    public CircularProgressDrawable(int color, float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = strokeWidth / 2 + 0.5f;
        bounds.set(getBounds());
        bounds.inset(inset, inset);
        canvas.drawArc(bounds, startAngle, 270f, false, paint);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(frame, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(frame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
