/*
 * Holds a type and title, a list of BaseTemplateVM sub-models, and enable flags with texts for
 * upload and commit. newError and newEmpty set only type and title through the two-argument
 * constructor. The no-argument constructor leaves a TYPE_NORMAL model for callers to fill through
 * setters.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;

import java.util.List;

public class TemplateFactoryViewModel {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_ERROR = 2;
    private int type = TYPE_NORMAL;
    private String title;
    /**
     * Stored and returned by reference without copying, and null until setSubVms is called.
     */
    private List<BaseTemplateVM> mSubVms;
    private boolean isUploadingEnable;
    private boolean isCommitEnable;
    private String uploadText;
    private String completeText;

    /**
     * Leaves type at TYPE_NORMAL, the texts and list null, and both flags false.
     */
    public TemplateFactoryViewModel() {

    }

    public TemplateFactoryViewModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public boolean isUploadingEnable() {
        return isUploadingEnable;
    }

    public boolean isCommitEnable() {
        return isCommitEnable;
    }

    public void setCommitEnable(boolean isCommitEnable) {
        this.isCommitEnable = isCommitEnable;
    }

    public void setUploadingEnable(boolean isUploadingEnable) {
        this.isUploadingEnable = isUploadingEnable;
    }

    public String getUploadText() {
        return uploadText;
    }

    public void setUploadText(String uploadText) {
        this.uploadText = uploadText;
    }

    public String getCompleteText() {
        return completeText;
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted, though only the three constants are defined here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BaseTemplateVM> getSubVms() {
        return mSubVms;
    }

    public void setSubVms(List<BaseTemplateVM> subVms) {
        mSubVms = subVms;
    }

    public static TemplateFactoryViewModel newError(String title) {
        return new TemplateFactoryViewModel(TYPE_ERROR, title);
    }

    public static TemplateFactoryViewModel newEmpty(String title) {
        return new TemplateFactoryViewModel(TYPE_EMPTY, title);
    }
}
