/*
 * Adapts a list of account name strings to a spinner: the closed spinner shows one fixed image
 * row, while each drop-down row shows the account name for its position. Drop-down rows send their
 * clicks and long clicks to this adapter, which passes them on to whatever listeners were last set
 * through the two setters, so listeners can be set or swapped after rows already exist.
 */
package android.alibaba.member.adapter;

import android.alibaba.member.R;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterAccountSpinner extends AdapterParentBase<String> implements OnClickListener, OnLongClickListener {
    private OnClickListener mOnClickListener;
    private OnLongClickListener mOnLongClickListener;

    public AdapterAccountSpinner(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag marks it as the closed-spinner row; a
        // drop-down row handed back here is inflated anew instead.
        if(convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = getLayoutInflater().inflate(R.layout.item_account_name_auto_image, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if((convertView == null || !convertView.getTag().toString().equals("DROPDOWN"))) {
            convertView = getLayoutInflater().inflate(R.layout.item_account_name_auto, parent, false);
            convertView.setTag("DROPDOWN");
            convertView.setOnLongClickListener(this);
            convertView.setOnClickListener(this);
        }
        TextView accountName = (TextView) convertView.findViewById(R.id.id_text_item_account_name_auto);
        accountName.setText(getTitle(position));
        return convertView;
    }

    /**
     * Positions outside the list, such as -1 or the list size, give an empty title instead of an
     * index exception.
     */
    private String getTitle(int position){
        return position >= 0 && position < getArrayList().size() ? getArrayList().get(position) : "";
    }

    public void setOnAccountClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setAccountOnLongClickListener(OnLongClickListener onLongClickListener){
        mOnLongClickListener = onLongClickListener;
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnLongClickListener != null){
            mOnLongClickListener.onLongClick(v);
        }
        // Returns true even when no listener is set, so the long press is always consumed and the
        // row's click does not also fire.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null){
            mOnClickListener.onClick(v);
        }
    }
}
