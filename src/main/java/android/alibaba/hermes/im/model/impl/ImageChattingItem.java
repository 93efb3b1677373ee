/*
 * Renders one image message in the chat list and opens it in a full-screen gallery when tapped.
 * onBindView loads the picture into the bubble and chooses a border drawable from whether the
 * message was sent and whether the avatar is shown. A tap on the content view asks the chat
 * presenter for every image message and builds a gallery list from them. It then starts the
 * gallery activity at this message's position.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImImageMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.toolbox.ActivityGalleryBrowserExt;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.model.CacheFile;
import com.alibaba.intl.android.picture.utils.CacheUrlStrategy;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageChattingItem extends ContactsChattingItem implements View.OnClickListener {

    public ImageChattingItem(Context context, ImMessage msg, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean unInflateWhenInvisible) {
        super(context, msg, type, presenterChat, pageTrackInfo, unInflateWhenInvisible);
    }

    @Override
    public void onBindView(View view, ImMessage msg, boolean isConversationGroup) {
        LoadableImageView imageView = (LoadableImageView) view.findViewById(R.id.image);
        imageView.setStrategy(CacheUrlStrategy.atmStrategy);
        imageView.setBrokenImage(R.drawable.ic_err_pic);

        ImImageMessageElement messgaeElement = (ImImageMessageElement)msg.getMessageElement();
        // Prefers the full image URL. A message whose full URL is empty still shows its preview
        // picture.
        if(!TextUtils.isEmpty(messgaeElement.getImageUrl())){
            imageView.load(messgaeElement.getImageUrl());
        } else {
            imageView.load(messgaeElement.getImagePreviewUrl());
        }
        view.setOnClickListener(this);
        ImageView border = (ImageView) view.findViewById(R.id.border);
        // Four border drawables: blue for sent messages and grey for received ones. The variant
        // with a right or left arrow is used only when the avatar is shown.
        if (isNeedShowAvatar()) {
            if (isSentMessage()) {
                border.setImageResource(R.drawable.chat_content_blue_arrow_right_image);
            } else {
                border.setImageResource(R.drawable.chat_content_grey_arrow_left_image);
            }

        } else {
            if (isSentMessage()) {
                border.setImageResource(R.drawable.chat_content_blue_image);
            } else {
                border.setImageResource(R.drawable.chat_content_grey_image);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The listener is attached to the bound view, but only the chat content view id opens the
        // preview and sends the Viewpicture event. Other ids get only the parent's handling.
        if (v.getId() == R.id.id_contact_content_hermes_chatting_item) {
            imagePreview(mContext);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Viewpicture", "", 0);
        }
    }

    /**
     * Builds the gallery from all image messages the presenter lists, so the user can move between
     * pictures. index is where this message lands in that list; it stays 0 when the message isn't
     * found, opening the first picture.
     */
    private void imagePreview(Context context) {
        List<ImMessage> imageMessageList = mPresenterChat.listMessages(ImMessageElement.MessageType._TYPE_IMAGE);
        ArrayList<CacheFile> cacheFiles = new ArrayList<CacheFile>();
        final int imageCount = imageMessageList.size();
        int index = 0;
        // position among the images actually added to the gallery
        int position = 0;
        for (int i = 0; i < imageCount; ++i) {
            ImMessage imParentMessage = imageMessageList.get(i);
            CacheFile cacheFile = new CacheFile();
            final ImImageMessageElement element = (ImImageMessageElement) imParentMessage.getMessageElement();
            // Messages without an element are skipped and do not advance position, which keeps
            // index aligned with cacheFiles. Example: with A, B (no element) and C, where C is
            // this message, cacheFiles holds A and C and index becomes 1.
            if (element != null) {
                String imageUrl = element.getImageUrl();
                // The full image URL is used as both local path and URI. The preview URL fallback
                // from onBindView is not applied here.
                cacheFile.setLocalPath(imageUrl);
                cacheFile.setUri(imageUrl);
                cacheFiles.add(cacheFile);
                if (imParentMessage.getId() == mMessage.getId()) {
                    index = position;
                }
                position++;
            }
        }
        Intent intent = new Intent(context, ActivityGalleryBrowserExt.class);
        intent.putExtra("CacheFileList", cacheFiles);
        intent.putExtra("PictureIndex", index);
        intent.putExtra("FromATM", true);
        intent.putExtra("showIndicator", false);
        context.startActivity(intent);
    }

    /**
     * Returns 0 in place of a drawable id. The bubble shape for image messages comes from the
     * border image chosen in onBindView.
     */
    @Override
    protected int getContentBg(boolean isCenter) {
        return 0;
    }
}
