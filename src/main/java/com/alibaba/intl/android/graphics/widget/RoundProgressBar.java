/*
 * Draws a circular progress indicator as a grey ring with a coloured arc swept clockwise from the
 * top and the whole percentage as text in the centre. The setters check their input, store it
 * under the view's monitor and request a redraw with postInvalidate, so they can be called from
 * any thread; onDraw takes a consistent snapshot of max and progress under the same monitor.
 */
package com.alibaba.intl.android.graphics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring with an arc over it from the top, clockwise, in proportion to
 * progress/max, and the percentage in the middle.
 */
public class RoundProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Guarded by this object's monitor along with mProgress.
     */
    private long mMax = 100;
    private long mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
        mRingPaint.setColor(0xFFDDDDDD);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(3 * density);
        mArcPaint.setColor(0xFFFF6A00);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * density);
    }

    public synchronized long getMax() {
        return mMax;
    }

    public synchronized void setMax(long max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        mMax = max;
        // postInvalidate queues a redraw on the UI thread, so this does not need to run there.
        postInvalidate();
    }

    public synchronized long getProgress() {
        // Progress may be stored above max; it is clamped only when read.
        return Math.min(mProgress, mMax);
    }

    /**
     * May be called from any thread. Values above max are shown as max.
     */
    public synchronized void setProgress(long progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is the largest centred square, inset by half the stroke so the ring is not
        // clipped; for 200 by 100 with a 6 px stroke, size is 100 and the oval runs from 53,3 to
        // 147,97.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawOval(mOval, mRingPaint);
        long max;
        long progress;
        // Both values are read under one lock so a concurrent setMax or setProgress cannot mix an
        // old max with a new progress.
        synchronized (this) {
            max = mMax;
            progress = Math.min(mProgress, mMax);
        }
        // Integer division truncates, so progress 1 of 3 shows 33 percent; a max of 0 shows 0
        // instead of dividing by zero.
        int percent = max > 0 ? (int) (progress * 100 / max) : 0;
        // Angle -90 is the top of the circle, and a positive sweep runs clockwise; 33 percent
        // gives 118.8 degrees.
        canvas.drawArc(mOval, -90, 360f * percent / 100f, false, mArcPaint);
        float textY = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(percent + "%", getWidth() / 2f, textY, mTextPaint);
    }
}
