/*
 * Fills a triangle pointing left, from the middle of the left edge to the top-right and
 * bottom-right corners. It is red unless setColorResource changes it.
 */
package android.alibaba.support.base.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {
    private final String TAG = this.getClass().getSimpleName();
    Point p1;
    Point p2;
    Point p3;
    Path mPath;
    Paint mPaint;

    public TriangleView(Context context) {
        super(context);
        init();
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        mPaint = new Paint();
        mPaint.setStyle(android.graphics.Paint.Style.FILL);
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Points and path are built on the first draw from the size at that moment, then reused. A
        // later size change keeps the old triangle.
        if (null == p1) {
            p1 = new Point(0, getHeight() / 2);// left point
        }
        if (null == p2) {
            p2 = new Point(getWidth(), 0);// right top point
        }
        if (null == p3) {
            p3 = new Point(getWidth(), getHeight());// right bottom point
        }
        if (null == mPath) {
            mPath = new Path();
            mPath.moveTo(p1.x, p1.y);
            mPath.lineTo(p2.x, p2.y);
            mPath.lineTo(p3.x, p3.y);
        }
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through getResources. The
     * new colour appears on the next redraw, which this method does not request.
     */
    public void setColorResource(int color) {
        if (null == mPaint) {
            mPaint = new Paint();
            mPaint.setStyle(android.graphics.Paint.Style.FILL);
            mPaint.setColor(getResources().getColor(color));
        } else {
            mPaint.setColor(getResources().getColor(color));
        }
    }
}
