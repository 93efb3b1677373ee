package com.alibaba.mobileim.gingko.model.contact;

import java.util.regex.Pattern;

/**
 * An item that can be found by its name's pinyin (contact, conversation).
 */
public interface ISearchable<T> {

    /** A Chinese (CJK unified ideograph) character. */
    Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]");

    String[] getShortPinyins();

    String[] getPinyins();

    boolean isFirstCharChinese();

    String getIcon();

    T getId();

    String getShowName();
}
