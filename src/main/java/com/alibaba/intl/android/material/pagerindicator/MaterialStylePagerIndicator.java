/*
 * Draws one dot per page of the attached ViewPager in a centred row, the selected page's dot with
 * the fill paint and the rest with the page paint. setViewPager moves its page-change registration
 * from the old pager to the new one. The pager's callbacks then move the filled dot and are passed
 * on to the caller's listener. The page count is read from the pager's adapter on each measure and
 * draw, and a relayout is asked for whenever scrolling settles.
 */
package com.alibaba.intl.android.material.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page, the current page's dot filled. Page changes are
 * passed on to the listener set with setOnPageChangeListener.
 */
public class MaterialStylePagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and gap are 3 and 8 dp, converted with the display density in the constructor.
     */
    private float mRadius;
    private float mGap;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public MaterialStylePagerIndicator(Context context) {
        this(context, null);
    }

    public MaterialStylePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 8 * density;
        mPaintFill.setColor(0xFFFFFFFF);
        mPaintPage.setColor(0x66FFFFFF);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
    }

    public void setViewPager(ViewPager viewPager) {
        // Setting the same pager again does nothing, so this view is never added to it twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            mCurrentPage = viewPager.getCurrentItem();
        }
        // The dot count may differ with the new pager, so both size and drawing are refreshed.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private int getPageCount() {
        // No pager or no adapter means zero dots, which measure and draw both handle.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example at density 2 with 3 pages: padding of 16 on each side, dots of 3 × 12 = 36 and
        // gaps of 2 × 16 = 32 give a width of 101, and the height is 16 + 16 + 12 + 1 = 45. The
        // added 1 makes up for the fraction that the cast to int drops.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(count - 1, 0) * mGap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The row is centred in the actual width, so any extra space from the parent is split
        // evenly. With 3 dots, width 101 and radius 6 the total is 68 and the centres fall at
        // 22.5, 50.5 and 78.5.
        float total = count * 2 * mRadius + (count - 1) * mGap;
        float x = (getWidth() - total) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
            x += 2 * mRadius + mGap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection moves the filled dot; scroll offsets are just passed on.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // The page count may have changed with the adapter.
            requestLayout();
        }
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
