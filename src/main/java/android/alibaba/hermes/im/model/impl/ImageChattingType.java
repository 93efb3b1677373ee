/*
 * Registers the image message type under the "_default_schema_image" schema and creates an
 * ImageChattingItem for each such message. It also inflates a fixed square content view for the
 * item.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ImageChattingType extends ContactChattingType {

    private static final int DEFAULT_IMAGE_MAX_SIZE = 120;

    @Override
    public String getSchema() {
        return "_default_schema_image";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage msg, PresenterChat presenterChat, boolean unInflateWhenInvisible, PageTrackInfo pageTrackInfo) {
        return new ImageChattingItem(context, msg, type, presenterChat, pageTrackInfo, unInflateWhenInvisible);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hermes_chatting_type_image, null);
        // The layout is inflated without a parent, so its XML root layout params are dropped. A
        // square of DEFAULT_IMAGE_MAX_SIZE dp, converted to pixels for the screen, is set
        // explicitly instead.
        int imageSize = DensityUtil.dip2px(context, DEFAULT_IMAGE_MAX_SIZE);
        view.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
        return view;
    }

}
