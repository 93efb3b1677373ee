/*
 * Jackson-mapped result for one conversation: its subject, message list, business data in
 * Chargement, encrypted trade and feedback ids, the two parties and a system message.
 */
package android.alibaba.hermes.email.sdk.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

//根据tradeId获取隐私消息列表
@JsonIgnoreProperties

public class ListFeedbackMessagesBySubject {

	//自动留言配置状态
	public boolean alreadyReply;

	//主题
	public String subject;

	//消息列表
	public ArrayList<Message> messageList;

	//业务数据
	public Chargement chargement;

	//加密的tradeid
	public String encryTradeId;

	//加密的feedbackid
	public String encryFeedbackId;

	public Owner sender;

	public Owner receiver;

	public SystemMessage systemMessage;
}
