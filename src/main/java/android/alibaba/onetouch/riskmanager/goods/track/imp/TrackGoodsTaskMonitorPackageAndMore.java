/*
 * Supplies fixed tracking names for the package-and-more page. getPageTrackInfo returns a new
 * PageTrackInfo("ShipmentPackage", "F12") on each call, and every other getter returns a constant
 * literal, so instances hold no state. Getter for getter, the item names are identical to those of
 * TrackGoodsTaskMonitorProduct, so the two pages differ only in getPageTrackInfo. Both task-id
 * getters return "taskId".
 */
package android.alibaba.onetouch.riskmanager.goods.track.imp;

import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorEntity;
import android.alibaba.support.analytics.PageTrackInfo;

import com.pnf.dex2jar0;

public class TrackGoodsTaskMonitorPackageAndMore implements ITrackGoodsTaskMonitorEntity {
    @Override
    public PageTrackInfo getPageTrackInfo() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return new PageTrackInfo("ShipmentPackage", "F12");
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
    public String getItemSubmit() {
        return "Submit";
    }

    /**
     * The entity pages report "Pause" and "Resume", while the home page uses "PauseUpload" and
     * "ResumeUpload" for its pause and resume items.
     */
    @Override
    public String getItemPause() {
        return "Pause";
    }

    @Override
    public String getItemComplete() {
        return "Complete";
    }

    @Override
    public String getItemResume() {
        return "Resume";
    }

    @Override
    public String getItemSubmitNetworkConfirm() {
        return "SubmitNetworkConfirm";
    }

    @Override
    public String getItemSubmitNetworkCancel() {
        return "SubmitNetworkCancel";
    }

    @Override
    public String getItemBack() {
        return "Back";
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
    public String getItemSubmitFailedConfirm() {
        return "SubmitFailedConfirm";
    }

    @Override
    public String getItemSubmitFailedCancel() {
        return "SubmitFailedCancel";
    }
}
