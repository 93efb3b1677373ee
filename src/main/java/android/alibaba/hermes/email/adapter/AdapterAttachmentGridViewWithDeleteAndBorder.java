/*
 * A variant of the attachment grid with its own item layout, thumbnails capped at 80 dp, and a
 * delete icon that removes the path from the adapter's list. Binding always wires the delete click
 * through its private onDeleteImageAction rather than the inherited OnDeleteClickListener. A click
 * removes the path, refreshes the grid and then notifies the optional OnAttachmentChangeListener.
 * Cells with an empty path load nothing.
 */
package android.alibaba.hermes.email.adapter;

import android.alibaba.hermes.R;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;

import pnf.this_.object.does.not.Exist;

public class AdapterAttachmentGridViewWithDeleteAndBorder extends AdapterAttachmentGridView {

    private Context mContext;

    public interface OnAttachmentChangeListener {
        void onChangeDelAttachment();
    }

    private OnAttachmentChangeListener mOnAttachmentChangeListener;

    public AdapterAttachmentGridViewWithDeleteAndBorder(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Declares its own holder, hiding the parent's holder of the same name; tags set in this
     * getView are read back only as this type.
     */
    public static class ItemViewHolder {
        public LoadableImageView sItemThumb;
        public ImageView sItemDelete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        ItemViewHolder itemViewHolder;
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();

            convertView = getLayoutInflater().inflate(R.layout.item_attachment_grid_with_delete_border, null);
            itemViewHolder.sItemThumb = (LoadableImageView) convertView.findViewById(R.id.id_thumb_item_message_attachment);
            // 80 dp is converted to pixels for this screen and used as both the maximum required
            // height and the maximum required width of the thumbnail.
            int maxLength = DensityUtil.dip2px(mContext, 80.0f);
            itemViewHolder.sItemThumb.setMaxRequiredHeight(maxLength);
            itemViewHolder.sItemThumb.setMaxRequiredWidth(maxLength);
            itemViewHolder.sItemDelete = (ImageView) convertView.findViewById(R.id.id_delete_item_message_attachment);
            convertView.setTag(itemViewHolder);

        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        final String attachmentItem = getItem(position);
        // The click handler is replaced on every bind, so a recycled cell deletes the path it
        // shows now, not the one it was created for.
        onDeleteImageAction(itemViewHolder, attachmentItem);

        if (!TextUtils.isEmpty(attachmentItem)) {
            itemViewHolder.sItemThumb.load(attachmentItem);
        }

        return convertView;
    }

    private void onDeleteImageAction(final ItemViewHolder itemViewHolder, final String attachmentPath) {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        itemViewHolder.sItemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	boolean a = Exist.a();
            	Exist.b(a ? 1 : 0);
                ArrayList<String> arrayList = getArrayList();
                // Removal is by value, so with duplicate paths the first equal entry is removed,
                // which may not be this cell's. The listener fires after the list and grid are
                // updated, so it sees the new contents.
                arrayList.remove(attachmentPath);
                notifyDataSetChanged();
                if (mOnAttachmentChangeListener != null) {
                    mOnAttachmentChangeListener.onChangeDelAttachment();
                }
            }
        });
    }

    public OnAttachmentChangeListener getOnAttachmentChangeListener() {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        return mOnAttachmentChangeListener;
    }

    public void setOnAttachmentChangeListener(OnAttachmentChangeListener onAttachmentChangeListener) {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        mOnAttachmentChangeListener = onAttachmentChangeListener;
    }
}
