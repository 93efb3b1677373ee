/*
 * Wraps feedback message info as a chat message payload whose custom info type is fixed at "2".
 */
package android.alibaba.hermes.im.model;

public class IMFeedbackChatMsg {
    /**
     * No setter exists for this field, so the type is "2" for every instance.
     */
    private final String customInfoType = "2";
    private IMFeedbackMessageInfo customFeedbackInfo;

    public IMFeedbackChatMsg(){

    }

    public IMFeedbackChatMsg(IMFeedbackMessageInfo customFeedbackInfo){
        this.customFeedbackInfo = customFeedbackInfo;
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
