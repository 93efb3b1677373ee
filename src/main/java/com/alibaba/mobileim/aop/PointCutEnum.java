/*
 * Names each extension point with a string. AdviceObjectInitUtil hands a constant to AdviceBinder
 * to look up the advice class for that point.
 */
package com.alibaba.mobileim.aop;

public enum PointCutEnum {

	CHATTING_FRAGMENT_POINTCUT("ChattingFragment"),

	CHATTING_FRAGMENT_UI_POINTCUT("ChattingFragmentUI"),

	CHATTING_FRAGMENT_OPERATION_POINTCUT("ChattingFragmentOperation"),

	CONVERSATION_FRAGMENT_POINTCUT("WxConversationFragment"),

	CONVERSATION_FRAGMENT_UI_POINTCUT("ConversationFragmentUI"),

	CONVERSATION_FRAGMENT_OPERATION_POINTCUT("ConversationFragmentOperation"),

	NOTIFICATION_POINTCUT("IMPushNotificationHandler"),
	
	FRIENDS_POINTCUT("FriendsFragment"),

	CONTACTS_UI_POINTCUT("ContactsFragmentUI"),

	CONTACTS_OP_POINTCUT("ContactsFragmentOP"),
	
	YWSDK_GLOBAL_CONFIG_POINTCUT("YWSDKGlobalConfig"),

	TRIBE_ACTIVITY_AT_MSG_LIST("AtMsgListActivity"),
	
	TRIBE_FRAGMENT_AT_MSG_DETAIL("SendAtMessageDetailFragment"),

	TRIBE_ACTIVITY_SELECT_AT_MEMBER("SelectTribeAtMemberActivity");

	/**
	 * The name is mutable, and each constant is a single shared instance.
	 */
	private String name;

	PointCutEnum(String name){
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Changes the name for every user of this constant, not only the caller.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
