package com.alibaba.intl.android.material.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * Base RecyclerView adapter over one list of items. Holders find their views once in
 * createViewHolderAction and fill them in bindViewHolderAction; a tap or long press on a row goes
 * to the OnItemClickListener with the row's position in the list.
 */
public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<RecyclerViewBaseAdapter<T>.ViewHolder> {

    protected Context mContext;
    protected ArrayList<T> mArrayList;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;

    public RecyclerViewBaseAdapter(Context context) {
        mContext = context;
        mArrayList = new ArrayList<T>();
    }

    public Context getContext() {
        return mContext;
    }

    protected LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        return mLayoutInflater;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mBindPosition = position;
        holder.bindViewHolderAction(position);
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    /**
     * The item at position, or null when the position is outside the list.
     */
    public T getItem(int position) {
        if (mArrayList == null || position < 0 || position >= mArrayList.size()) {
            return null;
        }
        return mArrayList.get(position);
    }

    /**
     * Keeps the caller's list instead of a copy and refreshes.
     */
    public void setArrayList(ArrayList<T> arrayList) {
        mArrayList = arrayList;
        notifyDataSetChanged();
    }

    public ArrayList<T> getArrayList() {
        return mArrayList;
    }

    /**
     * Appends a page of items and refreshes.
     */
    public void addArrayList(ArrayList<T> arrayList) {
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        if (mArrayList == null) {
            mArrayList = new ArrayList<T>();
        }
        mArrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Clears the items and refreshes, e.g. before a list is loaded again from its first page.
     */
    public void removeAll() {
        if (mArrayList != null) {
            mArrayList.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        int mBindPosition = RecyclerView.NO_POSITION;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            createViewHolderAction(itemView);
        }

        /**
         * Finds the row's views; called once when the holder is made.
         */
        protected abstract void createViewHolderAction(View view);

        /**
         * Fills the row with the item at position.
         */
        public abstract void bindViewHolderAction(int position);

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null && mBindPosition != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, mBindPosition);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null && mBindPosition != RecyclerView.NO_POSITION) {
                return mOnItemClickListener.onItemLongClick(v, mBindPosition);
            }
            return false;
        }
    }
}
