/*
 * Reads per-app usage records for a two-month window and turns a last-used timestamp into a short
 * localized phrase. The query needs the usage-access grant, while formatTime needs only the
 * application context for its strings.
 */
package com.evbeto.appmarket.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;

import java.util.Calendar;
import java.util.Map;

/**
 * 应用使用情况（需要"有权查看使用情况"的授权）
 */
public class UsageStatsUtils {

    /**
     * 最近两个月内各应用的使用记录，按包名汇总。Android 5.1 以下或未授权时返回 null 或空表。
     */
    public Map<String, UsageStats> queryUsageStatsLastTwoMonths(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // Calendar month arithmetic clamps the day to the target month's length, so the window is
        // not always the same number of days.
        calendar.add(Calendar.MONTH, -2);
        long startTime = calendar.getTimeInMillis();
        // Without usage access the system gives back an empty map rather than throwing.
        return manager.queryAndAggregateUsageStats(startTime, endTime);
    }

    /**
     * 把最后使用时间说成一句话。-1（或没有时间）是长期未使用；今天用过是"今天使用过"；
     * 30 天内按天数，再往前按月数。
     */
    public static String formatTime(long lastTimeUsed) {
        Context context = App.getInstance().getApplicationContext();
        if (lastTimeUsed <= 0) {
            return context.getString(R.string.usage_last_time_never);
        }
        // Integer division counts whole elapsed days. Example: 36 hours ago gives 1, while 20
        // hours ago gives 0 and counts as today even if it fell on the previous calendar day. A
        // future time gives a negative count, which is also treated as today.
        long days = (System.currentTimeMillis() - lastTimeUsed) / DateUtils.DAY_IN_MILLIS;
        if (days <= 0) {
            return context.getString(R.string.usage_last_time_today);
        } else if (days < 30) {
            return context.getString(R.string.usage_last_time_days, days);
        } else {
            // Months are 30-day blocks, so 75 days gives 2.
            return context.getString(R.string.usage_last_time_months, days / 30);
        }
    }
}
