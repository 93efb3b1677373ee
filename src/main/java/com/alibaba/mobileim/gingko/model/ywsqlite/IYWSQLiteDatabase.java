/*
 * Lists the calls the IM storage code makes on one account's database. The methods are named and
 * shaped like android.database.sqlite.SQLiteDatabase's, with ContentValues rows and Cursor
 * results. Raw SQL goes through execSQL and rawQuery, and table work goes through the others.
 */
package com.alibaba.mobileim.gingko.model.ywsqlite;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The database of one IM account, as the IM provider uses it.
 */
public interface IYWSQLiteDatabase {
    void execSQL(String sql);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy);

    Cursor rawQuery(String sql, String[] selectionArgs);

    long insertOrThrow(String table, String nullColumnHack, ContentValues values);

    long replace(String table, String nullColumnHack, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
