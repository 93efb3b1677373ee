/*
 * Generic base for expandable list adapters that keeps the group items of type T in mArrayList,
 * with P as the child type. By default it reports no children and returns null for children and
 * views, so subclasses override the child and view methods they need.
 */
package android.alibaba.support.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

public class AdapterExpandableParentBase<T,P> extends BaseExpandableListAdapter {

    public Context mContext;
    /**
     * May become null through setArrayList, in which case getGroupCount reports 0.
     */
    protected ArrayList<T> mArrayList;

    public AdapterExpandableParentBase(Context context) {
        mArrayList = new ArrayList<T>();
        this.mContext = context;
    }
    
    public Context getContext(){
        return mContext;
    }

	@Override
	public int getGroupCount() {
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public T getGroup(int groupPosition) {
		return mArrayList.get(groupPosition);
	}

	@Override
	public P getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public void setArrayList(ArrayList<T> arrayList){
		// Keeps a reference to the caller's list rather than a copy, so later changes to that list
		// show up after the next refresh.
		this.mArrayList = arrayList;
		notifyDataSetChanged();
	}
    
    /**
     * Built from the stored context on each call.
     */
    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

}
