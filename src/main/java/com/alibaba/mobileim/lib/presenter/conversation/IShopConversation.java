package com.alibaba.mobileim.lib.presenter.conversation;

/**
 * The shop chat kind of {@link IConversation}: a customer service chat whose serving account may
 * change.
 */
public interface IShopConversation extends IP2PConversation {

    void checkTargetId();
}
