/*
 * Base for waterfall grid adapters. Subclasses supply the cell views and the item heights. This
 * class holds the per-position rects that the grid view appends as it places items, the height
 * cache that subclasses fill, and the click type handed to cells. The public getView passes the
 * shared inflater on to the abstract four-argument version. onDestroy drops the grid reference and
 * empties both caches, so the grid must place the items again before their rects are read.
 */
package com.alibaba.intl.android.picture.widget.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for the waterfall grid. It keeps the laid-out item rects, the
 * measured item heights and a click type that is handed on to the cells.
 */
@SuppressLint("UseSparseArrays")
public abstract class AbsWaterfallAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context mContext;

	/**
	 * Measured height keyed by item position. Subclasses fill it on demand and replace it whenever
	 * the item list changes.
	 */
	protected SparseArray<Integer> mColHeightMap = new SparseArray<Integer>();
    protected int mClickType = 1;

	protected WaterfallGridView mWaterfallGridView;
	protected List<Rect> mItemRects;

	public AbsWaterfallAdapter(Context context, WaterfallGridView gridView) {
		this.mWaterfallGridView = gridView;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mItemRects = new ArrayList<Rect>();

		// Only the application context is kept, so getContext never hands back the caller's own
		// context.
		mContext = context.getApplicationContext();
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		return getView(mInflater, position, convertView, parent);
	}


	public List<Rect> getItemRects() {
		return mItemRects;
	}

	public void setItemRect(int position, Rect itemRect) {
		// Inserts at position and shifts any later rects. Position must lie between 0 and the
		// current size. The grid view appends in ascending order, so each rect ends up at its own
		// index.
		mItemRects.add(position, itemRect);
	}

	public Context getContext() {
		return mContext;
	}

	protected abstract View getView(final LayoutInflater mInflater,
			final int position, final View convertView, final ViewGroup parent);

	/** Returns the height of the item at the given position */
	public abstract int getItemHeight(int position);

	protected WaterfallGridView getWaterfallGridView() {
		return mWaterfallGridView;
	}

	public void onDestroy() {
		mWaterfallGridView = null;
		mItemRects.clear();
		mColHeightMap.clear();
	}

    public void setClickType(int clickType) {
        mClickType = clickType;
    }
}
