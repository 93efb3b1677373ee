/*
 * Lays out adapter items in a fixed number of columns, putting each item into whichever column is
 * currently shortest. It attaches views only for items whose rect meets the visible part of an
 * enclosing WaterfallScrollView. onMeasure computes the column width and places new items, storing
 * their rects in the adapter. onLayout and onScroll then attach visible items and detach hidden
 * ones, reusing detached views through a queue. A data change sets a flag, so the next layout
 * detaches every child before filling again. setScrollView has to be called before layout, because
 * the display range is read through that reference.
 */
package com.alibaba.intl.android.picture.widget.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.alibaba.intl.android.picture.cache.ImageLoader;
import com.pnf.dex2jar3;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import android.alibaba.support.R;

/** Waterfall Flow */
public class WaterfallGridView extends AdapterView<AbsWaterfallAdapter> {
    /**
     * Current bottom of each column, one entry per column. placeBricks grows these values and
     * resetColHeights sets them back to zero.
     */
    private List<Integer> mColHeights;
    private int mNumColumns;
    private int mBrickPadding;
    private int mLeftMargin;
    private int mRightMargin;
    /**
     * Width of one column in pixels. It stays 0 until the view is measured with a positive width.
     */
    private int mColumnWidth;
    private int mWidthSpec;
    private int mMinHeight;
    /**
     * Scratch values for the item that placeBricks is currently placing. They carry nothing from
     * one call to the next.
     */
    private Rect itemRect;
    private int itemShortCol;
    private int itemHeight;
    private int itemLeft;
    private int itemTop;
    private int itemRight;
    private int itemBottom;
    private int childLeft;
    private int childTop;
    private int childRight;

    private int childBottom;
    private int[] childPosition;

    private Paint mTouchPaint;
    private Rect childViewRect;
    /**
     * Weak reference to the enclosing scroll view, set by setScrollView. The scroll offset and
     * window height used for the display range come from it.
     */
    private WeakReference<WaterfallScrollView> mScrollView;

    /**
     * Reused rect that getLocalVisibleRect fills while checking whether a child is still on
     * screen.
     */
    private Rect mRemoveRect = new Rect();
    /**
     * Detached item views waiting to be passed back to the adapter as convertView.
     */
    private Queue<View> mRemovedViewQueue = new LinkedList<View>();

    private HashMap<String, Bitmap> mFaceCache = new HashMap<String, Bitmap>();
    /**
     * Attached item positions. SparseArray keeps its keys sorted, and fillList relies on that to
     * read the lowest and highest attached position.
     */
    private SparseArray<Integer> mAttachedChildTags;
    private AbsWaterfallAdapter mAdapter;
    /**
     * Visible range for the current fill pass. mFillItemRect must be set by fillList before
     * addAndMeasureChild runs, because the child is laid out at that rect.
     */
    private Rect mFillDisplayRect;
    private Rect mFillItemRect;

    /**
     * Set by setAdapter and by the data observer. The next layoutChildren detaches all children
     * and clears it.
     */
    private boolean mDataChanged = false;

    private DataSetObserver mDataSetObserver;

    /**
     * No selection is kept, so getSelectedView returns null and setSelection ignores its argument.
     */
    public View getSelectedView() {
        return null;
    }

    public void setSelection(int position) {

    }

    public interface WaterAdapterViewListener {
        public void onMeasure();

        public void onLayout();
    };

    public WaterfallGridView(Context context) {
        super(context);
        // Without attributes the grid has two columns.
        mNumColumns = 2;
        init();
    }

