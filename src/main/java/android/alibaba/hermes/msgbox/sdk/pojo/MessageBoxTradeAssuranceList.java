package android.alibaba.hermes.msgbox.sdk.pojo;

import java.util.ArrayList;

/**
 * Wraps the trade assurance list; the list stays null until assigned.
 */
public class MessageBoxTradeAssuranceList {

	public ArrayList<MessageBoxTradeAssuranceInfo> tradeAssuranceMessageList;

}
