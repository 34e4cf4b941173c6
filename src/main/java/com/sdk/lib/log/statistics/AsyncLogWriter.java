/*
 * Queues log lists for storage in LogDatabase on one background thread, so writes run off the
 * caller's thread in submission order. The class is a lazily created singleton and also supplies
 * separator constants and a cleaner for field values.
 */
package com.sdk.lib.log.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.lib.log.database.LogDatabase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLogWriter {

    public static final String LOG_SPLITE_1 = "_";

    public static final String LOG_SPLITE_2 = ";";

    public static final String LOG_SPLITE_3 = "|";

    /**
     * Five hours in milliseconds, 18,000,000.
     */
    public static final long LOG_UPLOAD_BETWEEN = 5 * 60 * 60 * 1000L;

    private static AsyncLogWriter instance;
    private static ExecutorService executor;
    private Context context;

    private AsyncLogWriter(Context context) {
        // Holds the application context so the singleton does not retain an Activity.
        this.context = context.getApplicationContext();
        executor = Executors.newFixedThreadPool(1);
    }

    public static synchronized AsyncLogWriter getInstance(Context context) {
        if (instance == null)
            instance = new AsyncLogWriter(context);
        return instance;
    }

    public static String format(String str) {
        // Removes every separator and space, e.g. "a_b;c|d e" becomes "abcde"; null or empty input
        // gives "".
        if (TextUtils.isEmpty(str)) return "";
        return str.replace("_", "").replace(";", "").replace("|", "").replace(" ", "");
    }

    public void writeLog(final List<Object> logList) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    LogDatabase.addLog(context, logList);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
