/*
 * Holds a ready-made payment info string and hands it back unchanged when the base payment task
 * asks.
 */
package unnamed;

import android.alibaba.support.payonline.AbsDoAlipayTask;

/**
 * 支付宝支付的payinfo 工具类
 **/

public class AlipayPayTask extends AbsDoAlipayTask{

    private String payInfo;

    public AlipayPayTask( String payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public String getPayinfo() throws Throwable {
        return payInfo;
    }
}
