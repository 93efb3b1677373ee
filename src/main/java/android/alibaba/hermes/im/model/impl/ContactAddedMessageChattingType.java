/*
 * Builds the layout for contact-added system rows and wraps each message in a
 * ContactAddedMessageChattingItem carrying this type's number. newItemView creates the view and
 * stores a holder in its tag. The item's bindToView later reads that holder back, so both must use
 * the same ViewHolder class.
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
 * Multi-View ViewType
 */
public class ContactAddedMessageChattingType extends AbstractChattingType {

	@Override
	public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat,
	                                               boolean showSenderName, PageTrackInfo pageTrackInfo) {
		return new ContactAddedMessageChattingItem(context, data, getType(), presenterChat, pageTrackInfo);
	}

	@Override
	public String getSchema() {
		return "_default_schema_contact_add";
	}

	@Override
	public View newItemView(Context context, ViewGroup parent) {

		// Passing the parent without attaching lets the inflater apply the parent's layout params
		// while the list adds the view itself.
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_contact_msg, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.textView = (TextView) convertView.findViewById(R.id.id_text_item_hermes);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Caches the text view so that binding does not repeat findViewById.
	 */
	public static class ViewHolder {
		TextView textView;
	}
}
