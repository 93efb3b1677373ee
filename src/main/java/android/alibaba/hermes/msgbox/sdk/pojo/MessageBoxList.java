package android.alibaba.hermes.msgbox.sdk.pojo;

import java.util.ArrayList;

/**
 * Wraps the message box list; the list stays null until assigned.
 */
public class MessageBoxList {
    public ArrayList<MessageBoxInfo> messageTypeList;
}
