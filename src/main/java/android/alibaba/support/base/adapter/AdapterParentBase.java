package android.alibaba.support.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base list adapter over one list of items. Subclasses build the rows in getView.
 */
public abstract class AdapterParentBase<T> extends BaseAdapter {

    public Context mContext;
    protected ArrayList<T> mArrayList;

    public AdapterParentBase(Context context) {
        mArrayList = new ArrayList<T>();
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, since setArrayList may store null.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public T getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list instead of a copy, so later changes to that list show after the next
     * notify.
     */
    public void setArrayList(ArrayList<T> arrayList) {
        this.mArrayList = arrayList;
        notifyDataSetChanged();
    }

    public ArrayList<T> getArrayList() {
        return mArrayList;
    }

    /**
     * Appends the items to the current list and refreshes.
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

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }
}
