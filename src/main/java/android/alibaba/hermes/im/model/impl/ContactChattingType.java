/*
 * Builds the shared chat row: avatar, status flag, progress, unread marker, sender name and tag
 * text from one layout, plus a content view that each subclass supplies. The holder stored in the
 * row's tag gathers these references for later binding. The content view gets a fixed id so the
 * tag text can be laid out relative to it.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ContactChattingType extends AbstractChattingType {
	@Override
	public View newItemView(Context context, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout convertView = (RelativeLayout) inflater.inflate(R.layout.item_hermes_chatting, parent, false);

		ContactsChattingItemViewHolder holder = new ContactsChattingItemViewHolder();
		holder.avatar = (StateCircleImageView) convertView.findViewById(R.id.id_avator_item_hermes_chatting);

		// The row is passed in as the parent only for context; this method adds the returned view
		// itself, so a subclass must not attach it, or addView fails because the child already has
		// a parent.
		holder.view = onCreateView(context, inflater, convertView);

		// Every subclass's content view gets this same id, which the layout rules below rely on.
		holder.view.setId(R.id.id_contact_content_hermes_chatting_item);

		holder.flag = convertView.findViewById(R.id.id_flag_item_hermes_chatting);
		holder.progressBar = convertView.findViewById(R.id.id_progress_item_hermes_chatting);
		holder.unread = convertView.findViewById(R.id.id_unread_item_hermes_chatting);
		holder.senderName = (TextView) convertView.findViewById(R.id.id_sender_name_item_hermes_chatting);
		holder.mTagText = (TextView) convertView.findViewById(R.id.id_tag_item_hermes_chatting);

		convertView.addView(holder.view);

		// place the tag text below the content view, aligned to its left edge
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mTagText.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, holder.view.getId());
		lp.addRule(RelativeLayout.ALIGN_LEFT, holder.view.getId());

		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * This must return a new view that is not attached to any parent, and never null, because its
	 * id is set right after it returns.
	 */
	protected abstract View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent);

	public static class ContactsChattingItemViewHolder {
		StateCircleImageView avatar;
		View flag;
		View progressBar;
		View unread;
		TextView senderName;
		TextView mTagText;

		View view;
	}
}
