package unnamed;

import android.text.TextUtils;

public class ConversationIds {
	public static final String SYS_FRIEND_REQUEST = "sysfrdreq";
	public static final String CUSTOM = "custom";
	public static final String CUSTOM_VIEW = "custom_view_conversation";
	public static final String TRIBE = "tribe";
	public static final String SYS_TRIBE = "sysTribe";

	public static boolean isCustomConversation(String conversationId) {
		if (TextUtils.isEmpty(conversationId))
			return false;
		return conversationId.startsWith(CUSTOM)
				|| conversationId.startsWith(CUSTOM_VIEW);
	}
	
	public static boolean isSystemConversation(String conversationId) {
		if (TextUtils.isEmpty(conversationId))
			return false;
		return TextUtils.equals(conversationId, SYS_FRIEND_REQUEST) || TextUtils.equals(conversationId, SYS_TRIBE);
	}
	
}
