/*
 * View type for trade-assurance cards, identified by schema "4". onCreateView is the layout hook
 * from ContactChattingType. It inflates the card layout, keeps the three text views and the root
 * in a ViewHolder stored as the tag, and gives the root a fixed id. convertDataToItemView wraps
 * each message in a TradeAssuranceCardChattingItem, which reads that tag when binding and checks
 * that id when clicked.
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

public class TradeAssuranceChattingType extends ContactChattingType {

    @Override
    public String getSchema() {
        return "4";
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.layout_hermes_trade_assurance_card_item, parent, false);
        ViewHolder cardHolder = new ViewHolder();
        cardHolder.mTitle = (TextView) convertView.findViewById(R.id.id_hermes_card_trade_assurance_info_1);
        cardHolder.mSubTitle = (TextView) convertView.findViewById(R.id.id_hermes_card_trade_assurance_info_2);
        cardHolder.mTemplateType = (TextView) convertView.findViewById(R.id.id_card_template_type);
        // TradeAssuranceCardChattingItem.onClick compares against this id; changing it here
        // without changing it there stops card clicks from navigating.
        convertView.setId(R.id.id_trade_assurance_card_layout);
        cardHolder.mCard = convertView;
        convertView.setTag(cardHolder);
        return convertView;
    }

    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message,
                                                              PresenterChat presenter, boolean isSentMessage, PageTrackInfo pageTrackInfo) {
        // isSentMessage is passed on to the item, unlike the time and group system types, which
        // take none.
        return new TradeAssuranceCardChattingItem(context, message, type, presenter, pageTrackInfo, isSentMessage);
    }

    /**
     * Read back through getTag in TradeAssuranceCardChattingItem.onBindView; the field set must
     * match what that method writes to.
     */
    public static class ViewHolder {
        public TextView mTitle;
        public TextView mSubTitle;
        public TextView mTemplateType;
        public View mCard;
    }
}
