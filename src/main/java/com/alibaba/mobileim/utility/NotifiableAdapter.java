package com.alibaba.mobileim.utility;

/**
 * A list adapter told when the list it shows changed.
 */
public interface NotifiableAdapter {
    void notifyDataSetChanged();
}
