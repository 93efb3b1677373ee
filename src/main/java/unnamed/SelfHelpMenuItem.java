package unnamed;

/**
 * One operation of a shop's self-help menu, with the shop conversation it belongs to.
 */
public class SelfHelpMenuItem extends MenuNode {

	private String conversationId;

	@Override
	public int getKind() {
		return KIND_ITEM;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}
}
