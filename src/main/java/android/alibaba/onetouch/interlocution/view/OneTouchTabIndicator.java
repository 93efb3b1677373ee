/*
 * Draws one tab title per page of a ViewPager and keeps the highlighted tab equal to the pager's
 * current page. The indicator listens to the pager itself. Taps call setCurrentItem, the pager
 * then reports onPageSelected back here, and that moves the highlight. The pager's page events are
 * then passed on to the one outside page-change listener, and taps also go to the tab-select
 * listener. setViewPager must come before any tab exists.
 */
package android.alibaba.onetouch.interlocution.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal-width tab titles for a ViewPager, one per page. Tapping a title moves the pager
 * and reports the change; page changes of the pager are passed on to the page-change listener.
 */
public class OneTouchTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface OnTabSelectListener {
        void onTabSelect(int fromIndex, int toIndex);
    }

    private ViewPager mViewPager;
    private OnTabSelectListener mOnTabSelectListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Index of the highlighted child. It follows onPageSelected and the pager's item when
     * setViewPager runs.
     */
    private int mSelectedIndex = 0;

    public OneTouchTabIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public OneTouchTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds one title per page of the pager's adapter, using the adapter's page titles when it
     * has them.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detach from the earlier pager, so its page changes no longer move this indicator's
        // highlight.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        removeAllViews();
        // An adapter-less pager gives zero tabs, and the indicator is then empty.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Each click handler keeps its own copy of the loop index. Example: the third tab
            // always moves to page 2.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before the move, so fromIndex is the page being left. A tap on the
                    // current tab reports the same index twice.
                    int from = mViewPager.getCurrentItem();
                    // The highlight is not set here. It changes when the pager calls
                    // onPageSelected.
                    mViewPager.setCurrentItem(index);
                    if (mOnTabSelectListener != null) {
                        mOnTabSelectListener.onTabSelect(from, index);
                    }
                }
            });
            // Width 0 with weight 1 gives each tab an equal share. Example: three tabs in 360 px
            // get 120 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Matches the highlight to the pager's page at binding time, since no onPageSelected comes
        // for it.
        mSelectedIndex = viewPager.getCurrentItem();
        updateSelected();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Replaces the title of one tab; an index without a tab is ignored.
     */
    public void setTitleText(int index, CharSequence text) {
        // Guards against indexes outside the built tabs, including negatives.
        if (index >= 0 && index < getChildCount()) {
            ((TextView) getChildAt(index)).setText(text);
        }
    }

    private void updateSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            // Selected state lets the tab's selector drawables or color lists show the highlight.
            getChildAt(i).setSelected(i == mSelectedIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before updateSelected, which reads it.
        mSelectedIndex = position;
        updateSelected();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
