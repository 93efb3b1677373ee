/*
 * Chat row for a voice message. Each constructor recomputes the shared static width bounds from
 * the current screen. onBindView sets text colour and gravity for the duration label by direction,
 * and swaps which of label and icon is aligned to the right edge. It lets AudioHelper set the
 * icon's play state and widens the bubble in proportion to the duration. A click on the row plays
 * the message through AudioHelper.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.util.AudioHelper;
import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VoiceChattingItem extends ContactsChattingItem {
    /**
     * Static, so every voice item shares the value from the most recently constructed one; -1
     * until the first is built.
     */
    public static int maxWidth = -1;
    public static int minWidth = -1;

    /**
     * White is used for the label on sent messages and dark grey on received ones.
     */
    private static int colorWhite = Color.rgb(255, 255, 255);
    private static int colorGrey = Color.rgb(51, 51, 51);
    
    private static long timeStamp = SystemClock.uptimeMillis();

    public VoiceChattingItem(Context context, ImMessage message, int type,
            PresenterChat presenter, PageTrackInfo pageInfo, boolean isSentMessage) {
        super(context, message, type, presenter, pageInfo, isSentMessage);
        maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Screen width minus 130dp; e.g. 1080px at density 3 gives 1080 - 390 = 690, and minWidth
        // becomes 240.
        maxWidth = maxWidth - DensityUtil.dip2px(context, 130);
        minWidth = DensityUtil.dip2px(context, 80);
    }

    @Override
    public void onBindView(View itemView, ImMessage data, boolean isSentMessage) {
        final VoiceChattingType.VoiceItemHolder voiceHolder = (VoiceChattingType.VoiceItemHolder) itemView.getTag();
        TextView voiceLength = voiceHolder.voiceLength;
        if (isSentMessage) {
            voiceLength.setTextColor(colorWhite);
            voiceLength.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            voiceLength.setTextColor(colorGrey);
            voiceLength.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        ImAudioMessageElement e = (ImAudioMessageElement) data.getMessageElement();

        AudioHelper.getInstance().bindAudioState(voiceHolder.voiceIcon, mMessage, isSentMessage);

        // The duration is followed by a double quote, e.g. 12 renders as 12".
        voiceLength.setText(e.getDuration() + "\"");
        RelativeLayout.LayoutParams length_lp = (RelativeLayout.LayoutParams) voiceLength
                .getLayoutParams();

        RelativeLayout.LayoutParams icon_lp = (RelativeLayout.LayoutParams) voiceHolder.voiceIcon
                .getLayoutParams();

        // Rule value 0 removes ALIGN_PARENT_RIGHT and 1 sets it: sent puts the icon on the right,
        // received puts the label on the right.
        if (isSentMessage) {
            length_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            icon_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        } else {
            length_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            icon_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
        voiceLength.setLayoutParams(length_lp);
        voiceHolder.voiceIcon.setLayoutParams(icon_lp);

        RelativeLayout.LayoutParams bg_lp = (RelativeLayout.LayoutParams) itemView
                .getLayoutParams();
        // Width grows linearly from minWidth at 0 up to maxWidth at 60; with 690 and 240, stride
        // is 450, so a 30-unit message gives 30*450/60 + 240 = 465px. Durations above 60 go past
        // maxWidth.
        int stride = maxWidth - minWidth;
        bg_lp.width = (int) ((e.getDuration() * stride / 60) + minWidth);
        voiceLength.setLayoutParams(length_lp);
    }
    
    @Override
    public void onItemClick(View itemView, int viewType) {
        super.onItemClick(itemView, viewType);
        // The icon is found by id on the clicked view rather than through the holder.
        ImageView voice_icon = (ImageView) itemView.findViewById(R.id.voice_icon);
        playVoice(voice_icon);
    }

    private void playVoice(ImageView icon) {
    	// isSentMessage() is inherited, so playback uses the direction the item was built with.
    	AudioHelper.getInstance().playAudioMessage(icon, mMessage, isSentMessage());
    }
}
