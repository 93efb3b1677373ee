package com.alibaba.intl.android.material.recyclerview.listener;

import android.view.View;

/**
 * Click and long click on a row of a RecyclerViewBaseAdapter; position is the item's index in the
 * adapter's list.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);

    boolean onItemLongClick(View view, int position);
}
