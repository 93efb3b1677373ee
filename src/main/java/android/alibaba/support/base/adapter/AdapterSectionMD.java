/*
 * Spinner adapter that shows the item text in the closed spinner and a different row layout in the
 * drop-down list. String tags on the inflated views tell the two kinds apart, so a view built for
 * one mode is never reused for the other.
 */
package android.alibaba.support.base.adapter;

import android.alibaba.support.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter for spinner's section.
 */
public class AdapterSectionMD extends AdapterSection {

	/**
	 * Kept apart from the parent's selected index; setSelected here writes only this field before
	 * redrawing.
	 */
	private int selected;


	public AdapterSectionMD(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null || !v.getTag().toString().equals("NON_DROPDOWN")) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_selector_section_action_bar_md, parent, false);
			v.setTag("NON_DROPDOWN");
		}

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.text = (TextView) v.findViewById(R.id.id_item_name_textview);

		String item = getItem(position);
		viewHolder.text.setText(item);
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null || !v.getTag().toString().equals("DROPDOWN")) {
			v = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_md, parent, false);
			v.setTag("DROPDOWN");
		}
		TextView textView = (TextView) v.findViewById(R.id.id_item_name_textview);
		textView.setText(getTitle(position));
		return v;
	}

	private String getTitle(int position) {
		// Out-of-range positions such as -1 or the list size yield an empty title instead of
		// throwing.
		return position >= 0 && position < getArrayList().size() ? getArrayList().get(position) : "";
	}

	@Override
	public int getSelected() {
		return selected;
	}

	@Override
	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

}
