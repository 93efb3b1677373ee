package android.alibaba.support.hybird;

/**
 * hybrid的通知方法
 */
public interface IHybridTrackListener {

    /**
     * 添加没有scheme的url统计
     * @param url
     */
    void trackUnSchemeUrl(String url);

}
