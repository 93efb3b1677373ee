/*
 * A ListView that turns off its fading edge when built from attributes. It also holds a gesture
 * listener that tests whether a scroll is mainly vertical.
 */
package com.alibaba.intl.android.picture.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class VerticalListView extends ListView {

    public VerticalListView(Context context) {
        super(context);
    }

    public VerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor, the one used for layout inflation, sets the fading edge length to
        // zero.
        setFadingEdgeLength(0);
    }

    public VerticalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Accepts a scroll only when it is at least as vertical as it is horizontal.
    class VerticalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A tie counts as vertical: distanceX 10 and distanceY -10 return true.
            return (Math.abs(distanceY) >= Math.abs(distanceX));
        }
    }
}
