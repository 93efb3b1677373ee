package com.alibaba.intl.android.graphics.resizelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener each time its size changes (e.g. when the soft keyboard
 * opens or closes in an adjustResize window).
 */
public class ResizeScrollLayout extends ScrollView {

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener mListener;

    public ResizeScrollLayout(Context context) {
        super(context);
    }

    public ResizeScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
