/*
 * Form for the other-information section of a goods task, stored in slot 1 of the template's
 * form-status array. After the base class loads the template, it builds the form with
 * GoodsFormUtils and keeps the remark component. Before each save, the first checklist remark is
 * copied into the template's riskRemark, so it is cached with the template.
 */
package android.alibaba.onetouch.riskmanager.goods.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.model.StepComponentModel;
import android.alibaba.onetouch.riskmanager.goods.model.OtherInfoForm;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorEntity;
import android.alibaba.onetouch.riskmanager.goods.track.imp.TrackGoodsTaskMonitorPackageAndMore;
import android.alibaba.onetouch.riskmanager.goods.utils.GoodsFormUtils;

public class ActivityGoodsTaskMonitorOther extends ActivityGoodsTaskMonitorForm {

    /**
     * Source of riskRemark; while it is null, saving skips the copy.
     */
    private Component mRemarkComponent;

    public String getActivityNavTitle() {
        return getString(R.string.otp_packTemp_packing_temp_title);
    }

    @Override
    protected void onLoadData(GoodsMixTemplate goodsMixTemplate){
        super.onLoadData(goodsMixTemplate);
        // A null template closes the screen, but only after the base class has run its own
        // handling.
        if (goodsMixTemplate == null){
            finishActivity();
            return;
        }

        OtherInfoForm models = GoodsFormUtils.createOtherInfoForm(getTaskMonitorContext(), goodsMixTemplate);
        mRemarkComponent = models.getRemarkComponent();

        onBuildCompletedForm(models.getForm());
    }

    @Override
    public ITrackGoodsTaskMonitorEntity buildTrackGoodsTaskMonitorEntity() {
        return new TrackGoodsTaskMonitorPackageAndMore();
    }

    @Override
    public void onBeforeSaveForm(){
        super.onBeforeSaveForm();
        if (mRemarkComponent != null){
            StepComponentModel model = (StepComponentModel)mRemarkComponent.saveData();
            // Only the first checklist item's remark is used; a missing or empty list leaves
            // riskRemark unchanged.
            if (model != null && model.getCheckList() != null && !model.getCheckList().isEmpty()){
                getGoodsMixTemplate().riskRemark = model.getCheckList().get(0).getRemark();
            }
        }
    }


    @Override
    protected int getFormIndex(){
        return 1;
    }
}
