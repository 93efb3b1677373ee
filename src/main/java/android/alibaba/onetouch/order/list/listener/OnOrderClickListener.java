/*
 * Callback for a tap on an order row and on its status button.
 */
package android.alibaba.onetouch.order.list.listener;

import android.view.View;

public interface OnOrderClickListener {
	
	public void onItemClicked(View parent, int position);
	
	public void OnStatusButtonClick(View parent);
	
}
