/*
 * View type for user-action-history cards, identified by schema "5". onCreateView inflates the
 * action-trace card layout and keeps the info text, the type label and the root in a ViewHolder
 * stored as the tag. It also gives the root a fixed id. convertDataToItemView wraps each message
 * in a UserActionHistoryChattingItem, which binds through that holder and matches that id on
 * click.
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

public class UserActionHistoryChattingType extends ContactChattingType {
    @Override
    public String getSchema() {
        return "5";
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.layout_hermes_action_trace_card_item, parent, false);
        ViewHolder cardHolder = new ViewHolder();
        cardHolder.mCardInfo = (TextView) convertView.findViewById(R.id.id_hermes_card_user_action_trace_info);
        cardHolder.mTemplateType = (TextView) convertView.findViewById(R.id.id_card_template_type);
        // UserActionHistoryChattingItem.onClick tests for this id; both places must stay in step
        // or card taps stop navigating.
        convertView.setId(R.id.id_action_trace_card_layout);
        cardHolder.mCard = convertView;
        convertView.setTag(cardHolder);
        return convertView;
    }

    
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message,
                                                              PresenterChat presenter, boolean isSentMessage, PageTrackInfo pageTrackInfo) {
        // isSentMessage is forwarded so the item knows the message direction.
        return new UserActionHistoryChattingItem(context, message, type, presenter, pageTrackInfo, isSentMessage);
    }
    
    /**
     * Its fields are exactly what UserActionHistoryChattingItem.onBindView writes or clears
     * through getTag.
     */
    public static class ViewHolder {
        public TextView mCardInfo;
        public TextView mTemplateType;
        public View mCard;
    }
}
