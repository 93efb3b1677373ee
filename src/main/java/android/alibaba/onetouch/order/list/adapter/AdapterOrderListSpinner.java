/*
 * Backs a Spinner that lists order states with their counts, using two layouts: a compact one for
 * the closed spinner and a list row for the open dropdown. Each row reads the stateName and
 * stateCount of the OrderStatus at its position. Views are reused only when their String tag
 * matches the kind being drawn, so a view of the wrong kind is inflated again rather than filled
 * in.
 */
package android.alibaba.onetouch.order.list.adapter;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderStatus;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterOrderListSpinner extends AdapterParentBase<OrderStatus> {
	
	private Spinner mSpinner;
	public ArrayList<String> mOrderNumber;
	
	public AdapterOrderListSpinner(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor creates mOrderNumber and keeps the Spinner; the one-argument form
	 * leaves both null.
	 */
	public AdapterOrderListSpinner(Context context, Spinner spinner) {
		super(context);
		mOrderNumber = new ArrayList<String>();
		mSpinner = spinner;
	}
	/**
	 * Index of the selected state; it changes only through setSelected.
	 */
	private int selected = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The tag check stops a dropdown row from being reused as the closed view; on a mismatch a
		// fresh view is inflated and tagged.
		if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
			convertView = getLayoutInflater().inflate(R.layout.order_list_item_selector_section_action_bar_md, parent, false);
			convertView.setTag("NON_DROPDOWN");
		}

		// A new holder is built on every call and is not stored on the view, because the view's
		// tag already holds the layout marker string.
		OrdoerListViewHolder tempHolder = new OrdoerListViewHolder();
		tempHolder.text = (TextView) convertView.findViewById(R.id.id_item_name_textview);
		tempHolder.mNumber = (TextView) convertView.findViewById(R.id.id_number_textView);

		// Seller-style apps show a different spinner image; either way the chosen icon is made
		// visible.
		if (AppTypeHelper.isSellerAppStyle()) {
			tempHolder.icon = (ImageView) convertView.findViewById(R.id.id_spinner_image_seller);
			tempHolder.icon.setVisibility(View.VISIBLE);
		} else {
			tempHolder.icon = (ImageView) convertView.findViewById(R.id.id_spinner_image);
			tempHolder.icon.setVisibility(View.VISIBLE);
		}

		OrderStatus item = getItem(position);
		tempHolder.text.setText(item.stateName);
		// A zero count hides the badge rather than showing "0".
		if (item.stateCount == 0) {
			tempHolder.mNumber.setVisibility(View.GONE);
		} else {
			tempHolder.mNumber.setVisibility(View.VISIBLE);
			tempHolder.mNumber.setText(item.stateCount + "");
		}

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
			 convertView = getLayoutInflater().inflate(R.layout.order_list_item_selector_section_md, parent, false);
			 convertView.setTag("DROPDOWN");
		 }

		final TextView number = (TextView)convertView.findViewById(R.id.id_number_textView);
		TextView t = (TextView)convertView.findViewById(R.id.id_item_name_textview);
		
		OrderStatus item = getItem(position);
		t.setText(item.stateName);

		// The badge is shown only when the position is not 0 and the count is not 0; for example,
		// position 0 with count 5 stays hidden, because the count branch sets the text without
		// making it visible again.
		if (position == 0) {
			number.setVisibility(View.GONE);
		} else {
			number.setVisibility(View.VISIBLE);
		}

		if (item.stateCount == 0) {
			number.setVisibility(View.GONE);
		} else {
			number.setText("" + item.stateCount);
		}
		return convertView;
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * Stores the index and asks the adapter to redraw its views.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}
	
	static class OrdoerListViewHolder {
		public ImageView icon;
		public ImageView mTextIcon;
		public TextView mNumber;
		public TextView text;
	}
}
