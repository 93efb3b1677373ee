package unnamed;

/**
 * What a conversation is about: the body behind {@link Conversation#getConversationInfo()}.
 * Single chats give a {@link ContactConversation}, tribe chats a {@link TribeConversation},
 * custom chats a {@link BaseIdentity}.
 */
public abstract class BaseConversation {
}
