// Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK class, this stub is not a ShareContent and is not Parcelable.
 */
public final class ShareLinkContent {
    private final String mContentTitle;
    private final String mContentDescription;
    private final Uri mContentUrl;
    private final Uri mImageUrl;

    ShareLinkContent(Builder b) {
        mContentTitle = b.mContentTitle;
        mContentDescription = b.mContentDescription;
        mContentUrl = b.mContentUrl;
        mImageUrl = b.mImageUrl;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public String getContentDescription() {
        return mContentDescription;
    }

    public Uri getContentUrl() {
        return mContentUrl;
    }

    public Uri getImageUrl() {
        return mImageUrl;
    }

    public static final class Builder {
        private String mContentTitle;
        private String mContentDescription;
        private Uri mContentUrl;
        private Uri mImageUrl;

        public Builder setContentTitle(String title) {
            mContentTitle = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            mContentDescription = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            mContentUrl = url;
            return this;
        }

        public Builder setImageUrl(Uri url) {
            mImageUrl = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
