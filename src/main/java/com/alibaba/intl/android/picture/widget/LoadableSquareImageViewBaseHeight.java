/*
 * A loadable image view that is always square, with each side set to the height the parent
 * measured.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LoadableSquareImageViewBaseHeight extends LoadableImageView
{

    public LoadableSquareImageViewBaseHeight(Context context)
    {
        super(context);
    }

    public LoadableSquareImageViewBaseHeight(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public LoadableSquareImageViewBaseHeight(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Set a square layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // The width that super.onMeasure settled on is thrown away. For example, a measured 200 by
        // 120 becomes 120 by 120.
        setMeasuredDimension(height, height);
    }

}
