/*
 * Jackson-mapped list of conversation subjects with unread and total counts, while the constants
 * name the received, sent and combined list types.
 */
package android.alibaba.hermes.email.sdk.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties

public class ListFeedbackSubjectsWithLatestReply {
	public int inquiryUnreadCount;
	public int totalSubjectCount;
	public ArrayList<SubjectInquiry> subjectList;

	public static final String LIST_TYPE_REC = "REC_LIST";//接收列表

	public static final String LIST_TYPE_SEND = "SEND_LIST";//发送列表

	public static final String LIST_TYPE_UNION = "REC_AGGREGATED";//接收和发送的联合列表
}
