/*
 * Holds a reply's feedback id, receiver and sender owners, target id and type, content and
 * creation timestamp.
 */
package android.alibaba.hermes.email.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties

public class LatestReply {
	public long feedbackId;
	public Owner receiver;
	public Owner sender;
	public String targetId;
	public String targetType;
	public String content;
	public long createTimestamp;
}
