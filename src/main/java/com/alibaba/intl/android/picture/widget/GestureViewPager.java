/*
 * Lets touches reach the pager's child views only while accepting is switched on. With the flag
 * false, every touch is intercepted and goes to the pager itself. Attaching to a window turns the
 * flag on, and detaching turns it off.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GestureViewPager extends ViewPagerNoCrashInPicture {
    private boolean mAcceptEvents;

    public GestureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev) || (!mAcceptEvents);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the parent handler is reported as a consumed event
            // rather than thrown.
            result = true;
        }
        return result;
    }

    @Override
    public void setAcceptEvents(boolean acceptEvents) {
        this.mAcceptEvents = acceptEvents;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mAcceptEvents = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mAcceptEvents = false;
    }
}
