/*
 * Generic base for share content objects and their builders. P is the content type and E the
 * concrete builder type, so each setter returns E and a chained call keeps the subclass's own
 * setters in reach. A builder collects title, description, content URL, image URL and a callback,
 * and the protected constructor copies them into fields that only getters expose.
 */
package android.alibaba.share.model;

import android.alibaba.share.ShareCallback;
import android.support.annotation.Nullable;

public abstract class SocialShareContentBasic<P extends SocialShareContentBasic, E extends SocialShareContentBasic.Builder>
        implements SocialShareModel {

    public static abstract class Builder<P extends SocialShareContentBasic, E extends SocialShareContentBasic.Builder>
            implements SocialShareModelBuilder<P, E> {
        /**
         * Package-private, so any class in this package can read them directly.
         */
        String contentTitle;
        String contentDescription;
        String contentUrl;
        String imageUrl;
        private ShareCallback callback;


        public E setContentTitle(@Nullable final String contentTitle) {
            this.contentTitle = contentTitle;
            // Unchecked cast that is correct only when E is the builder's own concrete class, as
            // with SocialShareContent.Builder.
            return (E) this;
        }

        public E setContentDescription(@Nullable final String contentDescription) {
            this.contentDescription = contentDescription;
            return (E) this;
        }

        public E setContentUrl(@Nullable final String contentUrl) {
            this.contentUrl = contentUrl;
            return (E) this;
        }

        public E setImageUrl(@Nullable final String imageUrl) {
            this.imageUrl = imageUrl;
            return (E) this;
        }


        public E setCallback(ShareCallback callback) {
            this.callback = callback;
            return (E) this;
        }

    }

    private ShareCallback callback = null;
    private String title;
    private String content;
    private String contentUrl;
    private String imageUrl;

    /**
     * Names change on the way in: the builder's contentDescription becomes content and
     * contentTitle becomes title. The callback comes from this class's private builder field,
     * which stays null if a subclass overrides setCallback without calling super.
     */
    protected SocialShareContentBasic(final Builder builder) {
        this.content = builder.contentDescription;
        this.title = builder.contentTitle;
        this.contentUrl = builder.contentUrl;
        this.imageUrl = builder.imageUrl;
        this.callback = builder.callback;
    }

    /**
     * Returns null unless setCallback of this class's builder was called.
     */
    public ShareCallback getCallback() {
        return callback;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
