/*
 * Binds product card info to rows showing a thumbnail, a title, a price line, a minimum order line
 * and a quantity-needed line. Each text line is assembled in the shared StringBuilder sb, copied
 * into the shared SpannableStringBuilder builder, and colored over a range whose boundary is kept
 * in the field index. Both buffers are reused across lines and rows, so every block in getView
 * clears them before building. A line is hidden when its source fields are empty.
 */
package android.alibaba.hermes.email.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.email.sdk.pojo.ProductCardInfo;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterProductCard extends AdapterParentBase<ProductCardInfo> {

    /**
     * Boundary of the colored part of the line being built; it is reassigned for each line.
     */
    private int index = 0;
    private StringBuilder sb = new StringBuilder();
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    public AdapterProductCard(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_product_card_message_detail, null);
            holder.mItemProductThumb = (LoadableImageView)convertView.findViewById(R.id.id_iv_product);
            holder.mItemProductName = (TextView)convertView.findViewById(R.id.id_tv_product_title);
            holder.mItemProductPrice = (TextView)convertView.findViewById(R.id.id_tv_product_price);
            holder.mItemProductUnit = (TextView)convertView.findViewById(R.id.id_tv_product_unit);
            holder.mItemProductQuantityNew = (TextView)convertView.findViewById(R.id.id_tv_product_quantity_new);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        ProductCardInfo item = getItem(position);
        // For a null item the row's views are left as they were.
        if (item != null) {
            if (!TextUtils.isEmpty(item.imageUrl)) {
                holder.mItemProductThumb.load(item.imageUrl);
            } else {
                // An empty URL still calls load, with null, rather than skipping the thumbnail.
                holder.mItemProductThumb.load(null);
            }
            holder.mItemProductName.setText(item.productName);
            // The price line is hidden only when both currency and price range are empty; a unit
            // alone does not show it.
            if (TextUtils.isEmpty(item.currencyName) && TextUtils.isEmpty(item.priceRange)) {
                holder.mItemProductPrice.setVisibility(View.GONE);
            } else {
                sb.setLength(0);
                builder.clear();
                if (!TextUtils.isEmpty(item.currencyName)) {
                    sb.append(item.currencyName);
                    sb.append(" ");
                }
                if (!TextUtils.isEmpty(item.priceRange)) {
                    sb.append(item.priceRange);
                    sb.append(" ");
                }
                // index marks the end of currency and range, e.g. "USD 1.0-2.0 " gives 12, so in
                // "USD 1.0-2.0 Pieces" the orange span covers the first 12 characters and leaves
                // the unit in the default color.
                index = sb.length();
                if (!TextUtils.isEmpty(item.priceUnit)) {
                    sb.append(item.priceUnit);
                }
                builder.append(sb);
                // SPAN_EXCLUSIVE_INCLUSIVE would let text inserted at the span's end take the
                // color, but nothing is appended to builder after the span is set.
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.bg_orange_common)), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.mItemProductPrice.setVisibility(View.VISIBLE);
                holder.mItemProductPrice.setText(builder);
            }
            if (!TextUtils.isEmpty(item.minimumOrder)) {
                // Clearing here is needed because builder still holds the price line's text and
                // span.
                builder.clear();
                sb.setLength(0);
                sb.append(item.minimumOrder);
                sb.append(" ");
                // For a minimumOrder of "100" this gives index 4, so "100 " takes color_value_3
                // and the unit after it does not.
                index = sb.length();
                if (!TextUtils.isEmpty(item.priceUnit)) {
                    sb.append(item.priceUnit);
                }
                builder.append(sb);
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_value_3)), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.mItemProductUnit.setVisibility(View.VISIBLE);
                holder.mItemProductUnit.setText(builder);
            } else {
                holder.mItemProductUnit.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.quantityNeeded)) {
                builder.clear();
                sb.setLength(0);
                String tip = mContext.getString(R.string.inquiries_detail_quantity_needed) + " ";
                sb.append(tip);
                // Here index is the start of the colored range: the label and its trailing space
                // stay plain, and the span runs from index to the end of sb, over the quantity and
                // the unit.
                index = tip.length();
                if (!TextUtils.isEmpty(item.quantityNeeded)) {
                    sb.append(item.quantityNeeded);
                    sb.append(" ");
                }
                if (!TextUtils.isEmpty(item.priceUnit)) {
                    sb.append(item.priceUnit);
                }
                builder.append(sb);
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_value_3)), index, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (!TextUtils.isEmpty(item.quantityNeeded)) {
                    holder.mItemProductQuantityNew.setText(builder);
                    holder.mItemProductQuantityNew.setVisibility(View.VISIBLE);
                } else {
                    holder.mItemProductQuantityNew.setVisibility(View.GONE);
                }
            } else {
                holder.mItemProductQuantityNew.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public static class ItemViewHolder {
        public TextView mItemProductName;
        public LoadableImageView mItemProductThumb;
        public TextView mItemProductPrice;
        public TextView mItemProductUnit;
        public TextView mItemProductQuantityNew;
    }
}
