package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that swallows the IllegalArgumentException ("pointerIndex out of range") the support
 * ViewPager throws on some multi-touch sequences, e.g. while a zoomable picture page is pinched.
 * While events are not accepted (setAcceptEvents(false)) the pager neither intercepts nor handles
 * touches.
 */
public class ViewPagerNoCrashInPicture extends ViewPager {

    private boolean mPagerAcceptEvents = true;

    public ViewPagerNoCrashInPicture(Context context) {
        super(context);
    }

    public ViewPagerNoCrashInPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAcceptEvents(boolean acceptEvents) {
        mPagerAcceptEvents = acceptEvents;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPagerAcceptEvents) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPagerAcceptEvents) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
