package com.alibaba.intl.android.picture.widget.gesture;

/**
 * Told of each step of a fling and of its end.
 */
public interface FlingAnimationListener {

    void onMove(float x, float y);

    void onComplete();
}
