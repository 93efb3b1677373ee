/*
 * Shows privacy name/value pairs in a list and lines up the value column by giving every name view
 * the same width. formatLayout finds the longest name and measures its pixel width at the name
 * view's text size. It stores that width in mMaxWidth and refreshes the list. getView then applies
 * the width to each row and shows a divider on every row except the first. Until formatLayout
 * runs, names keep their natural width.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.PrivacyContent;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterPrivacyContent extends AdapterParentBase<PrivacyContent.ItemPrivacyContent> {

    /**
     * Pixel width of the longest name, or zero while nothing has been measured.
     */
    private int mMaxWidth;

    public AdapterPrivacyContent(Context context) {
        super(context);
    }

    public void formatLayout(Activity context) {
        if (isEmpty()) {
            return;
        }

        // "Longest" means the most characters, not the widest text. Because the comparison is
        // strict, ties keep the earliest name, and null or empty names are skipped.
        int maxLength = 0;
        int length = mArrayList.size();
        String longStr = "";
        for (int i = 0; i < length; i++) {
            if(!TextUtils.isEmpty(mArrayList.get(i).name)) {
                int tempLength = mArrayList.get(i).name.length();
                if (maxLength < tempLength) {
                    maxLength = tempLength;
                    longStr = mArrayList.get(i).name;
                }
            }
        }

        // A throwaway row is inflated only to read the text size the layout gives the name view,
        // so the measurement matches the real rows.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_privacy_content, null);

        TextView et = (TextView) view.findViewById(R.id.id_item_privacy_content_name);
        Paint paint = new Paint();
        paint.setTextSize(et.getTextSize());
        Rect bounds = new Rect();
        // If every name is empty, longStr stays "" and maxLength 0. The bounds are then empty and
        // mMaxWidth becomes 0, so getView leaves the name widths alone.
        paint.getTextBounds(longStr, 0, maxLength, bounds);
        mMaxWidth = bounds.width();

        // Rebinds the visible rows so they pick up the new width.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_privacy_content, null);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.id_item_privacy_content_name);
            viewHolder.valueTV = (TextView) convertView.findViewById(R.id.id_item_privacy_content_value);
            viewHolder.lineTV = (TextView) convertView.findViewById(R.id.id_item_privacy_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Zero means formatLayout has not measured yet. The width is applied to every row,
        // including recycled ones.
        if (0 != mMaxWidth) {
            viewHolder.nameTV.setWidth(mMaxWidth);
        }

        // The divider separates a row from the one above it, so only the first row hides it. Both
        // branches set visibility because rows are recycled.
        if(position == 0) {
            viewHolder.lineTV.setVisibility(View.GONE);
        } else {
            viewHolder.lineTV.setVisibility(View.VISIBLE);
        }
        viewHolder.nameTV.setText(getItem(position).name);
        viewHolder.valueTV.setText(getItem(position).value);
        return convertView;
    }

    static final class ViewHolder {
        TextView nameTV;
        TextView valueTV;
        TextView lineTV;
    }
}
