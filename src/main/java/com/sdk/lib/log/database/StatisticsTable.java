/*
 * Constants naming the statistics table's content URI and its four columns, which LogDatabase
 * fills with string values when inserting a log row.
 */
package com.sdk.lib.log.database;

import android.net.Uri;

/**
 * statistics表（StatisticsProvider建表）。CONTENT_URI在第一次使用时按当时的
 * StatisticsProvider.DATABASE_AUTHORITY生成，Provider的onCreate会把它改成包名下的地址。
 */
public class StatisticsTable {

    public static final Uri CONTENT_URI = Uri.parse("content://" + StatisticsProvider.DATABASE_AUTHORITY
            + "/" + StatisticsProvider.DATABASE_TABLE_STATISTICS);

    public static final String COLUMN_ACTION = "action";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_TYPE = "type";
}
