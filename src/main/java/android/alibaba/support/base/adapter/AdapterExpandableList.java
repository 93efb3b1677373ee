/*
 * Expandable list adapter over ItemExpandList groups, whose childs lists supply the child rows,
 * with one highlighted selection. Group and child rows share one layout built by generateView,
 * which shows a title, an optional icon and a check mark. The selection is held in curGroupPos and
 * curChildPos, where a child position of -1 means the group row itself is selected. The setSelect
 * methods change the selection and refresh the list.
 */
package android.alibaba.support.base.adapter;

import android.alibaba.support.R;
import android.alibaba.support.base.model.ItemExpandList;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdapterExpandableList extends BaseExpandableListAdapter{
	
	/**
	 * setDatas replaces the contents without calling notifyDataSetChanged, so callers must refresh
	 * the list themselves.
	 */
	protected ArrayList<ItemExpandList> mList = new ArrayList<ItemExpandList>();
	static class ViewHolder{
		public TextView titleTV;
		public ImageView titleIconIV;
		public ImageView selectIconIV;
		public TextView segTV;
		
	}
	
	/**
	 * Child position meaning no child: passed for group rows, and stored in curChildPos when a
	 * whole group is selected.
	 */
	private final int POSITION_INVALID = -1;
	/**
	 * Starts with group 0 selected as a whole.
	 */
	public int curGroupPos = 0,curChildPos = -1;
	public Context mContext;
	
	public AdapterExpandableList(Context context){
		this.mContext = context;
	}
	
	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null childs list reports no children.
		return mList.get(groupPosition).childs == null ? 0 : mList.get(groupPosition).childs.size();
	}

	@Override
	public ItemExpandList getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public ItemExpandList getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, and ids are declared unstable.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)  {
		return generateView(getGroup(groupPosition),convertView,parent,true,groupPosition,POSITION_INVALID);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return generateView(getChild(groupPosition, childPosition),convertView,parent,false,groupPosition,childPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public View generateView(ItemExpandList itemData,View convertView, ViewGroup parent,boolean isGroup,int groupPosition,int childPosition){
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated without a parent, so the layout root's layout parameters are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_item_selector_section,null);
			holder.titleTV = (TextView) convertView.findViewById(R.id.id_item_name_textview);
			holder.titleIconIV = (ImageView) convertView.findViewById(R.id.id_name_icon_item_imageview);
			holder.selectIconIV = (ImageView) convertView.findViewById(R.id.id_item_selected_icon);
			holder.segTV = (TextView) convertView.findViewById(R.id.id_seg_item_tv);
			// The check image is set once per inflated view; only its visibility changes on each
			// bind.
			holder.selectIconIV.setImageResource(R.drawable.ic_checked_blue);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An icon shows only for a positive resource id; without one, a group row drops the icon
		// space (GONE) while a child row keeps it (INVISIBLE).
		if(itemData.imageId > 0){
			holder.titleIconIV.setVisibility(View.VISIBLE);
			holder.titleIconIV.setImageResource(itemData.imageId);
		}else{
			if(isGroup){
				holder.titleIconIV.setVisibility(View.GONE);
			}else{
				holder.titleIconIV.setVisibility(View.INVISIBLE);
			}
		}
		if(isGroup){
			holder.segTV.setVisibility(View.GONE);
			// After setSelectGroupPositionDisplay(2), group 2 shows the mark; after
			// setSelectChildPositionDisplay(2, 0) it does not, and child 0 of group 2 shows it
			// instead.
			if(curGroupPos == groupPosition && curChildPos ==  POSITION_INVALID){
				holder.selectIconIV.setVisibility(View.VISIBLE);
			}else{
				holder.selectIconIV.setVisibility(View.GONE);
			}
		}else{
			// Child rows keep the segment view's space, while group rows remove it.
			holder.segTV.setVisibility(View.INVISIBLE);
			if((curGroupPos == groupPosition && curChildPos == childPosition)){
				holder.selectIconIV.setVisibility(View.VISIBLE);
			}else{
				holder.selectIconIV.setVisibility(View.GONE);
			}
		}
		
		if(!TextUtils.isEmpty(itemData.title)){
			holder.titleTV.setText(itemData.title);
		}else{
			holder.titleTV.setText("");
		}
		return convertView;
	}
	
	/**
	 * Copies the given items into the existing list; null just empties it.
	 */
	public void setDatas(List<ItemExpandList> datas){
		if(mList == null){
			mList = new ArrayList<ItemExpandList>();
		}
		mList.clear();
		if(datas != null){
			mList.addAll(datas);
		}
	}
	
	public void setSelectGroupPositionDisplay(int pos){
		curGroupPos = pos;
		curChildPos = POSITION_INVALID;
		notifyDataSetChanged();
	}
	
	public void setSelectChildPositionDisplay(int groupPos,int childPos){
		curGroupPos = groupPos;
		curChildPos = childPos;
		notifyDataSetChanged();
	}
	
	public int getCurValidGroupPostion(){
		return curGroupPos;
	}
	
	public int getCurValidChildPostion(){
		return curChildPos;
	}
	
	
}
