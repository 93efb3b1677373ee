package com.alibaba.intl.android.picture.widget.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.picture.model.CacheAdsWaterfall;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.List;

import android.alibaba.support.R;

@SuppressLint("UseSparseArrays")
public class AdapterWaterfall extends AbsWaterfallAdapter {
    public AdapterWaterfall(Context context, WaterfallGridView gridView) {
        super(context, gridView);
    }

    /**
     * Items shown by this adapter
     */
    private List<CacheAdsWaterfall> flowTags = new ArrayList<CacheAdsWaterfall>();

    @Override
    public int getCount() {
        return flowTags.size();
    }

    @Override
    public CacheAdsWaterfall getItem(int position) {
        return flowTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return position;
    }

    /** The background color of the current adapter cell */
    private int mCellBackgroundColor = Color.WHITE;

    /**
     * Set cell background color
     *
     * @param color color code
     */
    public void setCellBackgroundColor(int color) {
        mCellBackgroundColor = color;
    }

    @Override
    protected View getView(final LayoutInflater mInflater, final int position,
            final View convertView, final ViewGroup parent) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        CellHolder holder;
        View view;
        if (convertView == null) {
            // Inflated with a null parent, so the cell has no layout params. addAndMeasureChild
            // then supplies WRAP_CONTENT params.
            view = mInflater.inflate(R.layout.layout_item_waterfall_cell, null);

            holder = new CellHolder();
            holder.cell = (WaterfallGridCell) view;
            // Added once per new cell. It reads the item from the tag at click time, so a reused
            // cell reports the item it was last bound to.
            holder.cell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dex2jar3.b(dex2jar3.a() ? 1 : 0);
                    CacheAdsWaterfall img = (CacheAdsWaterfall) v
                            .getTag(R.id.ic_img_tospace);
                    onCacheAdsWaterfallClickAction(img);
                }
            });

            holder.cell.setNeedDivide(false);
            holder.cell.setNeedOverlay(true);
            holder.cell.setNeedLikeLine(false);
            holder.cell.setNeedAuthor(true);
            // Click type and background colour are applied only when a cell is created. Later
            // calls to the setters leave existing cells, including reused ones, unchanged.
            holder.cell.setClickType(mClickType);
            holder.cell.setBackgroundColor(mCellBackgroundColor);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CellHolder) view.getTag();
        }

        CacheAdsWaterfall cellTag = getItem(position);
        // Must be set on every bind, including reuse, because the click listener reads this tag.
        view.setTag(R.id.ic_img_tospace, cellTag);
        holder.cell.setCacheAdsWaterfall(cellTag);
        return view;
    }

    /** Passes a cell click on to the listener */
    public void onCacheAdsWaterfallClickAction(CacheAdsWaterfall cellTag) {
        if (mWatefallCellClickListener != null) {
            mWatefallCellClickListener.onWaterfallCellClick(cellTag);
        }
    }

    private OnWaterfallCellClickListener mWatefallCellClickListener;

    public void setOnWaterfallCellClickListener(
            OnWaterfallCellClickListener listener) {
        mWatefallCellClickListener = listener;
    }

    public static interface OnWaterfallCellClickListener {

        public void onWaterfallCellClick(CacheAdsWaterfall cellTag);
    }

    // cell used only for measuring item heights
    private View mCreateView;

    @Override
    public int getItemHeight(int position) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        View view = null;
        // Heights are cached per position. Only setFlowTags, removeFlowTags and clearFlowTags drop
        // the cache; addFlowTags keeps the heights already cached for existing positions.
        if (mColHeightMap.get(position) == null) {
            // A single cell, never added to the grid, is created on the first call, marked for
            // measuring and reused for every position.
            if (mCreateView == null) {
                mCreateView = getView(position, mCreateView, null);
                ((CellHolder) mCreateView.getTag()).cell.setForMeusure(true);
            }
            view = mCreateView;
            if (view != null) {
                CellHolder holder = (CellHolder) view.getTag();
                CacheAdsWaterfall cellTag = getItem(position);
                holder.cell.setCacheAdsWaterfall(cellTag);
            }

            // Uses the grid's current column width. Before the grid has been measured this is 0.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    mWaterfallGridView.getColumnWidth(),
                    View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
            view.forceLayout();
            view.measure(widthSpec, heightSpec);

            mColHeightMap.put(position, view.getMeasuredHeight());
        }
        return mColHeightMap.get(position);
    }

    /**
     * Get the list of items currently used by the adapter
     */
    public List<CacheAdsWaterfall> getFlowTags() {
        return flowTags;
    }

    /** Replace the list of items */
    public void setFlowTags(List<CacheAdsWaterfall> flowTags) {
        // Keeps the caller's list itself, so later changes the caller makes to it show in this
        // adapter.
        checkNull(flowTags);
        this.flowTags = flowTags;
        // Drop the cached heights and rects so the layout is calculated again
        mColHeightMap = new SparseArray<Integer>();
        mItemRects = new ArrayList<Rect>();
    }

    private void checkNull(List<CacheAdsWaterfall> flowTags) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (flowTags == null) {
            throw new NullPointerException("FlowTag can't be null");
        }
    }

    /** Load more data */
    public void addFlowTags(List<CacheAdsWaterfall> flowTags) {
        checkNull(flowTags);
        // Appends only. Cached heights and rects stay valid, and placeBricks places just the new
        // positions from the current rect count on.
        this.flowTags.addAll(flowTags);
    }

    /**
     * Delete all items whose id matches
     *
     * @param objectId id of the items to delete
     * @return whether anything has been deleted
     */
    public boolean removeFlowTags(String objectId) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (objectId == null) {
            return false;
        }
        checkNull(flowTags);
        List<CacheAdsWaterfall> delTags = new ArrayList<CacheAdsWaterfall>();
        // First collect the required set of data
        for (CacheAdsWaterfall flowTag : flowTags) {
            if (objectId.equals(flowTag.id)) {
                delTags.add(flowTag);
            }
        }

        // Caches are dropped only when something matched. New objects replace them, so lists
        // obtained earlier keep their old contents.
        if (!delTags.isEmpty()) {
            // Drop the cached heights and rects so the layout is calculated again
            mColHeightMap = new SparseArray<Integer>();
            mItemRects = new ArrayList<Rect>();
        } else {
            // No item matches
            return false;
        }

        // Removes every element equal to one collected, so duplicates of a matching item go as
        // well.
        flowTags.removeAll(delTags);

        return true;

    }

    /** Remove all items */
    public void clearFlowTags() {
        flowTags.clear();
        // Clear the size list
        mColHeightMap = new SparseArray<Integer>();
        mItemRects = new ArrayList<Rect>();
    }

    public static final class CellHolder {
        public WaterfallGridCell cell;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The measuring cell is not a child of the grid, so the grid's onDestroy never reaches it;
        // it is destroyed here.
        if (mCreateView != null) {
            ((CellHolder) mCreateView.getTag()).cell.onDestroy();
        }

        mCreateView = null;
    }
}
