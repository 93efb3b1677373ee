/*
 * Binds notice titles and dates into item_notice_list rows for a RecyclerView. Each row dims or
 * highlights its title by read state and shows separator lines based on its position in the list.
 */
package com.alibaba.intl.android.apps.onetouch.partner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NoticeList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NoticeList.NoticeListItem;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterNoticeList extends RecyclerViewBaseAdapter<NoticeListItem> {

    public AdapterNoticeList(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeListItemViewHolder(getLayoutInflater().inflate(R.layout.item_notice_list, parent, false));
    }

    /**
     * Looks up the four row views once in createViewHolderAction and fills them on each bind.
     */
    class NoticeListItemViewHolder extends RecyclerViewBaseAdapter<NoticeListItem>.ViewHolder {

        TextView titleTv;
        TextView dateTv;
        TextView lineTopTv;
        TextView lineBottomTv;

        public NoticeListItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            titleTv = (TextView) itemView.findViewById(R.id.tv_notice_title);
            dateTv = (TextView) itemView.findViewById(R.id.tv_notice_date);
            lineTopTv = (TextView) itemView.findViewById(R.id.tv_line_top);
            lineBottomTv = (TextView) itemView.findViewById(R.id.tv_line_bottom);
        }

        @Override
        public void bindViewHolderAction(int position) {
            NoticeList.NoticeListItem entry = AdapterNoticeList.this.getItem(position);
            if (entry != null) {

                // read == 0 (unread) uses color N2_4. Any other value uses N2_2.
                if (entry.read == 0) {
                    titleTv.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_4));
                } else {
                    titleTv.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_2));
                }

                titleTv.setText(entry.title);
                dateTv.setText(entry.date);
                itemView.setTag(entry);

                // The top line is always shown, and the bottom line appears only on the last row.
                // For 3 items, only row 2 shows both lines. With one item, position 0 wins, so it
                // has no bottom line.
                if (position == 0) {
                    lineTopTv.setVisibility(View.VISIBLE);
                    lineBottomTv.setVisibility(View.GONE);
                } else if (position == getItemCount() - 1) {
                    lineTopTv.setVisibility(View.VISIBLE);
                    lineBottomTv.setVisibility(View.VISIBLE);
                } else {
                    lineTopTv.setVisibility(View.VISIBLE);
                    lineBottomTv.setVisibility(View.GONE);
                }
            }
        }
    }

}
