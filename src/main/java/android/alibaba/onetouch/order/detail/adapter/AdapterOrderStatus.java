/*
 * Recycler adapter for the order status timeline. Each OrderStatusDisplayItem's type selects one
 * of two header layouts or a start, middle or end event row. Header holders receive the adapter's
 * two proxy click listeners when they are created. The proxies forward each click to whatever
 * description and phone listeners are set at that moment. Each holder binds from getItem at its
 * position and leaves its views untouched when the item is null.
 */
package android.alibaba.onetouch.order.detail.adapter;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderStatusDisplayItem;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterOrderStatus extends RecyclerViewBaseAdapter<OrderStatusDisplayItem> {

    /**
     * Real click targets set by the host. Either may be null, in which case clicks on that area do
     * nothing.
     */
    private View.OnClickListener mDescListener;
    private View.OnClickListener mTelListener;

    public void setDescListener(View.OnClickListener l) {
        mDescListener = l;
    }

    public void setTelListener(View.OnClickListener l) {
        mTelListener = l;
    }

    /**
     * Holders keep this fixed proxy, so a listener set or replaced after the holders exist still
     * takes effect.
     */
    private View.OnClickListener mDescListenerProxy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDescListener != null) {
                mDescListener.onClick(v);
            }
        }
    };

    private View.OnClickListener mTelListenerProxy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTelListener != null) {
                mTelListener.onClick(v);
            }
        }
    };

    public AdapterOrderStatus(Context context) {
        super(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // A type outside the five listed cases falls through and returns a null holder.
        switch (viewType) {
            case OrderStatusDisplayItem.ORDER_STATUS_HEADER_PARTNER: {
                viewHolder = new ItemOrderStatusHeaderPartnerViewHolder(getLayoutInflater().inflate(R.layout.item_order_status_abstract_partner, parent, false), mDescListenerProxy, mTelListenerProxy);
                break;
            }
            case OrderStatusDisplayItem.ORDER_STATUS_HEADER_SELLER: {
                viewHolder = new ItemOrderStatusHeaderCustomerViewHolder(getLayoutInflater().inflate(R.layout.item_order_status_abstract_customer, parent, false), mDescListenerProxy, mTelListenerProxy);
                break;
            }
            case OrderStatusDisplayItem.ORDER_STATUS_START: {
                viewHolder = new ItemOrderStatusBaseViewHolder(getLayoutInflater().inflate(R.layout.item_order_status_start, parent, false));
                break;
            }
            case OrderStatusDisplayItem.ORDER_STATUS_MIDDLE: {
                viewHolder = new ItemOrderStatusBaseViewHolder(getLayoutInflater().inflate(R.layout.item_order_status_middle, parent, false));
                break;
            }
            case OrderStatusDisplayItem.ORDER_STATUS_END: {
                viewHolder = new ItemOrderStatusBaseViewHolder(getLayoutInflater().inflate(R.layout.item_order_status_end, parent, false));
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is treated as a partner header, so every position maps to a type even when
        // data is missing.
        return getItem(position) != null ? getItem(position).type : OrderStatusDisplayItem.ORDER_STATUS_HEADER_PARTNER;
    }

    /**
     * Header for the partner view type, showing the bill number, customer name and contact person.
     */
    class ItemOrderStatusHeaderPartnerViewHolder extends ViewHolder {
        TextView tv_order_id;//订单编号
        TextView tv_order_customer_info_content;

        TextView tv_customer_name;//对方姓名
        ImageView tv_customer_tel;//电话图标
        RelativeLayout rl_customer_tel;

        /**
         * The description area and the rl_customer_tel area receive the two proxies. The customer
         * header instead uses custmor_contact_partner_tel for the phone click.
         */
        public ItemOrderStatusHeaderPartnerViewHolder(View itemView, View.OnClickListener descListener, View.OnClickListener telListener) {
            super(itemView);
            itemView.findViewById(R.id.rl_order_status_abstract).setOnClickListener(descListener);
            itemView.findViewById(R.id.rl_customer_tel).setOnClickListener(telListener);
        }

        @Override
        protected void createViewHolderAction(View view) {
            tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
            tv_order_customer_info_content = (TextView) view.findViewById(R.id.tv_order_customer_info_content);

            tv_customer_name = (TextView) view.findViewById(R.id.tv_customer_name);
            tv_customer_tel = (ImageView) view.findViewById(R.id.order_status_call);
            rl_customer_tel = (RelativeLayout) view.findViewById(R.id.rl_customer_tel);
        }

        @Override
        public void bindViewHolderAction(int position) {
            OrderStatusDisplayItem model = getItem(position);
            if (model != null) {
                tv_order_id.setText(model.billNumber);
                tv_order_customer_info_content.setText(model.customerName);
                tv_customer_name.setText(model.customerContactPerson);
                // Only the phone icon is hidden when there is no customer contact. The clickable
                // rl_customer_tel area keeps its listener.
                if (TextUtils.isEmpty(model.customerContact)) {
                    tv_customer_tel.setVisibility(View.GONE);
                } else {
                    tv_customer_tel.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Header for the seller view type. Its name line states which contact, partner or consultant,
     * is available.
     */
    class ItemOrderStatusHeaderCustomerViewHolder extends ViewHolder {
        TextView tv_order_id;//订单编号
        TextView tv_customer_name;
        ImageView tv_customer_tel;//电话图标
        RelativeLayout rl_customer_tel;

        public ItemOrderStatusHeaderCustomerViewHolder(View itemView, View.OnClickListener descListener, View.OnClickListener telListener) {
            super(itemView);
            itemView.findViewById(R.id.rl_order_status_abstract).setOnClickListener(descListener);
            itemView.findViewById(R.id.custmor_contact_partner_tel).setOnClickListener(telListener);

        }

        @Override
        protected void createViewHolderAction(View view) {
            tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
            tv_customer_name = (TextView) view.findViewById(R.id.tv_customer_name);
            tv_customer_tel = (ImageView) view.findViewById(R.id.order_status_call);
            rl_customer_tel = (RelativeLayout) view.findViewById(R.id.custmor_contact_partner_tel);
        }

        @Override
        public void bindViewHolderAction(int position) {
            OrderStatusDisplayItem model = getItem(position);
            if (model != null) {
                tv_order_id.setText(model.billNumber);
                // The icon is made visible first because holders are recycled, and an earlier bind
                // may have hidden it.
                tv_customer_tel.setVisibility(View.VISIBLE);
                // A partner contact takes precedence: with both partner and consultant contacts
                // set, the partner label is shown. With neither, the icon is hidden and the name
                // view keeps whatever text it had before.
                if (!TextUtils.isEmpty(model.partnerContact)) {
                    tv_customer_name.setText(R.string.otp_order_status_contact_partner);
                } else if (!TextUtils.isEmpty(model.consultantContact)) {
                    tv_customer_name.setText(R.string.otp_order_status_contact_consultant);
                } else {
                    tv_customer_tel.setVisibility(View.GONE);
                }
            }
        }
    }

    class ItemOrderStatusBaseViewHolder extends ViewHolder {

        TextView tv_order_status_time;//时间
        TextView tv_order_status_date;//日期
        TextView tv_order_status_title;//状态
        TextView tv_order_status_desc;//描述

        /**
         * Shared by the start, middle and end rows, which differ only in their layout.
         */
        public ItemOrderStatusBaseViewHolder(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View view) {
            tv_order_status_time = (TextView) view.findViewById(R.id.tv_order_status_time);
            tv_order_status_date = (TextView) view.findViewById(R.id.tv_order_status_date);
            tv_order_status_title = (TextView) view.findViewById(R.id.tv_order_status_title);
            tv_order_status_desc = (TextView) view.findViewById(R.id.tv_order_status_desc);
        }

        @Override
        public void bindViewHolderAction(int position) {
            OrderStatusDisplayItem model = getItem(position);
            // Fills the time, date, event name and description directly from the item's strings.
            if (model != null) {
                tv_order_status_time.setText(model.eventTime);
                tv_order_status_date.setText(model.eventDate);
                tv_order_status_title.setText(model.eventName);
                tv_order_status_desc.setText(model.eventDesc);
            }
        }
    }
}
