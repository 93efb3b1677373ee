/*
 * Supplies fixed tracking names for the goods monitoring home page. getPageTrackInfo builds a new
 * PageTrackInfo with "ShipmentMonitorHome" and "F10" on every call. Every other getter returns a
 * constant string literal, so the class holds no state and any two instances give identical
 * answers. getPageTaskId and getItemTaskId both return "taskId", so the page-level and item-level
 * keys match. Apart from that key, most item names equal the method name without its getItem
 * prefix. The exceptions are getItemProductionInfo, which returns "ProductInfo", and the two
 * network getters, which return names starting with "SubmitNetwork".
 */
package android.alibaba.onetouch.riskmanager.goods.track.imp;

import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorHome;
import android.alibaba.support.analytics.PageTrackInfo;

import com.pnf.dex2jar2;

public class TrackGoodsTaskMonitorHome implements ITrackGoodsTaskMonitorHome {
    @Override
    public PageTrackInfo getPageTrackInfo() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return new PageTrackInfo("ShipmentMonitorHome", "F10");
    }

    @Override
    public String getPageTaskId() {
        return "taskId";
    }

    @Override
    public String getItemTaskId() {
        return "taskId";
    }

    @Override
    public String getItemBack() {
        return "Back";
    }

    @Override
    public String getItemAlreadyGone() {
        return "AlreadyGone";
    }

    @Override
    public String getItemProductionInfo() {
        return "ProductInfo";
    }

    @Override
    public String getItemPackageAndMore() {
        return "PackageAndMore";
    }

    @Override
    public String getItemSubmit() {
        return "Submit";
    }

    /**
     * Returns the same string that both entity pages return from getItemSubmitNetworkConfirm, and
     * the cancel getter below likewise matches getItemSubmitNetworkCancel.
     */
    @Override
    public String getItemNetworkConfirm() {
        return "SubmitNetworkConfirm";
    }

    @Override
    public String getItemNetworkCancel() {
        return "SubmitNetworkCancel";
    }

    @Override
    public String getItemSubmitConfirm() {
        return "SubmitConfirm";
    }

    @Override
    public String getItemSubmitCancel() {
        return "SubmitCancel";
    }

    @Override
    public String getItemPauseUpload() {
        return "PauseUpload";
    }

    @Override
    public String getItemResumeUpload() {
        return "ResumeUpload";
    }

    @Override
    public String getItemBackConfirm() {
        return "BackConfirm";
    }

    @Override
    public String getItemBackCancel() {
        return "BackCancel";
    }

    @Override
    public String getItemBackUploadingConfirm() {
        return "BackUploadingConfirm";
    }

    @Override
    public String getItemBackUploadingCancel() {
        return "BackUploadingCancel";
    }

    @Override
    public String getItemBackPausedConfirm() {
        return "BackPausedConfirm";
    }

    @Override
    public String getItemBackPausedCancel() {
        return "BackPausedCancel";
    }

    @Override
    public String getItemSubmitFailedConfirm() {
        return "SubmitFailedConfirm";
    }

    @Override
    public String getItemSubmitFailedCancel() {
        return "SubmitFailedCancel";
    }
}
