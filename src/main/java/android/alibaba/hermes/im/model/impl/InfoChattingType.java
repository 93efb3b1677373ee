/*
 * Registers the informational message type under the "_default_schema_info" schema. newItemView
 * inflates the system-message layout and keeps its text view in a ViewHolder set as the view's
 * tag. convertDataToItemView wraps each message in an InfoChattingItem, which reads that tag when
 * binding.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InfoChattingType extends AbstractChattingType {

    @Override
    public String getSchema() {
        return "_default_schema_info";
    }

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_system, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.textView = (TextView) view.findViewById(R.id.id_text_item_hermes);
        // Resource id 0 removes the layout's background from the text view; the text color is then
        // set from color_value_9.
        viewHolder.textView.setBackgroundResource(0);
        viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_value_9));
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage msg, PresenterChat presenterChat, boolean unInflateWhenInvisible, PageTrackInfo pageTrackInfo) {
        // The unInflateWhenInvisible flag is not passed on, because InfoChattingItem's constructor
        // takes no such argument.
        return new InfoChattingItem(context, msg, type, presenterChat, pageTrackInfo);
    }

    public static class ViewHolder {
        TextView textView;
    }
}
