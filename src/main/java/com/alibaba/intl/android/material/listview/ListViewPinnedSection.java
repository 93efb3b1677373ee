/*
 * Keeps a copy of the nearest section header drawn over the top of the list while that header's
 * section scrolls. The list registers itself as its own scroll listener and passes each event on
 * to the caller's listener. Each scroll finds the header that applies, builds and lays out a view
 * for it from the adapter when that header changes, and works out how far the next header pushes
 * it up. dispatchDraw then paints that view over the rows at that offset.
 */
package com.alibaba.intl.android.material.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the section being scrolled through pinned at its top. The
 * adapter tells which view types are section headers; the next header pushes the pinned one up.
 */
public class ListViewPinnedSection extends ListView implements AbsListView.OnScrollListener {

    /**
     * Adapters implement this to mark which view types are headers; any other adapter gets no
     * pinning.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The caller's listener; the list stays registered with the superclass itself, so pinning
     * keeps running.
     */
    private OnScrollListener mDelegateOnScrollListener;
    private View mPinnedView;
    /**
     * Adapter position of the header held in mPinnedView, or -1 when nothing is pinned.
     */
    private int mPinnedPosition = -1;
    /**
     * Zero, or negative while the next header is pushing the pinned one up.
     */
    private int mTranslateY;

    public ListViewPinnedSection(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public ListViewPinnedSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the listener instead of registering it, so this list's onScroll keeps getting
        // events and passes them on.
        mDelegateOnScrollListener = listener;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // Positions outside the adapter count as not pinned, so callers may probe past either end.
        if (!(adapter instanceof PinnedSectionListAdapter) || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mDelegateOnScrollListener != null) {
            mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mDelegateOnScrollListener != null) {
            mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        updatePinnedSection(firstVisibleItem, visibleItemCount);
    }

    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || visibleItemCount == 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        int section = -1;
        // Walks back from the first visible row to the nearest header at or above it; if none
        // exists, section stays -1.
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        View first = getChildAt(0);
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
            // No section above, or its header is fully shown in place.
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        // A view is only built when the section changes, and the previous one is offered for
        // reuse.
        if (section != mPinnedPosition || mPinnedView == null) {
            View pinned = adapter.getView(section, mPinnedView, this);
            // Measured exactly to the list's width inside its padding and to any height it wants,
            // then laid out at the origin; dispatchDraw moves it into place.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinned.measure(widthSpec, heightSpec);
            pinned.layout(0, 0, pinned.getMeasuredWidth(), pinned.getMeasuredHeight());
            mPinnedView = pinned;
            mPinnedPosition = section;
        }
        mTranslateY = 0;
        // Only the first header below the top row matters. Example: top padding 0, pinned height
        // 48 and next header top 30 give overlap -18, so the pinned header is drawn 18 pixels
        // higher; an overlap of 0 or more leaves it unshifted.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(adapter, firstVisibleItem + i)) {
                View next = getChildAt(i);
                int overlap = next.getTop() - (getPaddingTop() + mPinnedView.getHeight());
                if (overlap < 0) {
                    mTranslateY = overlap;
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the pinned header over the rows, and the clip keeps it
        // inside its own bounds.
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            int count = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
            drawChild(canvas, mPinnedView, getDrawingTime());
            canvas.restoreToCount(count);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Cleared first so a header from the old adapter is neither drawn nor reused as a view for
        // the new one.
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }
}
