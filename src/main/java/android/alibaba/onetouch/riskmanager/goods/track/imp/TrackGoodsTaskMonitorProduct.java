/*
 * Supplies fixed tracking names for the product-info page. getPageTrackInfo returns a new
 * PageTrackInfo("ShipmentProductInfo", "F11") on each call, and every other getter returns a
 * constant literal, so instances hold no state. Getter for getter, the item names are identical to
 * those of TrackGoodsTaskMonitorPackageAndMore, so the two pages differ only in getPageTrackInfo.
 * Both task-id getters return "taskId".
 */
package android.alibaba.onetouch.riskmanager.goods.track.imp;

import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorEntity;
import android.alibaba.support.analytics.PageTrackInfo;

import com.pnf.dex2jar0;

public class TrackGoodsTaskMonitorProduct implements ITrackGoodsTaskMonitorEntity {
    @Override
    public PageTrackInfo getPageTrackInfo() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return new PageTrackInfo("ShipmentProductInfo", "F11");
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

    /**
     * "Back" and the four back confirm and cancel names below are the same strings the home page
     * returns from its getters of the same names.
     */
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
