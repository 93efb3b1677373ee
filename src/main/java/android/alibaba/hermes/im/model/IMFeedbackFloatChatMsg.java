/*
 * Carries a feedback message info payload whose customInfoType is fixed at construction to
 * HermesCustomMessage.TYPE_MESSAGE_FLOAT ("2float") and cannot be changed.
 */
package android.alibaba.hermes.im.model;

public class IMFeedbackFloatChatMsg {
    private final String customInfoType;
    /**
     * Null until set.
     */
    private IMFeedbackMessageInfo customFeedbackInfo;

    public IMFeedbackFloatChatMsg() {
        customInfoType = HermesCustomMessage.TYPE_MESSAGE_FLOAT;
    }

    public String getCustomInfoType() {
        return customInfoType;
    }

    public IMFeedbackMessageInfo getCustomFeedbackInfo() {
        return customFeedbackInfo;
    }

    public void setCustomFeedbackInfo(IMFeedbackMessageInfo customFeedbackInfo) {
        this.customFeedbackInfo = customFeedbackInfo;
    }
}
