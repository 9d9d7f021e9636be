/*
 * Opens the local dms_push.db file at schema version 2. When the file is first created, it builds
 * the single message table that IMClient uses to remember push IDs it has already seen.
 */
package com.raldavel.dms3.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    // 数据库名
    private static final String DB_NAME = "dms_push.db";

    // 数据库版本
    private static final int DB_VERSION = 0x02;


    /**
     * SQLiteHelper 初始化
     *
     * @param context
     */
    public SQLiteHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION);

    }

    /**
     * 数据库版本号发生变化时调用，可以实现数据库表的版本升级
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 只在创建数据库时调用一次，可以实现数据库表的初始化
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql;

        // 业务表
        sql = "CREATE TABLE `message` ("
                + " `msg_id` bigint(13) NOT NULL,"
                + " `msg_time` bigint(13) NOT NULL);";
        // Both columns hold 13-digit millisecond values: msg_id is the push ID and msg_time is its
        // send time, which IMClient's cleanup compares against.
        db.execSQL(sql);

    }

}
