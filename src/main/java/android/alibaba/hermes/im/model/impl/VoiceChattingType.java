/*
 * View type for voice messages, identified by schema "_default_schema_voice". onCreateView
 * inflates the voice layout and stores a VoiceItemHolder holding the duration label and the icon
 * as the view tag. convertDataToItemView wraps each message in a VoiceChattingItem, which reads
 * that holder to lay out, size and play the message.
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
import android.widget.ImageView;
import android.widget.TextView;

public class VoiceChattingType extends ContactChattingType {

    public VoiceChattingType() {
        super();
    }

    @Override
    public String getSchema() {
        return "_default_schema_voice";
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Inflated without a parent, so the root's XML layout_ attributes are not applied here.
        // Its layout params come from the container it is added to, and
        // VoiceChattingItem.onBindView casts them to RelativeLayout.LayoutParams.
        View convertView = inflater.inflate(R.layout.item_hermes_chatting_type_voice, null);

        VoiceItemHolder viewHolder = new VoiceItemHolder();
        viewHolder.voiceLength = (TextView) convertView.findViewById(R.id.voice_length);
        viewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.voice_icon);

        convertView.setTag(viewHolder);
        
        return convertView;
    }

    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message,
                                                              PresenterChat presenter, boolean isSentMessage, PageTrackInfo pageTrackInfo) {
        // isSentMessage is passed on; the item uses it for colours, alignment and playback.
        return new VoiceChattingItem(context,message,type,presenter, pageTrackInfo, isSentMessage);
    }

    /**
     * Read back through getTag in VoiceChattingItem.onBindView.
     */
    public static class VoiceItemHolder {
        public TextView voiceLength;
        public ImageView voiceIcon;
    }
}
