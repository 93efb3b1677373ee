package android.alibaba.hermes.msgbox.sdk.pojo;

import java.util.ArrayList;

public class MessageList {
    /**
     * Wraps a list of MessageInfo, which stays null until assigned.
     */
    public ArrayList<MessageInfo> messageList;
}
