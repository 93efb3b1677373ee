package com.alibaba.intl.android.picture.widget.gesture;

/**
 * One step-by-step animation of a {@link GestureImageView}.
 */
public interface Animation {

    /**
     * Advances the animation by timeElapsed milliseconds; returns false once it is finished.
     */
    boolean update(GestureImageView view, long timeElapsed);
}
