// Stand-in for the MA scan SDK's camera overlay, com.taobao.ma.ui.ViewfinderView: dims the preview outside a centred
// square frame and outlines the frame.
package com.taobao.ma.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    private final Paint mMask = new Paint();
    private final Paint mFrame = new Paint();
    private final Rect mRect = new Rect();

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMask.setColor(0x99000000);
        mFrame.setColor(Color.GREEN);
        mFrame.setStyle(Paint.Style.STROKE);
        mFrame.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /** The scan frame in this view's coordinates: a centred square of 3/5 of the shorter side. */
    public Rect getFramingRect() {
        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h) * 3 / 5;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        mRect.set(left, top, left + side, top + side);
        return mRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect f = getFramingRect();
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, f.top, mMask);
        canvas.drawRect(0, f.top, f.left, f.bottom, mMask);
        canvas.drawRect(f.right, f.top, w, f.bottom, mMask);
        canvas.drawRect(0, f.bottom, w, h, mMask);
        canvas.drawRect(f, mFrame);
    }
}
