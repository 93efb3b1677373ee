/*
 * Shows push notifications in item_notification_list rows and can mark all of them read at once.
 * Each bound row shows an unread dot, title, formatted send time, content and an optional context
 * line. A detail arrow appears for a set of message types, a colored side indicator is chosen by
 * message group, and a subtitle is shown only for certain groups. readAll flips readStatus on
 * every stored PushObject and refreshes, so the next bind hides every unread dot.
 */
package com.alibaba.intl.android.apps.onetouch.partner.adapter;

import android.alibaba.support.push.pojo.PushObject;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;

public class AdapterNotificationList extends RecyclerViewBaseAdapter<PushObject> {
    public AdapterNotificationList(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemNotificationViewHolder(getLayoutInflater().inflate(R.layout.item_notification_list, parent, false));
    }

    /**
     * Mutates the adapter's own PushObject instances in place and refreshes only when there is at
     * least one item.
     */
    public void readAll() {
        ArrayList<PushObject> dataList = getArrayList();
        if (dataList != null && !dataList.isEmpty()) {
            for (PushObject po : dataList) {
                po.readStatus = true;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the row views once and sizes the color indicator at creation. bindViewHolderAction
     * then sets visibility and content per item.
     */
    class ItemNotificationViewHolder extends RecyclerViewBaseAdapter<PushObject>.ViewHolder {

        ImageView iv_read_status;

        TextView tv_notification_title;

        TextView tv_notification_time;

        TextView tv_notification_content;

        TextView tv_notification_factory;

        TextView tv_notification_subtitle;

        View iv_arrow;

        ImageView mColorIndicator;

        public ItemNotificationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            iv_read_status = (ImageView) itemView.findViewById(R.id.iv_read_status);
            tv_notification_title = (TextView) itemView.findViewById(R.id.tv_notification_title);
            tv_notification_time = (TextView) itemView.findViewById(R.id.tv_notification_time);
            tv_notification_content = (TextView) itemView.findViewById(R.id.tv_notification_content);
            tv_notification_factory = (TextView) itemView.findViewById(R.id.tv_notification_factory);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            mColorIndicator = (ImageView) itemView.findViewById(R.id.id_notification_color_indicator);
            tv_notification_subtitle = (TextView) itemView.findViewById(R.id.tv_notification_sub_title);

            // Stretch the color indicator to the item's unconstrained measured height
            int extremelyLongHeightSpec = View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int extremelyLongWidthSpec = View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED width and height lets the row take its full natural size.
            // The indicator height is set from it once here, and binds never change it.
            itemView.measure(extremelyLongWidthSpec, extremelyLongHeightSpec);
            int measuredHeight = itemView.getMeasuredHeight();

            mColorIndicator.getLayoutParams().height = measuredHeight;

        }

        @Override
        public void bindViewHolderAction(int position) {
            PushObject po = getItem(position);

            // Reset on every bind because rows are recycled. Only the message types listed below
            // turn it back on.
            iv_arrow.setVisibility(View.GONE);

            if (po != null) {
                // Read items hide the dot, and unread ones show it.
                if (po.readStatus) {
                    iv_read_status.setVisibility(View.GONE);
                } else {
                    iv_read_status.setVisibility(View.VISIBLE);
                }
                tv_notification_title.setText(po.messageTitle);
                // msgSentTimestamp is formatted by TimeUtil for display.
                tv_notification_time.setText(TimeUtil.convertDisplayChinaTime(po.msgSentTimestamp));

                tv_notification_content.setText(po.messageContent);

                // The context line appears only when actionParam.context is non-null.
                if (po.actionParam.context != null) {
                    tv_notification_factory.setVisibility(View.VISIBLE);
                    tv_notification_factory.setText(po.actionParam.context);
                } else {
                    tv_notification_factory.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(po.agooMessageType)) {
                    // Goods, factory and bill message types show the arrow. Other types keep it
                    // hidden from the reset above.
                    switch (po.agooMessageType) {
                        case "message_onetouch_goods_task":
                        case "message_onetouch_goods_dynamic_content":
                        case "message_onetouch_factory_task":
                        case "message_onetouch_factory_task_forward":
                        case "message_onetouch_factory_task_expired":
                        case "message_onetouch_factory_audit_return":
                        case "message_onetouch_factory_audit_pass":
                            iv_arrow.setVisibility(View.VISIBLE);
                            break;
                        case "message_onetouch_bill_notify":
                        case "message_onetouch_bill_service":
                        case "message_onetouch_bill_task":
                            iv_arrow.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                // Task and notify groups, service groups and system messages each get their own
                // background. Other non-empty groups hide the indicator. An empty group leaves its
                // visibility as it was.
                if (!TextUtils.isEmpty(po.messageGroup)) {
                    if (po.messageGroup.equals("onetouchTask") || po.messageGroup.equals("onetouchNotify")) {
                        mColorIndicator.setBackgroundResource(R.drawable.bg_item_notification_list_iv_task);
                        mColorIndicator.setVisibility(View.VISIBLE);
                    } else if (po.messageGroup.equals("onetouchService") || po.messageGroup.equals("onetouchServiceNotify")) {
                        mColorIndicator.setBackgroundResource(R.drawable.bg_item_notification_list_iv_service);
                        mColorIndicator.setVisibility(View.VISIBLE);
                    } else if (po.messageGroup.equals("onetouchSys")) {
                        mColorIndicator.setBackgroundResource(R.drawable.bg_item_notification_list_iv_sys);
                        mColorIndicator.setVisibility(View.VISIBLE);
                    } else {
                        mColorIndicator.setVisibility(View.GONE);
                    }
                }

                // The subtitle shows only when it is non-empty and the group is one of the four
                // task, service or notify groups. Otherwise it is hidden.
                if (!TextUtils.isEmpty(po.subTitle)) {
                    if (po.messageGroup.equals("onetouchTask") || po.messageGroup.equals("onetouchService") || po.messageGroup
                            .equals("onetouchNotify") || po.messageGroup.equals("onetouchServiceNotify")) {
                        tv_notification_subtitle.setVisibility(View.VISIBLE);
                        tv_notification_subtitle.setText(po.subTitle);
                    } else {
                        tv_notification_subtitle.setVisibility(View.GONE);
                    }

                } else {
                    tv_notification_subtitle.setVisibility(View.GONE);
                }

            }
        }
    }

}
