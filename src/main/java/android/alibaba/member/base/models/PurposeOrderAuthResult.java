package android.alibaba.member.base.models;

/**
 * 下单权限校验结果, 取自服务端应答的 responseCode 和 errorMsg
 */
public class PurposeOrderAuthResult {

    public int responseCode;
    public String errorMsg;
}
