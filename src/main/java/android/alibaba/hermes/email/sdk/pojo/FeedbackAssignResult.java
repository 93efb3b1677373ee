package android.alibaba.hermes.email.sdk.pojo;

/**
 * 返回子账号分配结果
 */

public class FeedbackAssignResult {

    /**
     * 分配成功个数
     */
    public int assignNumber;
}
