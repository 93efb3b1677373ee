/*
 * Groups the plain and encrypted feedback and trade ids that identify one session, for Jackson
 * mapping; unlike Session it is not parcelable.
 */
package android.alibaba.hermes.email.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class SessionListCoreId {
	public String encryFeedbackId;
	public String encryTradeId;
	public String feedbackId;
	public String tradeId;

	public SessionListCoreId() {
	}

	/**
	 * Arguments arrive in the order encrypted feedback id, encrypted trade id, plain feedback id,
	 * plain trade id.
	 */
	public SessionListCoreId(String encryFeedbackId, String encryTradeId, String feedbackId, String tradeId) {
		this.encryFeedbackId = encryFeedbackId;
		this.encryTradeId = encryTradeId;
		this.feedbackId = feedbackId;
		this.tradeId = tradeId;
	}
}
