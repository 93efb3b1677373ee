/*
 * Renders call-history rows. Each row view is inflated once, and its child views are cached in an
 * ItemViewHolder stored as the view's tag. On each bind the row is filled from the
 * ListCallRecordInfo at that position: a missed-call icon for calls that were not put through, the
 * callee's name and number, the formatted call time, and the talk time.
 */
package android.alibaba.hermes.freecall.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.freecall.pojo.ListCallRecordInfo;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 显示通话记录列表的ListView的Adapter
 */
public class ListCallRecordAdapter extends AdapterParentBase<ListCallRecordInfo> {

    /**
     * Kept for layout inflation, string resources and TimeUtil formatting.
     */
    private Context mContext;

    public ListCallRecordAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Stored as the row view's tag so recycled rows reuse the looked-up child views.
     */
    public static class ItemViewHolder {
        // 图片icon
        public ImageView mFreecallImageView;
        // 被叫方姓名
        public TextView mFreecallName;
        //被叫方号码
        public TextView mFreecallNumber;
        //通话时间
        public TextView mFreecallTime;
        //计费时间
        public TextView mFreecallCalledTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_freecall_activity_adapter, null);

            holder.mFreecallImageView = (ImageView) convertView.findViewById(R.id.id_activity_contact_record_header);
            holder.mFreecallName = (TextView) convertView.findViewById(R.id.id_activity_contact_record_name);
            holder.mFreecallNumber = (TextView) convertView.findViewById(R.id.id_activity_contact_record_number);
            holder.mFreecallTime = (TextView) convertView.findViewById(R.id.id_activity_contact_record_time);
            holder.mFreecallCalledTime = (TextView) convertView.findViewById(R.id.id_activity_contact_record_time_calltime);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }


        ListCallRecordInfo item = getItem(position);

        // A null item skips the bind, so a recycled view keeps the previous row's content.
        if (item != null) {
            // INVISIBLE rather than GONE keeps the icon's space, so connected and missed rows stay
            // aligned.
            if (item.isPutThrought() != true) {
                holder.mFreecallImageView.setVisibility(View.VISIBLE);
                holder.mFreecallImageView.setBackgroundResource(R.drawable.ic_miss_call);
            } else {
                holder.mFreecallImageView.setVisibility(View.INVISIBLE);
            }

            // First and last name joined with one space, e.g. "Li Lei".
            holder.mFreecallName.setText(item.getCalledFirstName() + " " + item.getCalledLastName());
            holder.mFreecallNumber.setText(item.getFormatedCalledNumber());
            holder.mFreecallTime.setText(TimeUtil.convertSystemFreecallFormat(item.getCallTime(), mContext));
            // Talk time is compared as a string: "0" gets a suffix string from resources, while
            // "5" is shown as just "5".
            if ("0".equals(item.getTalkTime())){
                holder.mFreecallCalledTime.setText(item.getTalkTime() + " " + mContext.getString(R.string.alicall_alicalllist_definiteftllessone));
            } else {
                holder.mFreecallCalledTime.setText(item.getTalkTime());
            }
        }

        return convertView;
    }
}
