/*
 * Plain mutable holder for one monitoring section. Each getter returns what its setter stored,
 * with no validation or derived values. Order, progress and the three drawable resource ids can
 * take any int and stay 0 until they are set. Completion and progress are stored separately, so
 * setting progress to any value leaves isCompleted unchanged.
 */
package android.alibaba.onetouch.riskmanager.base.model;

/**
 * 简单的任务监控项实体类
 *
 */
public class SimpleTaskMonitorSection implements TaskMonitorSection {

    /**
     * Sort key for this section among the others; the class does not check that keys are unique.
     */
    private int mOrder;
    private String mSectionTitle;
    private String mSectionDescription;
    /**
     * Three separate icon ids cover the enabled, normal and disabled looks of the section; each
     * one is set on its own.
     */
    private int mSectionEnableDrawableRes;
    private int mSectionDrawableRes;
    private int mSectionDisableDrawableRes;
    private boolean mCompleted;
    private int mProgress;

    @Override
    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    @Override
    public String getSectionTitle() {
        return mSectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        mSectionTitle = sectionTitle;
    }


    @Override
    public String getSectionDescription() {
        return mSectionDescription;
    }

    public void setSectionDescription(String sectionDescription) {
        mSectionDescription = sectionDescription;
    }

    @Override
    public int getSectionEnableDrawableRes() {
        return mSectionEnableDrawableRes;
    }

    public void setSectionEnableDrawableRes(int sectionEnableDrawableRes) {
        mSectionEnableDrawableRes = sectionEnableDrawableRes;
    }

    @Override
    public int getSectionDrawableRes() {
        return mSectionDrawableRes;
    }

    public void setSectionDrawableRes(int sectionDrawableRes) {
        mSectionDrawableRes = sectionDrawableRes;
    }

    @Override
    public int getSectionDisableDrawableRes() {
        return mSectionDisableDrawableRes;
    }

    public void setSectionDisableDrawableRes(int sectionDisableDrawableRes) {
        mSectionDisableDrawableRes = sectionDisableDrawableRes;
    }

    @Override
    public boolean isCompleted() {
        return mCompleted;
    }

    /**
     * The interface declares setters only for completion and progress, so code that holds only a
     * TaskMonitorSection can change just these two values.
     */
    @Override
    public void setCompleted(boolean completed) {
        mCompleted = completed;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
    }
}
