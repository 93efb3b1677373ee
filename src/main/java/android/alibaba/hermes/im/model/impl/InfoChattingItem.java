/*
 * Holds a plain informational text line for the chat list and writes it into the TextView that
 * InfoChattingType stored as the view's tag.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

public class InfoChattingItem extends AbstractChattingItem {
    private String mInfo;

    public InfoChattingItem(Context context, ImMessage msg, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, msg, type, presenterChat, pageTrackInfo);

    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    /**
     * mInfo is set only through setInfo. If setInfo was never called, the text view is given null
     * and shows no text.
     */
    @Override
    public void bindToView(View view) {
        ((InfoChattingType.ViewHolder) view.getTag()).textView.setText(mInfo);
    }
}
