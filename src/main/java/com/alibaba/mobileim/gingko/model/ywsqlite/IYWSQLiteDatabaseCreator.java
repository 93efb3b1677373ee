package com.alibaba.mobileim.gingko.model.ywsqlite;

import android.content.Context;

import unnamed.DatabaseHook;

/**
 * Opens (creating or upgrading through the hook) the database of one IM account.
 */
public interface IYWSQLiteDatabaseCreator {
    IYWSQLiteDatabase createYWSQLiteDatabase(Context context, String name, int version, DatabaseHook hook);
}