    public WaterfallGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.WaterfallGridView);
        // numColumns defaults to 2. updateColumnWidth later raises any value below 1 to 1.
        mNumColumns = a.getInteger(R.styleable.WaterfallGridView_numColumns, 2);
        a.recycle();
        init();
    }

    public WaterfallGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.WaterfallGridView);
        mNumColumns = a.getInteger(R.styleable.WaterfallGridView_numColumns, 2);
        a.recycle();
        init();
    }

    /** Initialize set the parameters */
    private void init() {
        final Resources res = getContext().getResources();
        mBrickPadding = res
                .getDimensionPixelSize(R.dimen.grid_brick_padding);
        mColumnWidth = 0;
        // Left margin
        mLeftMargin = res
                .getDimensionPixelSize(R.dimen.grid_margin_left);
        mRightMargin = res
                .getDimensionPixelSize(R.dimen.grid_margin_right);

        // Any adapter change marks the data as changed and asks for a layout. onInvalidated also
        // resets the column heights and the attached tags first.
        mDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                synchronized (WaterfallGridView.this) {
                    mDataChanged = true;
                    requestLayout();
                }
            }

            @Override
            public void onInvalidated() {
                resetList();
                mDataChanged = true;
                requestLayout();
            }
        };

        setWillNotDraw(false);
        mTouchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTouchPaint.setColor(Color.BLACK);
        mTouchPaint.setAntiAlias(true);
        mTouchPaint.setStyle(Paint.Style.FILL);

        setChildrenDrawnWithCacheEnabled(true);
        setChildrenDrawingCacheEnabled(true);
    }

    @Override
    public AbsWaterfallAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(final AbsWaterfallAdapter adapter) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // The observer moves from the old adapter to the new one, so only changes in the current
        // adapter trigger a layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }

        // Column heights go back to 0 and the attached tags are cleared. Rects already stored in
        // the new adapter are kept, so placeBricks only places the items beyond them.
        resetList();
        mDataChanged = true;
    }

    /** Adapter is reset: reset column heights and the attached view tags */
    private void resetList() {

        resetColHeights();

        initView();
    }

    @SuppressLint("UseSparseArrays")
    private void initView() {
        // Starts with no attached positions. Children that are still attached get detached by
        // layoutChildren once the data-changed flag is seen.
        mAttachedChildTags = new SparseArray<Integer>();

        updateColumnWidth(this.getMeasuredWidth());
    }

    private void updateColumnWidth(final int measuredWidth) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // A width of 0, as before the first measure, leaves the previous column width in place.
        if (measuredWidth > 0) {
            mNumColumns = Math.max(1, mNumColumns);

            // The width left after one padding and both margins is split evenly, and then one
            // padding is taken from each column. For example, width 1080, padding 10, margins 20
            // and 20, 2 columns: (1080 - 10 - 20 - 20) / 2 - 10 = 505.
            mColumnWidth = (measuredWidth - mBrickPadding - mLeftMargin
                    - mRightMargin)
                    / mNumColumns - mBrickPadding;
            mWidthSpec = MeasureSpec.makeMeasureSpec(mColumnWidth,
                    MeasureSpec.EXACTLY);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t,
            final int r, final int b) {


        // Children are attached and positioned before the base class layout runs.
        layoutChildren();


        super.onLayout(changed, l, t, r, b);
    }

    /** Lays out the children again after a scroll */
    public void onScroll() {
        // Called on scroll, so newly visible items get views and hidden ones are recycled.
        // invalidate then redraws the result.
        layoutChildren();
        invalidate();
    }

    /**
     * While true, layoutChildren returns without doing anything. It is held for the span of each
     * fill pass and around the requestLayout in tryRequestLayout.
     */
    private boolean mBlockLayoutRequests = false;

    /**
     * Requests another layout when the scroll view's content is shorter than
     * the tallest column.
     */
    private boolean tryRequestLayout() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        boolean retry = false;
        View view = (View) getParent();
        // Column heights are relative to this view, so the parent's top is added before comparing
        // with the height of the scroll content.
        int parentTop = view == null ? 0 : view.getTop();
        WaterfallScrollView scrollView = mScrollView.get();
        if (scrollView != null) {
            View scrollViewChild = scrollView.getChildAt(0);
            // A new layout is requested only when the scroll content is shorter than the tallest
            // column plus the parent offset. The return value tells whether that happened.
            int max = Collections.max(mColHeights);
            if (scrollViewChild.getHeight() < (max + parentTop)) {
                mBlockLayoutRequests = true;
                requestLayout();
                invalidate();
                mBlockLayoutRequests = false;
                retry = true;
            }
        }
        return retry;
    }

    private void layoutChildren() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // The current display range (absolute display range)

        mFillDisplayRect = getDisplayRect();

        // The flag is cleared again on both branches, so later passes keep filling.
        if (!mBlockLayoutRequests) {
            mBlockLayoutRequests = true;

            // With no adapter, the list is reset and nothing gets attached.
            if (mAdapter == null) {
                resetList();
                mBlockLayoutRequests = false;
            } else {
                if (mDataChanged) {

                    // After a data change, every child is released, queued for reuse and detached.
                    // The fill below therefore starts with no attached items and works only from
                    // the adapter's rects.
                    initView();
                    // Resets the set of base properties

                    // Deletes all currently used view, put mRemovedViewQueue
                    int cct = getChildCount();
                    for (int i = 0; i < cct; i++) {
                        releaseBitmap(getChildAt(i));
                        mRemovedViewQueue.offer(getChildAt(i));
                    }

                    detachAllViewsFromParent();
                    mAttachedChildTags.clear();
                    mDataChanged = false;
                } else {
                    // Without a data change, only children that have left the visible area are
                    // recycled.
                    removeNonVisibleItems();
                }

                // Attaches views for the items now in range, taking them from the queue first.
                fillList();
                mBlockLayoutRequests = false;
            }
        }
    }

    /** Remove invisible item */
    private void removeNonVisibleItems() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        int i = 0;
        List<View> detachViews = new ArrayList<View>();
        int cct = getChildCount();
        while (i < cct) {
            View child = getChildAt(i);

            if (child != null) {
                // getLocalVisibleRect returns false when no part of the child is visible.
                if (!child.getLocalVisibleRect(mRemoveRect)) {
                    // The view is off screen, recycle it
                    int index = (Integer) child.getTag(R.id.TAG_INDEX);
                    // The position key is removed so that fillList attaches this item again when
                    // it comes back into view.
                    mAttachedChildTags.remove(index);
                    releaseBitmap(child);
                    mRemovedViewQueue.offer(child);
                    detachViews.add(child);
                }
            }
            i++;
        }
        // Views are detached after the loop, because detaching inside it would shift the child
        // indices being walked.
        i = 0;
        cct = detachViews.size();
        while (i < cct) {
            detachViewFromParent(detachViews.get(i++));
        }
    }

    private void releaseBitmap(final View child) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        Object obj = child.getTag();
        // Only cells built by AdapterWaterfall are released. Any other view is queued unchanged.
        if (obj instanceof AdapterWaterfall.CellHolder) {
            AdapterWaterfall.CellHolder holder = (AdapterWaterfall.CellHolder) obj;
            holder.cell.onDetachView();
        }
    };

    /** Fill in the current screen showing item */
    private void fillList() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Number of items that already have a laid-out rect
        int countOfMax = mAdapter.getItemRects().size();
        final SparseArray<Integer> viewTags = mAttachedChildTags;
        int minValue = 0;
        int maxValue = 0;
        // The lowest and highest attached positions give a quick range test before the lookup.
        // With nothing attached, both are 0 and the lookup alone decides.
        if (viewTags.size() > 0) {
            minValue = viewTags.keyAt(0);
            maxValue = viewTags.keyAt(viewTags.size() - 1);
        }
        // Go through the rects of all items and attach a view for each one
        // that is not attached yet and intersects the display range
        for (int i = 0; i < countOfMax; i++) {
            // Already attached
            if (i >= minValue && i <= maxValue && viewTags.get(i) != null) {
                continue;
            }
            mFillItemRect = mAdapter.getItemRects().get(i);

            // Is the item inside the display range
            if (Rect.intersects(mFillItemRect, mFillDisplayRect)) {
                // A queued view is reused when one exists. poll returns null on an empty queue,
                // and the adapter then inflates a new view.
                View convertView = mRemovedViewQueue.poll();

                // If the adapter returns a view other than the queued one, it is added as new.
                // Otherwise the recycled view is attached back.
                View newView = mAdapter.getView(i, convertView, this);
                // The current layout of child placement
                addAndMeasureChild(newView, 0, i, convertView != newView);
            }
        }
    }

    @SuppressLint("UseValueOf")
    private void addAndMeasureChild(final View child, int index,
            final int position, final boolean createNewView) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }

        Integer tag = new Integer(position);

        final int heightSpec;
        // Width is exactly the column width, and height is capped at the cached item height.
        heightSpec = MeasureSpec.makeMeasureSpec(
                mAdapter.getItemHeight(position), MeasureSpec.AT_MOST);
        child.measure(mWidthSpec, heightSpec);

        // The rect from placeBricks is shifted down by half the padding. With padding 10, an item
        // whose rect starts at top 0 is laid out from 5.
        child.layout(mFillItemRect.left, mFillItemRect.top + mBrickPadding / 2,
                mFillItemRect.right, mFillItemRect.bottom + mBrickPadding / 2);

        child.setTag(R.id.TAG_INDEX, tag);

        // A new view goes through addViewInLayout, which adds it without requesting another
        // layout. A recycled view was only detached, so attachViewToParent puts it back.
        if (createNewView) {
            addViewInLayout(child, index, lp, true);
        } else {
            attachViewToParent(child, index, lp);
        }

        mAttachedChildTags.put(position, tag);
    }

    private Rect getDisplayRect() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        final View conatiner = (View) getParent();
        // Visible range in this view's coordinates, widened by 10 pixels above and below and moved
        // up by the parent's top. The parent must not be null.
        return new Rect(getLeft(), getScrolledTop() - 10 - conatiner.getTop(),
                getRight(), getScrolledBottom() + 10 - conatiner.getTop());
    }

    public int getScrolledBottom() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        final WaterfallScrollView scrollView = mScrollView.get();
        if (scrollView != null) {
            // Bottom of the visible window, found as the scroll offset plus the scroll view's
            // height. It is 0 once the scroll view has been collected.
            int offset = scrollView.getScrollY();
            int windowHeight = scrollView.getMeasuredHeight();
            return offset + windowHeight;
        }
        return 0;
    }

    public int getScrolledTop() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        final WaterfallScrollView scrollView = mScrollView.get();

        // Scroll offset relative to this view's top, never below 0.
        return Math.max(scrollView != null ? scrollView.getScrollY() - getTop()
                : 0, 0);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 1 << 30 is MeasureSpec.EXACTLY. In any other width mode, or with no adapter, the size set
        // by super.onMeasure stands and no bricks are placed.
        if ((widthMode == 1 << 30) && mAdapter != null) {
            // The column width is updated before placing, because placeBricks uses it for item
            // lefts and item heights are measured against getColumnWidth.
            updateColumnWidth(widthSize);
            placeBricks(); // This method is scheduled to complete the cell

            // The height is the tallest column
            int height = Collections.max(mColHeights);

            if (height < mMinHeight) {
                height = mMinHeight;
            }

            if (widthSize == 0) {
                setMeasuredDimension(0, height);
            } else {
                setMeasuredDimension(widthSize, height);
            }
        }

    }

    /** Screen width */
    public float getScreenWidth() {
        DisplayMetrics dm = getDisplayMetrics();
        return dm.widthPixels;
    }

    /** Display metrics of the default display */
    public DisplayMetrics getDisplayMetrics() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Places every item that has no rect yet into the currently shortest
     * column.
     */
    private void placeBricks() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Starts at the first item without a rect, so earlier placements stay and only new items
        // are added. For example, with column heights 300 and 250, the next item goes into column
        // 1 at top 250.
        int i = mAdapter.getItemRects().size();
        int countOfMax = mAdapter.getCount();
        int minHL = Collections.min(mColHeights);
        while (i < countOfMax) {
            itemShortCol = getShortColIndex();

            itemHeight = mAdapter.getItemHeight(i);
            // Left edge of the chosen column. For column 1 with width 505, padding 10 and left
            // margin 20: (505 + 10) * 1 + 10 + 20 = 545.
            itemLeft = (mColumnWidth + mBrickPadding) * itemShortCol
                    + mBrickPadding + mLeftMargin;
            itemTop = getShortColVal();
            itemRight = itemLeft + mColumnWidth;
            itemBottom = itemTop + itemHeight;
            itemRect = new Rect(itemLeft, itemTop, itemRight, itemBottom);

            mAdapter.setItemRect(i, itemRect);
            // The column grows to the item's bottom plus one padding. An item of height 400 at top
            // 250 makes the column 660.
            int nextColHeight = itemTop + mBrickPadding
                    + mAdapter.getItemHeight(i);

            mColHeights.set(itemShortCol, nextColHeight);

            i++;
        }
    }

    /** Height of the shortest column */
    public int getShortColVal() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Returns Integer.MAX_VALUE when there are no columns.
        int min = Integer.MAX_VALUE;
        int h;
        for (int i = 0; i < mColHeights.size(); i++) {
            h = mColHeights.get(i);
            if (h < min) {
                min = h;
            }
        }
        return min;
    }

    /** Get the shortest column index */
    public int getShortColIndex() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        int min = getShortColVal();
        // indexOf picks the first column holding the minimum, so ties go to the leftmost column.
        return mColHeights.indexOf(min);
    }

    public void setScrollView(WaterfallScrollView sv) {
        mScrollView = new WeakReference<WaterfallScrollView>(sv);
    }

    /** Releases all cells and caches */
    public void onDestroy() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);

        int cct = getChildCount();
        List<View> removeViews = new ArrayList<View>();

        // Both attached children and queued views are destroyed. Each of them must carry an
        // AdapterWaterfall.CellHolder tag, or the cast fails.
        for (int i = 0; i < cct; i++) {
            removeViews.add(getChildAt(i));
        }
        removeViews.addAll(mRemovedViewQueue);
        int i = 0;
        cct = removeViews.size();
        while (i < cct) {
            ((AdapterWaterfall.CellHolder) removeViews.get(i).getTag()).cell.onDestroy();
            i++;
        }

        // Delete all views and begin to reset status
        removeAllViewsInLayout();
        mRemovedViewQueue.clear();
        mFaceCache.clear();
        // Besides the local caches, the shared image loader's memory cache is cleared too.
        ImageLoader.getInstance(getContext().getApplicationContext()).clearMemoryCache();
    }

    public int getColumnWidth() {
        return mColumnWidth;
    }

    public void resetColHeights() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        mColHeights = new ArrayList<Integer>();
        // One zero per column. Every constructor sets mNumColumns before init, so the count is
        // known by the time this runs.
        for (int i = 0; i < mNumColumns; i++) {
            mColHeights.add(0);
        }
    }

    public void onPause() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Queued views were only detached, so removeDetachedView completes their removal and
        // empties the queue.
        while (!mRemovedViewQueue.isEmpty()) {
            removeDetachedView(mRemovedViewQueue.poll(), false);
        }
    }

}
