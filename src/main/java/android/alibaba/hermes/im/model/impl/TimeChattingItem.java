/*
 * Chat row for a timestamp: bindToView writes the message's send time, formatted by
 * TimeUtil.convertSystemListFormat, into the view holder's text view.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.view.View;

public class TimeChattingItem extends AbstractChattingItem {

    public TimeChattingItem(Context context, ImMessage msg, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, msg, type, presenterChat, pageTrackInfo);
    }

    @Override
    public void bindToView(View view) {
        // The view's tag must hold a TimeChattingType.ViewHolder; any other tag fails the cast.
        TimeChattingType.ViewHolder holder = (TimeChattingType.ViewHolder) view.getTag();
		holder.textView.setText(convertTime(mMessage.getSendTimeInMillisecond()));
    }

    private String convertTime(long time) {
        return TimeUtil.convertSystemListFormat(time, mContext);
    }
}
