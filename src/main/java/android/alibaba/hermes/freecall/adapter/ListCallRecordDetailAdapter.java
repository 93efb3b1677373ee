/*
 * Renders gift-record rows, one per GetBalanceDetailInfo. Each row shows the remaining free talk
 * time with a unit string, the record type and the formatted expiration text. Rows whose formatted
 * expiration text contains the resource's expired marker are shown in grey; all other rows use
 * dark text.
 */
package android.alibaba.hermes.freecall.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.pojo.GetBalanceDetailInfo;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 显示赠送记录明细的ListView的Adapter
 */
public class ListCallRecordDetailAdapter extends AdapterParentBase<GetBalanceDetailInfo> {

    private Context mContext;

    public ListCallRecordDetailAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Stored as the row view's tag so recycled rows reuse the looked-up child views.
     */
    public static class ItemViewHolder {
        public TextView mFreecallDetailName;
        public TextView mFreecallDetailType;
        public TextView mFreecallDetailStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_freecall_activity_phonerecords_detail_adapter, null);

            holder.mFreecallDetailName = (TextView) convertView.findViewById(R.id.id_activity_contact_record_detail_name);
            holder.mFreecallDetailType = (TextView) convertView.findViewById(R.id.id_activity_contact_record_detail_type);
            holder.mFreecallDetailStatus = (TextView) convertView.findViewById(R.id.id_activity_contact_record_status);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }


        GetBalanceDetailInfo item = getItem(position);
        // Formatted here only for the expired check; the same value is formatted again for display
        // further down.
        String expirationTime = TimeUtil.convertSystemLongFormat(item.getExpirationTime(), mContext);

        // Both colours are set on every bind because a recycled row would otherwise keep the grey
        // from an expired record.
        if (expirationTime.contains(mContext.getString(R.string.alicall_giftrecords_expire))) {
            holder.mFreecallDetailName.setTextColor(Color.parseColor("#999999"));
            holder.mFreecallDetailStatus.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.mFreecallDetailName.setTextColor(Color.parseColor("#333333"));
            holder.mFreecallDetailStatus.setTextColor(Color.parseColor("#333333"));
        }

        // Chooses the unit string by count: 0 or 1 gives, e.g., "1 " plus the less-than-one
        // string, and 2 or more uses the free-time-left string.
        if (item.getAvailableTalkTime() <= 1) {
            holder.mFreecallDetailName.setText(Integer.toString(item.getAvailableTalkTime()) + " " + mContext.getString(R.string.alicall_giftrecords_definiteftllessone));
        } else {
            holder.mFreecallDetailName.setText(Integer.toString(item.getAvailableTalkTime()) + " " + mContext.getString(R.string.alicall_giftrecords_definitefreetimeleft));
        }

        holder.mFreecallDetailType.setText(item.getType());
        holder.mFreecallDetailStatus.setText(TimeUtil.convertSystemLongFormat(item.getExpirationTime(), mContext));

        return convertView;
    }
}
