/*
 * Wraps both touch entry points of the support SwipeRefreshLayout in a catch for
 * IllegalArgumentException; a failing event counts as neither intercepted nor handled, and the
 * next event is processed normally.
 */
package com.alibaba.intl.android.material.swiperefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout that swallows the IllegalArgumentException ("pointerIndex out of range")
 * thrown on some multi-touch sequences instead of crashing the screen.
 */
public class SwipeRefreshLayoutNoCrash extends SwipeRefreshLayout {

    public SwipeRefreshLayoutNoCrash(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutNoCrash(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Reporting no intercept leaves this event with the child views.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
