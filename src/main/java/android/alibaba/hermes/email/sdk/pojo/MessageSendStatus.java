package android.alibaba.hermes.email.sdk.pojo;

/**
 * Both flags are strings, not booleans, so compare their text instead of testing truth.
 */
public class MessageSendStatus {
	//if send status is success("TRUE")
	public String isSendSuccess;
	//if reply status is success ("TRUE")
	public String isReplySuccess;
}
