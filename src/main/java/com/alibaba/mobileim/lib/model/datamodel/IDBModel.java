package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;

/**
 * An object stored as one database row.
 */
public interface IDBModel {
    ContentValues getContentValues();
}
