/*
 * Shows one equal-width text tab per adapter page in a horizontally scrolling row and keeps the
 * selection in step with the ViewPager in both directions. setViewPager registers the indicator as
 * the pager's page-change listener and builds the tabs with notifyDataSetChanged. A tab tap sets
 * the pager's page, and the pager's onPageSelected calls setCurrentItem, which recolors the tabs,
 * scrolls the selected one toward the center and redraws the underline in onDraw.
 * mSelectedTabIndex is the state these share, and setViewPager must come before
 * notifyDataSetChanged or setCurrentItem.
 */
package com.alibaba.intl.android.graphics.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager, titled by the adapter's page titles (a title can be
 * replaced with setTitleText). The selected tab is underlined; a tap on a tab selects its page and
 * tells the OnTabSelectListener. Page changes are passed on to the OnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface OnTabSelectListener {
        void onTabSelect(int position, int oldPosition);
    }

    private static final int COLOR_SELECTED = 0xFFFF6A00;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final LinearLayout mTabLayout;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private OnTabSelectListener mTabSelectListener;
    private int mSelectedTabIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the row to the view's full width when the tabs together are narrower.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the underline would never be drawn.
        setWillNotDraw(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_SELECTED);
        // Underline thickness of 2 dp, for example 6 px on a density-3 screen.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager does nothing; a different pager first removes this listener
        // from the old one.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the adapter; it needs a bound pager, because it reads mViewPager's
     * adapter.
     */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before setCurrentItem, after which getCurrentItem already returns
                    // index.
                    int oldPosition = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(index);
                    if (mTabSelectListener != null) {
                        mTabSelectListener.onTabSelect(index, oldPosition);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Keeps the index within the new tab count; with no tabs it becomes -1, which onDraw
        // skips.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mViewPager.getCurrentItem());
        requestLayout();
    }

    public void setTitleText(int index, CharSequence text) {
        if (index >= 0 && index < mTabLayout.getChildCount()) {
            ((TextView) mTabLayout.getChildAt(index)).setText(text);
        }
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Set before the pager is moved, so the onPageSelected that this triggers sees position ==
        // mSelectedTabIndex and does not call back in here.
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            if (selected) {
                final View child = tab;
                // Posted so the tab's position is read after layout. The scroll centers the tab: a
                // 120 px tab at left 480 in a 360 px view scrolls to 480 - (360 - 120) / 2 = 360.
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
                    }
                });
            }
        }
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mTabSelectListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when the index is -1 or past the last tab; the bar spans the tab from its
        // left to its right edge along the bottom mIndicatorHeight pixels.
        if (mSelectedTabIndex >= 0 && mSelectedTabIndex < mTabLayout.getChildCount()) {
            View tab = mTabLayout.getChildAt(mSelectedTabIndex);
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(),
                    mIndicatorPaint);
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
        // Only changes that come from the pager need syncing; a change started by setCurrentItem
        // already matches mSelectedTabIndex.
        if (mViewPager != null && position != mSelectedTabIndex) {
            setCurrentItem(position);
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
