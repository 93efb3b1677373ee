package android.alibaba.onetouch.riskmanager.base.model;

/**
 * 任务监控项实体
 *
 */
public interface TaskMonitorSection {

    /**
     * 排序顺序
     * @return
     */
    int getOrder();

    /**
     * 获取监控块标题
     * @return
     */
    String getSectionTitle();

    /**
     * 获取监控块描述
     * @return
     */
    String getSectionDescription();

    /**
     * 获取该监控项激活状态的图标
     * @return
     */
    int getSectionEnableDrawableRes();
    /**
     * 获取该监控项禁用状态的图标
     * @return
     */
    int getSectionDisableDrawableRes();

    /**
     * 获取该监控项正常状态的图标
     * @return
     */
    int getSectionDrawableRes();

    /**
     * 该安检项是否已检测完成
     * @return true:完成，false:未完成
     */
    boolean isCompleted();

    /**
     * Sets the flag returned by isCompleted.
     */
    void setCompleted(boolean completed);

    /**
     * 获取完成进度
     * @return
     */
    int getProgress();

    /**
     * Sets the value returned by getProgress; no range is imposed here.
     */
    void setProgress(int progress);

}
