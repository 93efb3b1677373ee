/*
 * Binds promotion message records to rows of a list view. getView inflates the notification row
 * layout only when no row is passed in for reuse. It then caches the four child views in an
 * ItemViewHolder kept as the row's tag. Finally it fills in the item's title, formatted send time,
 * content and read-status dot.
 */
package android.alibaba.hermes.msgbox.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxPromotionInfo;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnf.dex2jar0;

public class AdapterNotiMsgList extends AdapterParentBase<MessageBoxPromotionInfo> {

	/**
	 * Keeps the looked-up child views so that a reused row skips findViewById; it is stored with
	 * setTag and read back with getTag in getView.
	 */
	public static class ItemViewHolder {
		public TextView mItemMessageTitle;
		public TextView mItemMessageTime;
		public TextView mItemMessageContent;
		public ImageView mItemMessageReadStatus;
	}
	
	public AdapterNotiMsgList(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		
		ItemViewHolder holder ;
		
		// A null view means there is no row to reuse; otherwise the tag is cast to ItemViewHolder,
		// so any row handed back must have come from this method.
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
		
		MessageBoxPromotionInfo item = getItem(position);
		holder.mItemMessageTitle.setText(item.messageTitle);
		
		// TimeUtil gets the send timestamp with the date pattern yyyy/MM/dd and the time pattern
		// HH:mm; which of them, or both, ends up shown is decided inside that helper.
		String time = TimeUtil.convertDisplayMessageTime(item.msgSentTimestamp, "yyyy/MM/dd", "HH:mm");
		holder.mItemMessageTime.setText(time);
		
		holder.mItemMessageContent.setText(item.messageContent);
		
		// Both branches set a background, so a reused row never keeps the dot of the item it
		// showed before: read items get the timeline circle and unread ones the orange dot.
		if(item.readStatus){
			holder.mItemMessageReadStatus.setBackgroundResource(R.drawable.shape_circle_time_line);	
		}else{
			holder.mItemMessageReadStatus.setBackgroundResource(R.drawable.shape_orange_dot);
		}
		
		return view;
	}

}
