/*
 * SQLite helper for the search history database at schema version 1. onCreate creates the records
 * table only when the database file is first made, and onUpgrade does nothing.
 */
package com.brivivan.treasurynew.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库：表 records(id, name)
 */
public class SearchHistoryHelpter extends SQLiteOpenHelper {

    /**
     * Database file name in the app's private database directory.
     */
    private static final String NAME = "treasure_search_history.db";

    public SearchHistoryHelpter(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is assigned automatically; nothing here prevents the same name from being stored
        // twice.
        db.execSQL("create table records(id integer primary key autoincrement, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
