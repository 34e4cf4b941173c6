/*
 * Formats numbers and times for display. Counts get the Chinese ten-thousand and hundred-million
 * units, dates use SimpleDateFormat, durations are spelled out in hours, minutes and seconds, and
 * formatHtml wraps text in a font tag.
 */
package com.sdk.lib.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数量、日期、时长与 HTML 文字的格式化
 */
public class FormatUtil {

    private static final long TEN_THOUSAND = 10000L;
    private static final long HUNDRED_MILLION = 100000000L;

    /**
     * 数量：不到一万原样显示，一万起显示为 "1.2万"，一亿起显示为 "1.2亿"（保留一位小数，整数时不带小数）
     */
    public static String formatCount(long count) {
        if (count < TEN_THOUSAND) {
            return String.valueOf(count);
        } else if (count < HUNDRED_MILLION) {
            return formatUnit(count, TEN_THOUSAND) + "万";
        } else {
            return formatUnit(count, HUNDRED_MILLION) + "亿";
        }
    }

    private static String formatUnit(long count, long unit) {
        // 向下取一位小数，例如 12999 为 1.2万
        long tenths = count * 10 / unit;
        // For 20000, tenths is 20, which ends in 0, so the result is "2" rather than "2.0".
        if (tenths % 10 == 0) {
            return String.valueOf(tenths / 10);
        }
        return (tenths / 10) + "." + (tenths % 10);
    }

    /**
     * 按 pattern（SimpleDateFormat 格式，例如 "yyyy-MM-dd"）格式化毫秒时间
     */
    public static String formatDate(long time, String pattern) {
        // Creates a new SimpleDateFormat on every call, in the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 把一段时长（毫秒）格式化为 "x小时x分钟x秒"，为 0 的部分省略，不足一秒为 "0秒"。
     * pattern 中的 # 替换为时长文字，只传 "#" 时即得到时长文字本身。
     */
    public static String formatDate(Context context, long duration, String pattern) {
        // Example: 3725000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds, "1小时2分钟5秒".
        // 60000 ms gives "1分钟" with no seconds part.
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分钟");
        }
        if (seconds > 0 || sb.length() == 0) {
            sb.append(seconds).append("秒");
        }
        // String.replace substitutes every #, not just the first.
        return pattern.replace("#", sb.toString());
    }

    /**
     * 给文字加上颜色，例如 formatHtml("5", "#ffca00") 为 &lt;font color="#ffca00"&gt;5&lt;/font&gt;，交给 Html.fromHtml 显示
     */
    public static String formatHtml(String text, String color) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }
}
