/*
 * Binds a grid of attachment slots, one path string per cell. A non-empty path loads its image and
 * shows a delete icon. An empty path shows an add-photo placeholder with the delete icon hidden.
 * On every bind, an optional OnDeleteClickListener receives the cell's holder and path, so the
 * caller can wire up the delete icon itself.
 */
package android.alibaba.hermes.email.adapter;

import android.alibaba.hermes.R;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

import pnf.this_.object.does.not.Exist;

public class AdapterAttachmentGridView extends AdapterParentBase<String> {
    private OnDeleteClickListener mOnDeleteClickListener;

    /**
     * Called on each bind rather than on a click, so a call does not mean anything was deleted.
     */
    public interface OnDeleteClickListener {
        void onDeleteImageAction(ItemViewHolder itemViewHolder, String attachmentPath);
    }

    public static class ItemViewHolder {
        public LoadableImageView sItemThumb;
        public ImageView sItemDelete;
    }

    public AdapterAttachmentGridView(Context context) {
        super(context);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        this.mOnDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        ItemViewHolder itemViewHolder;

        // The first use of a cell inflates the layout and keeps its two views in a holder stored
        // as the view tag; recycled cells get the holder back from the tag.
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();

            convertView = getLayoutInflater().inflate(R.layout.item_suggestion_attachment_image_grid, null);
            itemViewHolder.sItemThumb = (LoadableImageView) convertView.findViewById(R.id.id_item_attachment_image);
            itemViewHolder.sItemDelete = (ImageView) convertView.findViewById(R.id.id_item_suggestion_attachment_delete);

            convertView.setTag(itemViewHolder);

        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        String attachmentItem = getItem(position);
        if (mOnDeleteClickListener != null) {
            mOnDeleteClickListener.onDeleteImageAction(itemViewHolder, attachmentItem);
        }

        if (!TextUtils.isEmpty(attachmentItem)) {
            // The placeholders are reset here because a recycled cell may still carry the
            // add-photo images from when it showed an empty slot.
            itemViewHolder.sItemThumb.setDefaultImage(-1);
            itemViewHolder.sItemThumb.setBrokenImage(-1);
            itemViewHolder.sItemThumb.setEmptyImage(-1);
            itemViewHolder.sItemThumb.load(attachmentItem);
            itemViewHolder.sItemThumb.setBackgroundResource(R.color.white);
            itemViewHolder.sItemDelete.setVisibility(View.VISIBLE);

        } else {
            itemViewHolder.sItemThumb.setDefaultImage(R.drawable.ic_photo_add_new);
            itemViewHolder.sItemThumb.setBrokenImage(R.drawable.ic_photo_add_new);
            itemViewHolder.sItemThumb.setEmptyImage(R.drawable.ic_photo_add_new);
            // The URL is cleared before loading because this holder may have shown another
            // position's image.
            itemViewHolder.sItemThumb.setUrl(null);
            itemViewHolder.sItemThumb.load(attachmentItem);
            itemViewHolder.sItemThumb.setBackgroundResource(R.color.white);
            itemViewHolder.sItemDelete.setVisibility(View.GONE);
        }

        return convertView;
    }
}
