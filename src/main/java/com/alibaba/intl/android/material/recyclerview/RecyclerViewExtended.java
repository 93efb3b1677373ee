/*
 * Wraps any adapter that is set in an adapter that lays out header rows, the caller's rows, an
 * empty row, footer rows and a loading row, in that order, and maps positions and view types
 * between the two. A scroll listener checks after forward scrolls and when scrolling stops whether
 * the last visible position has reached the end; if so it marks a load in progress and calls the
 * load-more listener. The completion and error methods clear that mark and set whether more pages
 * exist, which decides whether the loading row is shown. Grid layouts give the added rows the full
 * width.
 */
package com.alibaba.intl.android.material.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views and paged loading: when the list is scrolled to its
 * last row and more pages may exist, a loading row is shown at the bottom and the
 * OnLoadMoreListener asks for the next page. The caller reports each page with
 * onLoadCompletedAction (or onLoadError) so the next page can be asked for.
 */
public class RecyclerViewExtended extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Types for added rows lie far below zero in separate bands: headers from Integer.MIN_VALUE
     * upward by index, footers from MIN_VALUE / 2 upward, and the loading type MIN_VALUE / 4 with
     * the empty type one below it.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;
    private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE / 4;
    private static final int TYPE_EMPTY = TYPE_LOAD_MORE - 1;

    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFooterViews = new ArrayList<View>();
    /** Every footer ever added; its index here is its view type, which removing others does not shift. */
    private final List<View> mFooterTypes = new ArrayList<View>();

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set from the load-more call until the caller reports the page, so no second request is made
     * meanwhile.
     */
    private boolean mLoading = false;
    /**
     * While false, neither the loading row nor any load request appears.
     */
    private boolean mHasMore = true;
    private View mLoadMoreView;
    private View mEmptyView;
    private WrapperAdapter mWrapperAdapter;

    public RecyclerViewExtended(Context context) {
        super(context);
        init();
    }

    public RecyclerViewExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Backward scrolls are ignored here, but the idle check below still runs for a
                // list that settles at its end.
                if (dy > 0 || dx > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Without a wrapper the load checks stop and no empty or loading row is shown.
        if (adapter == null) {
            mWrapperAdapter = null;
            super.setAdapter(null);
            return;
        }
        // A new wrapper each time; it observes the caller's adapter and forwards its changes
        // shifted by the header count.
        mWrapperAdapter = new WrapperAdapter(adapter);
        super.setAdapter(mWrapperAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // The lookup in place at this call is kept and is asked only about the caller's rows,
            // at positions without headers. Example: with 2 headers, position 5 reaches it as 3,
            // while header rows get the full span count. A lookup set on the grid later replaces
            // this wrapper.
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            // Header, footer and loading rows take the whole width.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mWrapperAdapter != null && mWrapperAdapter.isFullSpan(position)) {
                        return grid.getSpanCount();
                    }
                    int inPosition = mWrapperAdapter == null ? position : position - mHeaderViews.size();
                    return inner.getSpanSize(inPosition);
                }
            });
        }
    }

    /**
     * A view shown as one full-width row below the headers while the adapter has no items.
     */
    public void setEmptyView(View view) {
        mEmptyView = view;
        notifyWrapper();
    }

    public void addHeaderView(View view) {
        // Null and already-added views are ignored; a header's view type is its index in
        // mHeaderViews.
        if (view == null || mHeaderViews.contains(view)) {
            return;
        }
        mHeaderViews.add(view);
        notifyWrapper();
    }

    public void addFooterView(View view) {
        if (view == null || mFooterViews.contains(view)) {
            return;
        }
        mFooterViews.add(view);
        // A footer that is removed and added again gets back its earlier type, so each footer type
        // always maps to the same view.
        if (!mFooterTypes.contains(view)) {
            mFooterTypes.add(view);
        }
        notifyWrapper();
    }

    public void removeFooterView(View view) {
        if (mFooterViews.remove(view)) {
            notifyWrapper();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Background colour (a colour resource) of the loading row.
     */
    public void setLoadMoreBackgroundColor(int colorResId) {
        // Creates the loading row if needed, so this also works before any page has loaded.
        getLoadMoreView().setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * A page came back: more pages may follow when it was full (loadedCount reaches pageSize).
     */
    public void onLoadCompletedAction(int pageIndex, int pageSize, int loadedCount) {
        // Example: with pageSize 20, 20 loaded means more may follow, while 7 or 0 loaded ends
        // paging.
        onLoadCompletedAction(loadedCount >= pageSize && loadedCount > 0);
    }

    /**
     * A page came back; hasMore tells whether another page may be asked for.
     */
    public void onLoadCompletedAction(boolean hasMore) {
        mLoading = false;
        // Only a change in hasMore adds or removes the loading row; the caller's item changes
        // reach the list through the adapter observer.
        boolean changed = mHasMore != hasMore;
        mHasMore = hasMore;
        if (changed) {
            notifyWrapper();
        }
    }

    /**
     * The page failed: loading stops and the same page may be asked for again on the next scroll
     * to the end.
     */
    public void onLoadError(int pageIndex) {
        mLoading = false;
        // hasMore goes back to true, so the loading row stays and the next end-of-list check asks
        // for the page again.
        mHasMore = true;
        notifyWrapper();
    }

    private void checkLoadMore() {
        // With no items yet nothing is asked for either, so the first page is left to the caller.
        if (mOnLoadMoreListener == null || mLoading || !mHasMore || mWrapperAdapter == null) {
            return;
        }
        if (mWrapperAdapter.mInner.getItemCount() == 0) {
            return;
        }
        int last = findLastVisiblePosition();
        // Example: 2 headers, 10 items, 1 footer and the loading row make 14 rows, so a load
        // starts once position 12, the footer, is visible. Without footers, the trigger is the
        // loading row's own position.
        if (last != NO_POSITION && last >= mWrapperAdapter.getItemCount() - 1 - mFooterViews.size()) {
            mLoading = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    private int findLastVisiblePosition() {
        LayoutManager layout = getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager and is handled here. For staggered grids the
        // greatest last position over all spans counts, and any other layout gives NO_POSITION, so
        // it never loads more.
        if (layout instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layout).findLastVisibleItemPosition();
        }
        if (layout instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layout).findLastVisibleItemPositions(null);
            int max = NO_POSITION;
            for (int position : positions) {
                max = Math.max(max, position);
            }
            return max;
        }
        return NO_POSITION;
    }

    private View getLoadMoreView() {
        if (mLoadMoreView == null) {
            FrameLayout frame = new FrameLayout(getContext());
            frame.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = new ProgressBar(getContext());
            // A 32 dp spinner centred in a full-width row, with a quarter of that size above and
            // below it: at density 3 that is 96 pixels with 24 pixels of padding.
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            int padding = size / 4;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            frame.setPadding(0, padding, 0, padding);
            frame.addView(progressBar, params);
            mLoadMoreView = frame;
        }
        return mLoadMoreView;
    }

    private void notifyWrapper() {
        if (mWrapperAdapter != null) {
            mWrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The empty row and the loading row exclude each other: one needs the caller's adapter to have
     * zero items, the other at least one.
     */
    private boolean isShowingEmpty() {
        return mEmptyView != null && mWrapperAdapter != null && mWrapperAdapter.mInner.getItemCount() == 0;
    }

    private boolean isShowingLoadMore() {
        return mOnLoadMoreListener != null && mHasMore && mWrapperAdapter != null
                && mWrapperAdapter.mInner.getItemCount() > 0;
    }

    /**
     * Marks holders of added rows, whose views the caller sets up, so binding skips them.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts the header views before and the footer views and loading row after the caller's rows.
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        final Adapter mInner;

        WrapperAdapter(Adapter inner) {
            mInner = inner;
            // Stable ids follow the caller's adapter, and added rows report NO_ID.
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    if (mEmptyView != null) {
                        // The empty row may come or go with this change.
                        notifyDataSetChanged();
                        return;
                    }
                    // Caller positions move down by the header count; for example, a change at 0
                    // under 2 headers is reported at 2.
                    notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    if (mEmptyView != null) {
                        // The empty row may come or go with this change.
                        notifyDataSetChanged();
                        return;
                    }
                    notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    if (mEmptyView != null) {
                        // The empty row may come or go with this change.
                        notifyDataSetChanged();
                        return;
                    }
                    notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (mEmptyView != null) {
                        // The empty row may come or go with this change.
                        notifyDataSetChanged();
                        return;
                    }
                    notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is reported as a full refresh rather than being translated.
                    notifyDataSetChanged();
                }
            });
        }

        boolean isFullSpan(int position) {
            int type = getItemViewType(position);
            // Types from TYPE_HEADER_BASE up to TYPE_LOAD_MORE inclusive take the full span; that
            // range covers the header, footer, empty and loading types.
            return type < TYPE_LOAD_MORE + 1 && type >= TYPE_HEADER_BASE;
        }

        @Override
        public int getItemCount() {
            // Example: 2 headers, no items, an empty view and 1 footer make 4 rows; the loading
            // row needs at least one item.
            return mHeaderViews.size() + mInner.getItemCount() + (isShowingEmpty() ? 1 : 0) + mFooterViews.size()
                    + (isShowingLoadMore() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 headers, 3 items, 1 footer and the loading row: positions 0 and 1 get
            // header types, 2 to 4 the caller's types, 5 the footer type and 6 the loading type.
            int headers = mHeaderViews.size();
            if (position < headers) {
                return TYPE_HEADER_BASE + position;
            }
            int inner = mInner.getItemCount();
            if (position < headers + inner) {
                return mInner.getItemViewType(position - headers);
            }
            boolean empty = isShowingEmpty();
            if (empty && position == headers) {
                return TYPE_EMPTY;
            }
            // The footer index skips the empty row when it is shown; the type comes from the
            // view's place in mFooterTypes, not from its current index.
            int footer = position - headers - inner - (empty ? 1 : 0);
            if (footer < mFooterViews.size()) {
                return TYPE_FOOTER_BASE + mFooterTypes.indexOf(mFooterViews.get(footer));
            }
            return TYPE_LOAD_MORE;
        }

        @Override
        public long getItemId(int position) {
            int headers = mHeaderViews.size();
            if (position >= headers && position < headers + mInner.getItemCount()) {
                return mInner.getItemId(position - headers);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_LOAD_MORE) {
                // Each added row is a single view, so it is taken out of any earlier parent before
                // a new holder gets it.
                return new FixedViewHolder(detach(getLoadMoreView()));
            }
            if (viewType == TYPE_EMPTY) {
                return new FixedViewHolder(detach(mEmptyView));
            }
            // Header types map back by index into mHeaderViews and footer types into mFooterTypes;
            // any other type belongs to the caller's adapter.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
                return new FixedViewHolder(detach(mHeaderViews.get(viewType - TYPE_HEADER_BASE)));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterTypes.size()) {
                return new FixedViewHolder(detach(mFooterTypes.get(viewType - TYPE_FOOTER_BASE)));
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                return;
            }
            mInner.onBindViewHolder(holder, position - mHeaderViews.size());
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // A view without layout params gets the full width and a wrapped height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }
}
