/*
 * Turns a GoodsMixTemplate into the two forms of a goods monitoring task and keeps the template's
 * file counts current. Each CheckStep goes through the default component factory with the same
 * TaskMonitorContext. It is added, in list order, to a SimpleForm built on the context's page
 * activity. The product form takes productList, while the other-info form takes stepList, then an
 * optional addition-info step, then a remark step. updateGoodsMixTemplateFileCount rebuilds both
 * forms to read their capture data, writes counts onto the template and caches it under the uuid.
 */
package android.alibaba.onetouch.riskmanager.goods.utils;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.model.StepComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.utils.ComponentUtils;
import android.alibaba.onetouch.riskmanager.base.form.Form;
import android.alibaba.onetouch.riskmanager.base.form.SimpleForm;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.goods.model.OtherInfoForm;
import android.alibaba.onetouch.riskmanager.goods.model.ProductInfoForm;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.CheckItems;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.CheckStep;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoodsFormUtils {
    /**
     * A null or empty productList yields a ProductInfoForm around an empty form. Both arguments
     * are dereferenced without checks.
     */
    public static ProductInfoForm createProductInfoForm(TaskMonitorContext taskMonitorContext,
                                                        GoodsMixTemplate totalTemplate) {
        Form form = new SimpleForm(taskMonitorContext.getPageActivity());
        ArrayList<CheckStep> productList = totalTemplate.productList;
        if (productList != null && !productList.isEmpty()) {
            for (CheckStep pStep : productList) {
                Component component = ComponentUtils.getDefaultComponentFactory().buildComponent
                        (taskMonitorContext, pStep);
                form.addComponent(component);
            }
        }
        return new ProductInfoForm(form);
    }

    /**
     * Components go in a fixed order: every stepList step, then the addition-info step when
     * goodsCheckAddInfo is set, then the remark step. The remark step's component is also handed
     * separately to OtherInfoForm.
     */
    public static OtherInfoForm createOtherInfoForm(TaskMonitorContext taskMonitorContext, GoodsMixTemplate mixTemplate) {
        Form form = new SimpleForm(taskMonitorContext.getPageActivity());

        ArrayList<CheckStep> restCheckSteps = mixTemplate.stepList;
        // A null stepList counts as empty, so the later steps are still added.
        if (restCheckSteps == null) {
            restCheckSteps = new ArrayList<CheckStep>();
        }
        for (CheckStep item : restCheckSteps) {
            Component component = ComponentUtils.getDefaultComponentFactory().buildComponent
                    (taskMonitorContext, item);
            form.addComponent(component);
        }

        CheckItems checkItems = mixTemplate.goodsCheckAddInfo;
        if (checkItems != null) {
            // The single goodsCheckAddInfo item becomes a one-element check list of a new step,
            // whose name and description share one string resource.
            CheckStep step = new CheckStep();
            step.setDescription(taskMonitorContext.getPageActivity().getString(R.string
                    .otp_packTemp_addition_info));
            step.setName(taskMonitorContext.getPageActivity().getString(R.string
                    .otp_packTemp_addition_info));
            step.setNonShowDesc(true);
            step.setCheckList(new ArrayList<CheckItems>(Collections.singleton(checkItems)));
            Component component = ComponentUtils.getDefaultComponentFactory().buildComponent
                    (taskMonitorContext, step);
            form.addComponent(component);
        }

        // 备注
        StepComponentModel remarkStep = buildRemarkCheckStep(taskMonitorContext.getPageActivity(), mixTemplate
                .riskRemark);
        remarkStep.setNonShowDesc(true);
        Component component = ComponentUtils.getDefaultComponentFactory().buildComponent
                (taskMonitorContext, remarkStep);
        form.addComponent(component);

        return new OtherInfoForm(form, component);
    }

    /**
     * Returns a CheckStep through its StepComponentModel type, holding exactly one remark item.
     */
    private static StepComponentModel buildRemarkCheckStep (Context context, String remark) {
        CheckStep step = new CheckStep();
        step.setName(context.getString(R.string.otp_packTemp_step_remark));
        step.setDescription(context.getString(R.string.otp_packTemp_step_remark));
        ArrayList<CheckItems> items = new ArrayList<>();
        items.add(buildRemarkCheckItem(remark));
        step.setCheckList(items);
        return step;
    }

    private static CheckItems buildRemarkCheckItem(String remark) {
        CheckItems items = new CheckItems();
        items.setItemType("MULTI_INPUT");
        items.setRemark(remark);
        items.setWordLimit(140);
        return items;
    }

    /**
     * Returns without saving when the uuid is null or empty or either object is null.
     */
    public static void updateGoodsMixTemplateFileCount(final String uuid, TaskMonitorContext taskMonitorContext,
                                                 GoodsMixTemplate totalTemplate) {
        if (TextUtils.isEmpty(uuid)
                || taskMonitorContext == null
                || totalTemplate == null) {
            return;
        }

        List captureDataModels = new ArrayList<>();
        ProductInfoForm productInfoForm = GoodsFormUtils.createProductInfoForm(taskMonitorContext, totalTemplate);
        List productCaptures = productInfoForm.getForm().getCaptureData();
        if (productCaptures != null && !productCaptures.isEmpty()) {
            captureDataModels.addAll(productCaptures);
        }

        OtherInfoForm otherInfoForm = createOtherInfoForm(taskMonitorContext, totalTemplate);
        List otherCaptures = otherInfoForm.getForm().getCaptureData();
        if (otherCaptures != null && !otherCaptures.isEmpty()) {
            captureDataModels.addAll(otherCaptures);
        }
        // The total is the sum of both forms' captures; for example, 3 product and 2 other
        // captures give 5. The uploaded count is whatever getUploadCaptureModels returns for that
        // combined list.
        totalTemplate.setTotalCount(captureDataModels.size());
        int uploadTotalCount = CaptureUtils.getUploadCaptureModels(captureDataModels);
        totalTemplate.setUploadedCount(uploadTotalCount);
        // The template is saved only after both counts are set, so the cached copy carries them.
        BizGoodsMonitor.getInstance().saveGoodsMixTemplateToCache(uuid, totalTemplate);
    }
}
