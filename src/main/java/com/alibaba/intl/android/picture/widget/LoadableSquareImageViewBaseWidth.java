/*
 * A loadable image view that is always square, with each side set to the width the parent
 * measured.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LoadableSquareImageViewBaseWidth extends LoadableImageView
{

    public LoadableSquareImageViewBaseWidth(Context context)
    {
        super(context);
    }

    public LoadableSquareImageViewBaseWidth(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public LoadableSquareImageViewBaseWidth(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Set a square layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height that super.onMeasure settled on is thrown away. For example, a measured 200
        // by 120 becomes 200 by 200.
        setMeasuredDimension(width, width);
    }

}
