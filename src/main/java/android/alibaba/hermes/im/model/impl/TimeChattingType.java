/*
 * Builds the row view for a chat timestamp and turns each message of this type into a
 * TimeChattingItem. newItemView inflates the layout that the group system-message type also uses.
 * It strips that layout's background and sets the color_value_9 text colour, then stores a
 * ViewHolder with the single text view as the view's tag.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 时间
 * 
 */
public class TimeChattingType extends AbstractChattingType {

	@Override
	public String getSchema() {
		return "_default_schema_time";
	}

	@Override
	public View newItemView(Context context, ViewGroup parent) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_hermes_chatting_type_system, parent, false);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.textView = (TextView) convertView.findViewById(R.id.id_text_item_hermes);
		// Resource 0 removes the layout's background, so time rows show plain text while group
		// system rows on the same layout keep it.
		viewHolder.textView.setBackgroundResource(0);
		viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_value_9));
		
		convertView.setTag(viewHolder);
		
		return convertView;
	}

	public ChattingMultiItem<ImMessage> convertDataToItemView(Context context,
			ImMessage message, PresenterChat presenter,
			boolean isSentMessage, PageTrackInfo pageTrackInfo) {
		// type is the inherited view-type field, passed on so the item reports the same type that
		// created its view.
		return new TimeChattingItem(context, message, type, presenter,
				 pageTrackInfo);
	}
	
	public static class ViewHolder {
		TextView textView;
	}
}
