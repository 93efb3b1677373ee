/*
 * Callback that receives a sign-status result flag and a message.
 */
package android.alibaba.onetouch.biz.home.listener;

public interface OnSignStatusListener {

    public void statusOfSign(Boolean result,String message);
}
