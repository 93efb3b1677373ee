/*
 * View type for group system messages, identified by schema "_default_schema_tribe_sys_msg".
 * newItemView inflates the shared system-item layout and stores a ViewHolder holding its text view
 * as the tag. convertDataToItemView wraps each message in a TribeSystemMessageChattingItem, which
 * writes into that holder.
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
 * 系统消息（群）
 *
 */
public class TribeSystemMessageChattingType extends AbstractChattingType {

	@Override
	public String getSchema() {
		return "_default_schema_tribe_sys_msg";
	}

	@Override
	public View newItemView(Context context, ViewGroup parent) {
		// Same layout as TimeChattingType, but the layout's own background and text colour are
		// kept.
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_hermes_chatting_type_system, parent, false);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.textView = (TextView) convertView.findViewById(R.id.id_text_item_hermes);

		convertView.setTag(viewHolder);

		return convertView;
	}

	public ChattingMultiItem<ImMessage> convertDataToItemView(Context context,
			ImMessage message, PresenterChat presenter, boolean isSentMessage,
			PageTrackInfo pageTrackInfo) {
		// No isSentMessage is passed, since these rows do not depend on direction.
		return new TribeSystemMessageChattingItem(context, message, type, presenter, pageTrackInfo);
	}
	
	public static class ViewHolder {
		TextView textView;
	}
}
