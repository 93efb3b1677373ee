package com.alibaba.intl.android.picture.widget.gesture;

/**
 * Told of touches on a {@link GestureImageView}, of the user's zoom factor (1 = fitted) and of the
 * image centre after a move.
 */
public interface GestureImageViewListener {

    void onTouch(float x, float y);

    void onScale(float scale);

    void onPosition(float x, float y);
}
