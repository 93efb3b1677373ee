/*
 * Grid adapter for message attachment thumbnails built from string items, where an empty string or
 * "add" stands for an add-photo cell. Views are reused through a holder stored in the view's tag.
 * Each bind either shows the add placeholder, loads the image named by the item string, or resets
 * the cell to a plain placeholder.
 */
package android.alibaba.hermes.email.adapter;

import android.alibaba.hermes.R;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

import unnamed.StringUtil;

public class AdapterMessageAttach extends AdapterParentBase<String> {
	
	public AdapterMessageAttach(Context mContext) {
		super(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.layout_item_message_attachment, null);
			itemViewHolder.sItemThumb = (LoadableImageView) convertView.findViewById(R.id.id_thumb_item_message_attachment);
			itemViewHolder.sItemDelete = (ImageView) convertView.findViewById(R.id.id_delete_item_message_attachment);
			// The delete icon is hidden once at creation and never shown again by this adapter.
			itemViewHolder.sItemDelete.setVisibility(View.GONE);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
			// A reused view is reset first, so a previous image does not linger.
			resetViewHolder(itemViewHolder);
		}
		String item = getItem(position);
		// Empty or "add" items use ic_photo_add_new for the default, broken and empty states and
		// load nothing.
		if (StringUtil.isEmpty(item) || "add".equals(item)) {
			itemViewHolder.sItemThumb.setDefaultImage(R.drawable.ic_photo_add_new);
			itemViewHolder.sItemThumb.setBrokenImage(R.drawable.ic_photo_add_new);
			itemViewHolder.sItemThumb.setEmptyImage(R.drawable.ic_photo_add_new);
			itemViewHolder.sItemThumb.load(null);
			itemViewHolder.sItemThumb.setBackgroundResource(R.drawable.bg_transparent);
		} else {
			// The image loads only when the parent's child count equals this position, as when the
			// cell is being laid out as the next new child. For example, position 2 loads only
			// while the parent holds 2 children; any other call resets the cell instead.
			if (parent.getChildCount() == position) {
				itemViewHolder.sItemThumb.setDefaultImage(-1);
				itemViewHolder.sItemThumb.setBrokenImage(-1);
				itemViewHolder.sItemThumb.setEmptyImage(-1);
				itemViewHolder.sItemThumb.load(item);
				itemViewHolder.sItemThumb.setBackgroundResource(R.color.white);
			} else {
				resetViewHolder(itemViewHolder);
			}
		}
		return convertView;
	}

	public static class ItemViewHolder {
		public LoadableImageView sItemThumb;
		public ImageView sItemDelete;
	}
	
	/**
	 * Restores the ic_photo_add placeholder in all three states, clears the load and makes the
	 * background transparent.
	 */
	private void resetViewHolder(ItemViewHolder viewHolder) {
		viewHolder.sItemThumb.setDefaultImage(R.drawable.ic_photo_add);
		viewHolder.sItemThumb.setBrokenImage(R.drawable.ic_photo_add);
		viewHolder.sItemThumb.setEmptyImage(R.drawable.ic_photo_add);
		viewHolder.sItemThumb.load(null);
		viewHolder.sItemThumb.setBackgroundResource(R.drawable.bg_transparent);
	}
	
	
}
