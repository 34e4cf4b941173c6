/*
 * Public entry point that delegates header value formatting to AsyncLogWriter.format unchanged.
 */
package com.sdk.lib.log.statistics;

/**
 * 日志头字段的格式化：去掉分隔符和空格，空值为""，见AsyncLogWriter.format。
 */
public class LogValueFormatter {

    public static String format(String value) {
        return AsyncLogWriter.format(value);
    }
}
