/*
 * Decides per gesture whether the refresh layout may take over the touch stream. A drag whose
 * sideways distance first passes the touch slop and exceeds its vertical distance is marked
 * horizontal, and its later moves are not intercepted, so a child keeps them. Otherwise the
 * parent's interception, with its crash guard, decides. The start point and flag are shared across
 * the events of one gesture and are reset on each down.
 */
package com.alibaba.intl.android.material.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves mostly horizontal drags to its children (pagers, horizontal
 * lists), so only a vertical pull starts a refresh.
 */
public class SwipeRefreshLayoutFixConflict extends SwipeRefreshLayoutNoCrash {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mHorizontalDrag;

    public SwipeRefreshLayoutFixConflict(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutFixConflict(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop in pixels, scaled for the screen density; no smaller sideways move can mark a
        // drag horizontal.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // Example with slop 8: dx 12 and dy 5 marks the drag horizontal; dx 12 and dy 20
                // falls through to the parent as a vertical pull.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHorizontalDrag = false;
                break;
            default:
                break;
        }
        // Down, up and cancel still reach the parent, so its own gesture tracking stays in step.
        return super.onInterceptTouchEvent(ev);
    }
}
