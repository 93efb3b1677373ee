/*
 * Keeps the system window insets it receives and paints a scrim drawable over those edge strips on
 * top of its own drawing. The insets listener stores the four insets, calls the onInsetsChanged
 * hook, turns drawing off when the inset rect is empty or there is no scrim, and consumes the
 * insets. draw then fills the top and bottom strips across the full width and the left and right
 * strips between them.
 */
package com.alibaba.intl.android.material.navigationview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout laid out under the status/navigation bars: it keeps the system window insets and
 * draws a translucent scrim over them, so content drawn there stays readable.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    private Drawable mInsetForeground;
    private Rect mInsets;
    /**
     * Reused for every strip, so drawing allocates nothing.
     */
    private final Rect mTempRect = new Rect();

    public ScrimInsetsFrameLayout(Context context) {
        this(context, null);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default scrim; drawing stays off until the first insets arrive.
        mInsetForeground = new ColorDrawable(0x44000000);
        setWillNotDraw(true);
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                if (mInsets == null) {
                    mInsets = new Rect();
                }
                mInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                onInsetsChanged(mInsets);
                setWillNotDraw(mInsets.isEmpty() || mInsetForeground == null);
                ViewCompat.postInvalidateOnAnimation(ScrimInsetsFrameLayout.this);
                // Consumed here, so the system window insets are not passed on to children laid
                // out inside.
                return insets.consumeSystemWindowInsets();
            }
        });
    }

    /**
     * Called with the new system window insets.
     */
    protected void onInsetsChanged(Rect insets) {
    }

    @Override
    public void draw(Canvas canvas) {
        // The children are drawn first, so the scrim lies over them.
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (mInsets != null && mInsetForeground != null) {
            int sc = canvas.save();
            // Undoing the scroll offset keeps the strips on the view's edges however its content
            // is scrolled.
            canvas.translate(getScrollX(), getScrollY());
            // top, bottom, left, right
            mTempRect.set(0, 0, width, mInsets.top);
            mInsetForeground.setBounds(mTempRect);
            mInsetForeground.draw(canvas);
            mTempRect.set(0, height - mInsets.bottom, width, height);
            mInsetForeground.setBounds(mTempRect);
            mInsetForeground.draw(canvas);
            // Side strips run only between the top and bottom strips, so no corner is painted
            // twice. Example: in a 1080 by 1920 view with top 63 and bottom 126, the left strip
            // spans y 63 to 1794.
            mTempRect.set(0, mInsets.top, mInsets.left, height - mInsets.bottom);
            mInsetForeground.setBounds(mTempRect);
            mInsetForeground.draw(canvas);
            mTempRect.set(width - mInsets.right, mInsets.top, width, height - mInsets.bottom);
            mInsetForeground.setBounds(mTempRect);
            mInsetForeground.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInsetForeground != null) {
            // As the callback, this view is asked to redraw when the drawable changes; the
            // callback is cleared on detach so the drawable stops referring to a detached view.
            mInsetForeground.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mInsetForeground != null) {
            mInsetForeground.setCallback(null);
        }
    }
}
