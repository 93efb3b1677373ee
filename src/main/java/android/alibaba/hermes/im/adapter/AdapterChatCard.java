/*
 * A list adapter for a grid of business-card options, each showing an icon resource and a name
 * from a ChatCardInfo. Rows are recycled through convertView, and a ViewHolder stored in the
 * view's tag means the lookups happen once per inflated view.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ChatCardInfo;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AdapterChatCard extends AdapterParentBase<ChatCardInfo> {

    public AdapterChatCard(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view is inflated and its looked-up views are cached in the tag; a recycled view
        // gets its holder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(getLayoutContent(), parent, false);
            holder.mItemCardIcon = (ImageView) convertView.findViewById(R.id.id_card_icon);
            holder.mItemCardName = (TextView) convertView.findViewById(R.id.id_card_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatCardInfo cardInfo = getItem(position);
        // A null item leaves the recycled view's old icon and name in place.
        if (cardInfo != null) {
            holder.mItemCardIcon.setImageResource(cardInfo.getIconID());
            holder.mItemCardName.setText(cardInfo.getName());
        }
        return convertView;
    }

    /**
     * This is public and can be overridden to supply another layout, but that layout must still
     * contain id_card_icon and id_card_name, which getView looks up.
     */
    public int getLayoutContent() {
        return R.layout.layout_hermes_business_card_grid_view_item;
    }

    static final class ViewHolder {
        ImageView mItemCardIcon;

        TextView mItemCardName;
    }
}
