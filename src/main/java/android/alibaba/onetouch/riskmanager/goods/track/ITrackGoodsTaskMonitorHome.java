/*
 * Declares the tracking names for the home page of a goods monitoring task: its PageTrackInfo, the
 * task-id key, and item names for its actions. These include opening the product-info and package
 * pages, plus confirm and cancel pairs for the submit, network, back, back-while-uploading,
 * back-while-paused and submit-failed prompts.
 */
package android.alibaba.onetouch.riskmanager.goods.track;

import android.alibaba.support.analytics.PageTrackInfo;

/**
 * 工地首页埋点接口
 */
public interface ITrackGoodsTaskMonitorHome {

    PageTrackInfo getPageTrackInfo();

    String getPageTaskId();

    String getItemTaskId();

    String getItemBack();

    String getItemAlreadyGone();

    String getItemProductionInfo();

    String getItemPackageAndMore();

    String getItemSubmit();

    String getItemNetworkConfirm();

    String getItemNetworkCancel();

    String getItemSubmitConfirm();

    String getItemSubmitCancel();

    String getItemPauseUpload();

    String getItemResumeUpload();


    String getItemBackConfirm();

    String getItemBackCancel();

    String getItemBackUploadingConfirm();

    String getItemBackUploadingCancel();

    String getItemBackPausedConfirm();

    String getItemBackPausedCancel();


    String getItemSubmitFailedConfirm();

    String getItemSubmitFailedCancel();
}
