/*
 * Makes the support-library view pager's touch-interception check fail soft: any exception from
 * the base check is printed and false is returned, so the pager does not take the gesture.
 */
package com.alibaba.intl.android.graphics.hellocharts.view.hack;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(final Context context) {
        super(context);
    }

    public HackyViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        boolean TempBoolean = false;
        try {
            TempBoolean = super.onInterceptTouchEvent(ev);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return TempBoolean;
        }
        return TempBoolean;
    }

}
