/*
 * Binds a list of strings to rows that show the text, an optional icon taken by position from a
 * parallel list of drawable ids, and a check mark on one selected row. Rows are recycled through a
 * ViewHolder kept in the view tag, and setSelected redraws the list so the check mark moves.
 */
package android.alibaba.support.base.adapter;

import android.alibaba.support.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterSection extends AdapterParentBase<String> {

	/**
	 * Index of the checked row; it starts at 0, so the first row shows the check mark until
	 * setSelected is called.
	 */
	private int selected;
	private ArrayList<Integer> mIconRes;
	public AdapterSection(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView.findViewById(R.id.id_item_name_textview);
			viewHolder.mTextIcon = (ImageView)convertView.findViewById(R.id.id_name_icon_item_imageview);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.id_item_selected_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String item = getItem(position);
		viewHolder.text.setText(item);
		// The icon list is read by row position, so once it is non-empty it needs an entry for
		// every row or get throws.
		if(getTextIcon() != null && !getTextIcon().isEmpty()){
			viewHolder.mTextIcon.setVisibility(View.VISIBLE);
			viewHolder.mTextIcon.setImageResource(getTextIcon().get(position));
		}else{
			viewHolder.mTextIcon.setVisibility(View.GONE);
		}
		if (position == selected) {
			viewHolder.icon.setImageResource(R.drawable.ic_checked_blue);
		} else {
			// Resource id 0 clears the image so a recycled row that was once selected does not
			// keep its check mark.
			viewHolder.icon.setImageResource(0);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView text;
		public ImageView icon;
		public ImageView mTextIcon;
	}

	public ArrayList<Integer> getTextIcon() {
		return mIconRes;
	}

	public void setTextIcon(ArrayList<Integer> iconRes) {
		this.mIconRes = iconRes;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}
}
