package android.alibaba.share.model;

import android.os.Parcel;

/**
 *
 * @param <P> 继承 {@link SocialShareModel}.
 * @param <E> 继承 {@link SocialShareModelBuilder}.
 */
public interface SocialShareModelBuilder<P extends SocialShareModel, E extends SocialShareModelBuilder> extends
    SocialShareBuilder<P, E> {

    /**
     * Fills this builder from an existing model and returns it for chaining.
     */
    E readFrom(P content);

    E readFrom(Parcel in);

}
