/*
 * Binds a list of attachment path strings to thumbnail cells, each with a delete icon; an empty or
 * "add" entry shows an add-new placeholder instead of an image. getView tags each delete icon with
 * its row position, and onClick, registered once per inflated cell, hands that position to the
 * OnItemDeleteClickListener set through setOnItemDeleteClickListener.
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

public class AdapterMessageAttachment extends AdapterParentBase<String> implements View.OnClickListener{

    /**
     * Receives delete taps; while it is null, taps on the delete icon are ignored.
     */
    public OnItemDeleteClickListener mOnItemDeleteClickListener;

    public AdapterMessageAttachment(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.layout_item_message_attachment, parent, false);
            holder.sItemThumb = ((LoadableImageView) convertView.findViewById(R.id.id_thumb_item_message_attachment));
            holder.sItemDelete = ((ImageView) convertView.findViewById(R.id.id_delete_item_message_attachment));
            // New cells start with the delete icon hidden; only the image-loading branch makes it
            // visible.
            holder.sItemDelete.setVisibility(View.GONE);
            holder.sItemDelete.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            // A recycled cell is first reset to the ic_photo_add placeholder so no earlier image
            // shows through.
            resetViewHolder(holder);
        }

        String item = getItem(position);
        // Set on every bind, so a recycled icon reports its current position rather than the one
        // it was inflated for.
        holder.sItemDelete.setTag(position);

        if (StringUtil.isEmpty(item) || "add".equals(item)) {
            holder.sItemThumb.setDefaultImage(R.drawable.ic_photo_add_new);
            holder.sItemThumb.setBrokenImage(R.drawable.ic_photo_add_new);
            holder.sItemThumb.setEmptyImage(R.drawable.ic_photo_add_new);
            holder.sItemThumb.load(null);
            holder.sItemThumb.setBackgroundResource(R.drawable.bg_transparent);
            holder.sItemDelete.setVisibility(View.GONE);
        } else {
            // The image is loaded and the delete icon shown only when the parent's current child
            // count equals this position, e.g. position 2 while the parent holds two children;
            // otherwise the cell keeps the ic_photo_add placeholder.
            if (parent.getChildCount() == position) {
                // -1 replaces the ic_photo_add placeholders that resetViewHolder left on a reused
                // thumbnail.
                holder.sItemThumb.setDefaultImage(-1);
                holder.sItemThumb.setBrokenImage(-1);
                holder.sItemThumb.setEmptyImage(-1);
                holder.sItemThumb.load(item);
                holder.sItemThumb.setBackgroundResource(R.color.white);
                holder.sItemDelete.setVisibility(View.VISIBLE);
            } else {
                holder.sItemDelete.setVisibility(View.GONE);
                resetViewHolder(holder);
            }
        }
        return convertView;
    }

    private void resetViewHolder(ItemViewHolder holder) {
        holder.sItemThumb.setDefaultImage(R.drawable.ic_photo_add);
        holder.sItemThumb.setBrokenImage(R.drawable.ic_photo_add);
        holder.sItemThumb.setEmptyImage(R.drawable.ic_photo_add);
        holder.sItemThumb.load(null);
        holder.sItemThumb.setBackgroundResource(R.drawable.bg_transparent);
    }

    public static class ItemViewHolder {
        public LoadableImageView sItemThumb;
        public ImageView sItemDelete;
    }

    public static interface OnItemDeleteClickListener{
        public void onDelete(View view, int position);
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener l){
        this.mOnItemDeleteClickListener = l;
    }

    @Override
    public void onClick(View view) {

        // Both the id match and a non-null listener are required; the tag is the Integer position
        // stored in getView, and a missing tag drops the tap.
        if(view.getId() == R.id.id_delete_item_message_attachment && this.mOnItemDeleteClickListener != null){
            if (view.getTag() != null) {
                this.mOnItemDeleteClickListener.onDelete(view, (Integer)view.getTag());
            }
        }
    }
}
