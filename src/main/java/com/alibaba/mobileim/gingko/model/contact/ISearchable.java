package com.alibaba.mobileim.gingko.model.contact;

/**
 * An item that can be found by its name's pinyin (contact, conversation).
 */
public interface ISearchable<T> {
    String[] getShortPinyins();

    String[] getPinyins();

    boolean isFirstCharChinese();

    String getIcon();

    T getId();

    String getShowName();
}
