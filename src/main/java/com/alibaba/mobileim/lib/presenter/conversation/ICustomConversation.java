package com.alibaba.mobileim.lib.presenter.conversation;

/**
 * The custom chat kind of {@link IConversation}.
 */
public interface ICustomConversation extends IConversation {
}
