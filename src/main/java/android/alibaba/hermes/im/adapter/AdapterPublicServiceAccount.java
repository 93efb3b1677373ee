/*
 * Shows public service accounts in a list, one icon and title per row. A new row is inflated only
 * when there is no recycled view to reuse. Its two views are cached in an ItemViewHolder stored in
 * the row's tag, and each call refills them from the item at the position.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.sdk.pojo.PublicServiceAccount;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterPublicServiceAccount extends AdapterParentBase<PublicServiceAccount> {

    public AdapterPublicServiceAccount(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder viewHolder;
        // The holder is created once per inflated row. Later calls get it back from the tag
        // instead of searching the view tree again.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate( R.layout.item_public_service_account, null);
            viewHolder = new ItemViewHolder();
            viewHolder.mItemMessageIcon = (LoadableImageView) convertView
                    .findViewById(R.id.id_icon_item_message_box);
            viewHolder.mItemMessageTitle = (TextView) convertView
                    .findViewById(R.id.id_title_item_message_box);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        final PublicServiceAccount item = getItem(position);
        // A null item skips binding, so a reused row keeps whatever it showed before.
        if (item != null) {
            // Without image info the icon is loaded with null instead of a URL.
            if (null != item.iconImgInfo) {
                viewHolder.mItemMessageIcon.load(item.iconImgInfo.imgUrl);
            } else {
                viewHolder.mItemMessageIcon.load(null);
            }
            viewHolder.mItemMessageTitle.setText(item.typeName);
        }
        return convertView;
    }

    /**
     * Caches the row's icon and title views between binds.
     */
    static final class ItemViewHolder {
        public LoadableImageView mItemMessageIcon;
        public TextView          mItemMessageTitle;
    }
}
