/*
 * Describes one extra profile entry: its position, display name and content, an action string, and
 * a type given by one of the TYPE_ constants.
 */
package com.alibaba.mobileim.channel.contact;

public interface IContactExt {
    public static final int TYPE_IMG = 2;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_URL = 3;

    int getIndex();

    String getDisplayName();

    String getDisplayContent();

    String getAction();

    int getType();
}
