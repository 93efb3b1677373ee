/*
 * Abstracts a message body: its kind, as one of the five MessageType values, and its content as a
 * string.
 */
package android.alibaba.openatm.model;

/**
 * 消息类型
 */
public interface ImMessageElement {
    enum MessageType {
        _TYPE_TEXT,
        _TYPE_IMAGE,
        _TYPE_AUDIO,
        _TYPE_CONTACTS_ADD,
        _TYPE_SYSTEM
    }

    MessageType getType();

    String content();
}
