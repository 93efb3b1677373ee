/*
 * The body of a successful freecallCallWaiting reply, parsed by BizVerification and returned to
 * the caller. It has the same two fields as GetShowNumberInfo but is a separate type.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;

public class WaitingShowNumberInfo implements Serializable {

    public String getShowNumber() {
        return showNumber;
    }
    public void setShowNumber(String showNumber) {
        this.showNumber = showNumber;
    }

    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * @intent 特供号码
     */
    private String showNumber;

    /**
     * @intent 直接拨打选择模式
     */
    private String model;
}
