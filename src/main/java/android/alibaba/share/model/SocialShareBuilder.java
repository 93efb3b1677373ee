package android.alibaba.share.model;

/**
 * 对象（{@link SocialShareModel}分享模型）的构造方法
 *
 * @param <P> 继承 {@link SocialShareModel}.
 * @param <E> 继承 {@link SocialShareBuilder}.
 */
public interface SocialShareBuilder<P, E extends SocialShareBuilder>{
    /**
     * 生成分享模型对象（{@link SocialShareModel}）
     *
     * @return 分享模型
     */
    P build();
}
