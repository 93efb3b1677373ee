/*
 * Wraps the support-library drawer layout so that any exception thrown while it decides whether to
 * intercept a touch is printed and swallowed. The layout then reports that it did not intercept,
 * and the touch goes on to its children.
 */
package com.alibaba.intl.android.graphics.hellocharts.view.hack;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyDrawerLayout extends DrawerLayout {

    public HackyDrawerLayout(final Context context) {
        super(context);
    }

    public HackyDrawerLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyDrawerLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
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
