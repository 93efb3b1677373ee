package com.alibaba.mobileim.gingko.model.base;

/**
 * An item of a list with several kinds of rows: its kind.
 */
public interface IBaseType {
    int getType();
}
