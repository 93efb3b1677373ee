/*
 * Declares the tracking names a product-info or package-and-more page supplies: the page's
 * PageTrackInfo, the key for the task id, and one item name per action such as submit, pause,
 * resume, complete and back, with confirm and cancel variants.
 */
package android.alibaba.onetouch.riskmanager.goods.track;

import android.alibaba.support.analytics.PageTrackInfo;

/**
 * 产品信息、包装物流等信息及更多问题页面埋点接口
 */
public interface ITrackGoodsTaskMonitorEntity {
    PageTrackInfo getPageTrackInfo();

    String getPageTaskId();

    String getItemTaskId();

    String getItemSubmit();

    String getItemPause();

    String getItemComplete();

    String getItemResume();

    String getItemSubmitNetworkConfirm();

    String getItemSubmitNetworkCancel();

    String getItemBack();

    String getItemBackConfirm();

    String getItemBackCancel();

    String getItemBackUploadingConfirm();

    String getItemBackUploadingCancel();


    String getItemSubmitFailedConfirm();

    String getItemSubmitFailedCancel();

}
