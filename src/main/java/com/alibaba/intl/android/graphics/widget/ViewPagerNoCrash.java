package com.alibaba.intl.android.graphics.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that swallows the IllegalArgumentException ("pointerIndex out of range") the support
 * ViewPager throws on some multi-touch sequences instead of crashing the screen.
 */
public class ViewPagerNoCrash extends ViewPager {

    public ViewPagerNoCrash(Context context) {
        super(context);
    }

    public ViewPagerNoCrash(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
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
