package com.alibaba.mobileim.conversation;

/**
 * A message as the app hands it over for storing (history import): the fields a stored
 * message is built from.
 */
public interface IYWMessageModel {

    long getMsgId();

    String getConversationId();

    int getSubType();

    int getAtFlag();

    String getContent();

    long getTime();

    YWMessageType.SendState getHasSend();

    int getMsgReadStatus();

    String getAuthorAppkey();

    String getAuthorUserId();

    String getAuthorUserName();

    boolean getIsLocal();

    boolean getNeedSave();

    YWMessageBody getMessageBody();
}
