/*
 * Holds the data for one social share. Title, description, link and image URL come through the
 * generic base class. This subclass adds a callback, a local image path and a flag for whether a
 * message share also sends the image. Values are set with the nested Builder's chained setters,
 * and build() passes the builder to the private constructor, which copies them into the instance.
 */
package android.alibaba.share.model;

import android.alibaba.share.ShareCallback;
import android.annotation.SuppressLint;
import android.os.Parcel;

import java.io.Serializable;

@SuppressLint("ParcelCreator")
public class SocialShareContent extends SocialShareContentBasic<SocialShareContent, SocialShareContent.Builder>
        implements Serializable {

    public static final class Builder extends SocialShareContentBasic.Builder<SocialShareContent, SocialShareContent.Builder> {
        /**
         * Separate from the base builder's private callback. The overriding setCallback below
         * writes only here, so the base copy stays null for this type.
         */
        private ShareCallback callback = null;
        private String imagePath = null;
        private boolean isMessageNeedSendImage = false;


        @Override
        public SocialShareContent.Builder setCallback(ShareCallback callback) {
            this.callback = callback;
            return this;
        }

        public SocialShareContent.Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        @Override
        public SocialShareContent.Builder readFrom(SocialShareContent model) {
            return null;
        }

        @Override
        public SocialShareContent.Builder readFrom(Parcel parcel) {
            return null;
        }

        @Override
        public SocialShareContent build() {
            return new SocialShareContent(this);
        }

        /**
         * Lets a caller read the flag from the builder before build() is called.
         */
        public boolean isMessageNeedSendImage() {
            return isMessageNeedSendImage;
        }

        public SocialShareContent.Builder setMessageNeedSendImage(boolean messageNeedSendImage) {
            isMessageNeedSendImage = messageNeedSendImage;
            return this;
        }
    }

    private ShareCallback callback = null;
    private String imagePath = null;
    private boolean isMessageNeedSendImage = false;


    /**
     * super(builder) first copies title, description, the two URLs and the base callback. The
     * three fields the base class doesn't know about are then copied from this builder.
     */
    private SocialShareContent(final SocialShareContent.Builder builder) {
        super(builder);
        callback = builder.callback;
        imagePath = builder.imagePath;
        isMessageNeedSendImage = builder.isMessageNeedSendImage;
    }


    /**
     * Overridden because the base class's callback field is never set for this type:
     * Builder.setCallback here doesn't call super.
     */
    @Override
    public ShareCallback getCallback() {
        return callback;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isMessageNeedSendImage() {
        return isMessageNeedSendImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
