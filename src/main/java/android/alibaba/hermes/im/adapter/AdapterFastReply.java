/*
 * Lists quick-reply messages, one TextView row per item, with the text taken from each model's
 * getRealMessageContent for the adapter's context.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.FastReplyModel;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 快捷回复 适配器
 */
public class AdapterFastReply extends AdapterParentBase<FastReplyModel> {


    public AdapterFastReply(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = getLayoutInflater().inflate(R.layout.item_fastreply, null);
        }
        // The inflated root of item_fastreply must be a TextView, or this cast throws.
        TextView text = (TextView) convertView;
        text.setText(getItem(position).getRealMessageContent(mContext));
        return text;
    }
}
