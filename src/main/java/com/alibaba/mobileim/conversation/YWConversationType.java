package com.alibaba.mobileim.conversation;

/**
 * Kind of a conversation; the number is what the conversation table stores.
 */
public enum YWConversationType {
    unknow(-1), P2P(1), Tribe(3), Custom(7), HJTribe(15), SHOP(16), CustomViewConversation(17);

    private final int value;

    YWConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static YWConversationType valueOf(int value) {
        for (YWConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return unknow;
    }
}
