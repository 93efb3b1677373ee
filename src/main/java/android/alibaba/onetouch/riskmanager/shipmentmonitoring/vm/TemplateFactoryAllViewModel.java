/*
 * Holds a type and title plus completion flags for info and medias, a submit switch, a remark with
 * its show flag, and a jump switch. newError and newEmpty use the two-argument constructor, which
 * sets only type and title. The seven-argument constructor sets the rest and leaves type at
 * TYPE_NORMAL. All fields stay mutable through their setters.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

import com.pnf.dex2jar0;

public class TemplateFactoryAllViewModel {
    /*
        业务数据
         */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_ERROR = 2;
    private int type = TYPE_NORMAL;

    private String title;
    private boolean infoFinished;

    private boolean mediasFinished;

    private boolean submitEnable;

    private boolean showRemark;
    private String remark;
    private boolean jumpEnable;

    public boolean isJumpEnable() {
        return jumpEnable;
    }

    public void setJumpEnable(boolean jumpEnable) {
        this.jumpEnable = jumpEnable;
    }

    /**
     * All flags stay false and remark stays null here, so an error or empty model has nothing
     * marked finished and submitEnable false.
     */
    public TemplateFactoryAllViewModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * Four booleans in a row follow the title, so swapping two of them still compiles. This
     * constructor takes no type, so type stays TYPE_NORMAL.
     */
    public TemplateFactoryAllViewModel(String title, boolean infoFinished, boolean mediasFinished, boolean submitEnable, boolean showRemark, String remark,boolean jumpEnable) {
        this.title = title;
        this.infoFinished = infoFinished;
        this.mediasFinished = mediasFinished;
        this.submitEnable = submitEnable;
        this.showRemark = showRemark;
        this.remark = remark;
        this.jumpEnable = jumpEnable;
    }

    /**
     * The output includes every field except jumpEnable.
     */
    @Override
    public String toString() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return "TemplateFactoryAllViewModel{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", infoFinished=" + infoFinished +
                ", mediasFinished=" + mediasFinished +
                ", submitEnable=" + submitEnable +
                ", showRemark=" + showRemark +
                ", remark='" + remark + '\'' +
                '}';
    }

    public int getType() {
        return type;
    }

    /**
     * Takes any int, with no check against the three constants.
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

    public boolean isInfoFinished() {
        return infoFinished;
    }

    public void setInfoFinished(boolean infoFinished) {
        this.infoFinished = infoFinished;
    }

    public boolean isMediasFinished() {
        return mediasFinished;
    }

    public void setMediasFinished(boolean mediasFinished) {
        this.mediasFinished = mediasFinished;
    }

    public boolean isSubmitEnable() {
        return submitEnable;
    }

    public void setSubmitEnable(boolean submitEnable) {
        this.submitEnable = submitEnable;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isShowRemark() {
        return showRemark;
    }

    public void setShowRemark(boolean showRemark) {
        this.showRemark = showRemark;
    }

    public static TemplateFactoryAllViewModel newError(String title) {
        return new TemplateFactoryAllViewModel(TYPE_ERROR, title);
    }

    public static TemplateFactoryAllViewModel newEmpty(String title) {
        return new TemplateFactoryAllViewModel(TYPE_EMPTY, title);
    }
}
