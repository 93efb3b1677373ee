/*
 * Binds trade assurance message records to list rows with the same notification row layout, view
 * ids and read-dot drawables as the promotion adapter. getView inflates a row only when none is
 * passed in for reuse and caches its child views in an ItemViewHolder kept as the row's tag. It
 * then fills in the title, send time, content and read state for the item at the given position.
 */
package android.alibaba.hermes.msgbox.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxTradeAssuranceInfo;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnf.dex2jar0;

public class AdapterNotiTradeAssuranceInfoList extends AdapterParentBase<MessageBoxTradeAssuranceInfo> {

	/**
	 * Caches the row's child views so a reused row avoids repeated lookups; getView attaches it as
	 * the view tag.
	 */
	public static class ItemViewHolder {
		public TextView mItemMessageTitle;
		public TextView mItemMessageTime;
		public TextView mItemMessageContent;
		public ImageView mItemMessageReadStatus;
	}
	
	public AdapterNotiTradeAssuranceInfoList(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		
		ItemViewHolder holder ;
		
		// Reuse relies on every reused row carrying an ItemViewHolder tag, which holds only when
		// the row was created by this method.
		if(view == null){
			view = getLayoutInflater().inflate(R.layout.item_msg_notification, null);
			holder = new ItemViewHolder();
			
			holder.mItemMessageTitle = (TextView) view.findViewById(R.id.id_title_item_msg_notification);
			holder.mItemMessageTime = (TextView) view.findViewById(R.id.id_time_item_msg_notification);
			holder.mItemMessageContent = (TextView) view.findViewById(R.id.id_content_item_msg_notification);
			holder.mItemMessageReadStatus = (ImageView) view.findViewById(R.id.id_timeline_dot_item_msg_notification);
			
			view.setTag(holder);
		}else{
			holder = (ItemViewHolder) view.getTag();
		}
		
		MessageBoxTradeAssuranceInfo item = getItem(position);
		holder.mItemMessageTitle.setText(item.messageTitle);
		
		// The timestamp is formatted by TimeUtil from a date pattern and a separate time pattern,
		// in the same way as the promotion list.
		String time = TimeUtil.convertDisplayMessageTime(item.msgSentTimestamp, "yyyy/MM/dd", "HH:mm");
		holder.mItemMessageTime.setText(time);
		
		holder.mItemMessageContent.setText(item.messageContent);
		
		// Every call sets the dot background explicitly, so a reused row never shows a stale read
		// state.
		if(item.readStatus){
			holder.mItemMessageReadStatus.setBackgroundResource(R.drawable.shape_circle_time_line);	
		}else{
			holder.mItemMessageReadStatus.setBackgroundResource(R.drawable.shape_orange_dot);
		}
		
		return view;
	}

}
