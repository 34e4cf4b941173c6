/*
 * Keeps pending log strings in a single Java-serialized file in the app's files directory. Reading
 * with getLogs consumes the file by deleting it, so saveLog reads and merges what is already
 * stored before rewriting it. getLogsLimited hands back at most 10 entries and writes the rest
 * back. The read and write methods synchronize on the class and share a lazily built file path.
 */
package com.sdk.lib.log.database;

import android.content.Context;

import com.sdk.lib.log.bean.StatisticsBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StatisticsLogStore {

    public static final int MAX_LIMIT_COUNT = 10;

    /**
     * Resolved from the first Context seen and reused for every later call.
     */
    private static File logFile;

    public synchronized static boolean saveLog(Context context, StatisticsBean logs) {
        boolean isSaved = false;

        if (logs == null) {
            return isSaved;
        }

        ensureLogFile(context);

        // This read also deletes the file, so the stored entries are appended after the new ones
        // here; otherwise the overwrite below would lose them.
        StatisticsBean temps = getLogs(context);
        if (temps != null) {
            mergeLogs(context, logs, temps);
        }

        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(logFile));
            oos.writeObject(logs);
            oos.flush();
            oos.close();
            isSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSaved;
    }

    public synchronized static StatisticsBean getLogs(Context context) {
        ensureLogFile(context);

        StatisticsBean logs = null;
        try {
            if (logFile.exists()) {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(logFile));
                logs = (StatisticsBean) ois.readObject();
                ois.close();
                // Deleted only after a successful read, so each stored batch is handed out once;
                // if reading throws, the file stays.
                logFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logs;
    }

    private static int clampLimit(int limit) {
        return Math.min(MAX_LIMIT_COUNT, limit);
    }

    /**
     * Returns null when nothing is stored or the stored list is null or empty.
     */
    public synchronized static StatisticsBean getLogsLimited(Context context, int limit) {
        try {
            limit = clampLimit(limit);
            StatisticsBean logs = getLogs(context);
            if (logs != null) {
                List<String> datas = logs.getDatas();
                if (datas == null) {
                    return null;
                } else {
                    if (datas.size() == 0) {
                        return null;
                    }
                    // With fewer entries than the limit, everything is returned and the file,
                    // already deleted by getLogs, stays gone.
                    if (datas.size() < limit) {
                        return logs;
                    } else {
                        // With 25 stored and limit 10 (or any larger request, clamped to 10),
                        // entries 10 to 24 are saved back and 0 to 9 are returned. With exactly 10
                        // stored, an empty list is saved back. saveLog finds no file to merge
                        // because getLogs just deleted it.
                        logs.setDatas(new ArrayList<>(datas.subList(limit, datas.size())));
                        saveLog(context, logs);
                        logs.setDatas(datas.subList(0, limit));
                        return logs;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends tempLogs' entries onto logs in place, so logs must be non-null.
     */
    public static void mergeLogs(Context context, StatisticsBean logs, StatisticsBean tempLogs) {
        ensureLogFile(context);
        if (tempLogs != null) {
            logs.addDatas(tempLogs.getDatas());
        }
    }

    /**
     * Builds the path only once, and later calls ignore their context.
     */
    private static void ensureLogFile(Context context) {
        if (logFile == null) {
            String prefix = context.getFilesDir().getAbsolutePath() + File.separator;
            logFile = new File(prefix + "logs_opt");
        }
    }
}
