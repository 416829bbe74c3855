/*
 * SQLite settings: database file name, table name, schema version and a log tag.
 */
package com.reyun.utils;

public class ReYunSqlConst {
    public static final String DATABASENAME = "reyunsdk.db";
    public static final String TABLE_NAME= "reyunsdk_table";
    public static final int DATABASE_VERSION = 1;
    public static final String TAG = "SQLITE";
}
