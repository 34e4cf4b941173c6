/*
 * Turns an in-memory log list into one statistics row: the header map supplies type and action,
 * the remaining items are formatted and joined into the data column, and the row is stamped with
 * the current time before insertion.
 */
package com.sdk.lib.log.database;

import android.content.ContentValues;
import android.content.Context;

import com.sdk.lib.log.statistics.AsyncLogWriter;
import com.sdk.lib.log.statistics.StatisticsLib;

import java.util.HashMap;
import java.util.List;

/**
 * 把一条日志写入statistics表。日志列表的第一项是StatisticsLib.generateHeader生成的头
 * （type、action），其余各项去掉分隔符后以"_"连接、以"|"结尾，作为data保存。
 */
public class LogDatabase {

    @SuppressWarnings("unchecked")
    public static void addLog(Context context, List<Object> logList) {
        // Element 0 must be the header map; an empty list or a different first element throws
        // here.
        HashMap<String, Object> header = (HashMap<String, Object>) logList.get(0);
        StringBuilder data = new StringBuilder();
        for (int i = 1; i < logList.size(); i++) {
            // The separator goes only between items: for [header, "a", "b"] data is "a",
            // LOG_SPLITE_1, "b", LOG_SPLITE_3; a header-only list stores just the terminator.
            if (i > 1) {
                data.append(AsyncLogWriter.LOG_SPLITE_1);
            }
            data.append(AsyncLogWriter.format(String.valueOf(logList.get(i))));
        }
        data.append(AsyncLogWriter.LOG_SPLITE_3);

        ContentValues values = new ContentValues();
        values.put(StatisticsTable.COLUMN_TYPE, String.valueOf(StatisticsLib.getValue(header, "type")));
        values.put(StatisticsTable.COLUMN_ACTION, String.valueOf(StatisticsLib.getValue(header, "action")));
        // The time is when the row is inserted, stored as a millisecond string, not when the event
        // happened.
        values.put(StatisticsTable.COLUMN_TIME, String.valueOf(System.currentTimeMillis()));
        values.put(StatisticsTable.COLUMN_DATA, data.toString());
        StatisticsProvider.getDatabase(context).insert(StatisticsProvider.DATABASE_TABLE_STATISTICS, null, values);
    }
}
