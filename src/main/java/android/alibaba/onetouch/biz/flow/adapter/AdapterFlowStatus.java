/*
 * Renders a flow's status list in a RecyclerView: one header row showing a key and a value,
 * followed by timeline rows whose layout depends on whether the step is the first, a middle one or
 * the last. getItemViewType reads each item's type field, and onCreateViewHolder picks a layout
 * and a holder class from it. The holders then bind text from the FlowStatusDisplayItem at their
 * position. Items come from the base adapter's list, which FragmentFlowStatus fills through
 * setArrayList.
 */
package android.alibaba.onetouch.biz.flow.adapter;

import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowStatusDisplayItem;
import android.alibaba.onetouch.order.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterFlowStatus extends RecyclerViewBaseAdapter<FlowStatusDisplayItem> {


    public AdapterFlowStatus(Context context) {
        super(context);
    }

    /**
     * Any view type outside the four cases below leaves viewHolder null, and null is what gets
     * returned.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        switch (viewType){
            case FlowStatusDisplayItem.FLOW_STATUS_HEADER_SELLER:
                viewHolder = new ItemFlowStatusBaseInfoViewHolder(getLayoutInflater().inflate(R.layout.item_flow_status_base_info,parent,false));
                break;
            case FlowStatusDisplayItem.FLOW_STATUS_START:
                viewHolder = new ItemFlowStatusBaseViewHolder(getLayoutInflater().inflate(R.layout.item_order_status_start,parent,false));
                break;
            case FlowStatusDisplayItem.FLOW_STATUS_MIDDLE:
                viewHolder = new ItemFlowStatusBaseViewHolder(getLayoutInflater().inflate(R.layout.item_order_status_middle,parent,false));
                break;
            case FlowStatusDisplayItem.FLOW_STATUS_END:
                viewHolder = new ItemFlowStatusBaseViewHolder(getLayoutInflater().inflate(R.layout.item_order_status_end,parent,false));
                break;

        }
        return viewHolder;
    }

    /**
     * A null item is treated as the header type and gets the base info layout; otherwise the
     * item's own type field decides.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position) != null ? getItem(position).type : FlowStatusDisplayItem.FLOW_STATUS_HEADER_SELLER;
    }

    /**
     * Shared by start, middle and end rows; only the inflated layout differs, so each of those
     * layouts must contain all four text view ids.
     */
    class ItemFlowStatusBaseViewHolder extends ViewHolder{
        TextView tv_order_status_time;
        TextView tv_order_status_date;
        TextView tv_order_status_title;
        TextView tv_order_status_desc;

        public ItemFlowStatusBaseViewHolder(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View view) {
            tv_order_status_time = (TextView) view.findViewById(R.id.tv_order_status_time);
            tv_order_status_date = (TextView) view.findViewById(R.id.tv_order_status_date);
            tv_order_status_title = (TextView) view.findViewById(R.id.tv_order_status_title);
            tv_order_status_desc = (TextView) view.findViewById(R.id.tv_order_status_desc);
        }

        /**
         * All four values arrive as preformatted strings from the fragment. When the item is null
         * nothing is set, so a recycled view keeps its previous text.
         */
        @Override
        public void bindViewHolderAction(int position) {
            final FlowStatusDisplayItem mFlowStatusDisplayItem = getItem(position);
            if(mFlowStatusDisplayItem != null){
                tv_order_status_time.setText(mFlowStatusDisplayItem.eventTime);
                tv_order_status_date.setText(mFlowStatusDisplayItem.eventDate);
                tv_order_status_title.setText(mFlowStatusDisplayItem.eventName);
                tv_order_status_desc.setText(mFlowStatusDisplayItem.eventDesc);
            }
        }
    }

    /**
     * Holder for the header row: a single key and value pair that the fragment builds from the
     * flow's base info.
     */
    class ItemFlowStatusBaseInfoViewHolder extends ViewHolder{
        TextView tv_base_info_title;
        TextView tv_base_info_value;

        public ItemFlowStatusBaseInfoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            tv_base_info_title = (TextView) view.findViewById(R.id.tv_base_info_title);
            tv_base_info_value = (TextView) view.findViewById(R.id.tv_base_info_value);

        }

        /**
         * When the flow has no base info, the key and value stay null, and setText with null shows
         * an empty field.
         */
        @Override
        public void bindViewHolderAction(int position) {
            final FlowStatusDisplayItem mFlowStatusDisplayItem = getItem(position);
            if(mFlowStatusDisplayItem != null){
                tv_base_info_title.setText(mFlowStatusDisplayItem.headerBaseInfoKey);
                tv_base_info_value.setText(mFlowStatusDisplayItem.headerBaseInfoValue);
            }
        }
    }
}
