/*
 * Holds the endpoint URL that the ApiVoc suggestion POST requests target.
 */
package android.alibaba.voc;

public class ApiVocConfig {

	/**
	 * 意见反馈提交接口地址
	 * */
	public static final String _MESSAGE_POST_VOC_SUGGESTION = "https://gateway.example/openapi/param2/10/intl.mobile/postVOCSuggestionInfo/74147";

}
