/*
 * Form for the product-information section of a goods task, using slot 0 of the form-status array
 * and product tracking. Once the base class has loaded the template, it builds the form with
 * GoodsFormUtils, or closes the screen if no template came back.
 */
package android.alibaba.onetouch.riskmanager.goods.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorEntity;
import android.alibaba.onetouch.riskmanager.goods.track.imp.TrackGoodsTaskMonitorProduct;
import android.alibaba.onetouch.riskmanager.goods.utils.GoodsFormUtils;

public class ActivityGoodsTaskMonitorProductInfo extends ActivityGoodsTaskMonitorForm{

    public ActivityGoodsTaskMonitorProductInfo() {
    }

    public String getActivityNavTitle() {
        return getString(R.string.otp_packTemp_products_temp_title);
    }

    public ITrackGoodsTaskMonitorEntity buildTrackGoodsTaskMonitorEntity() {
        return new TrackGoodsTaskMonitorProduct();
    }

    @Override
    protected void onLoadData(GoodsMixTemplate goodsMixTemplate){
        super.onLoadData(goodsMixTemplate);
        if (goodsMixTemplate == null){
            finishActivity();
        }else{
            onBuildCompletedForm(GoodsFormUtils.createProductInfoForm(getTaskMonitorContext(), goodsMixTemplate).getForm());
        }
    }

    /**
     * Returns the same slot 0 as the base class default.
     */
    @Override
    protected int getFormIndex(){
        return 0;
    }
}
