/*
 * Serves as the static entry point of the logging library. It keeps the log type, server addresses
 * and display flags in SPUtil preferences, and forwards upload and network-change notices to
 * StatisticsService as named actions. It validates raw log lists and enqueues them through
 * AsyncLogWriter, and hands events to LogUploader. The log type chosen in init decides which
 * destinations the isTLog and isLog checks report.
 */
package com.sdk.lib.log.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.lib.log.bean.AbsEvent;
import com.sdk.lib.log.database.LogDatabase;
import com.sdk.lib.log.statistics.s.StatisticsService;
import com.sdk.lib.log.upload.LogUploader;
import com.sdk.lib.util.SPUtil;

import java.util.HashMap;
import java.util.List;

public class StatisticsLib {

    public static void init(Context context, boolean showLog, int logType) {
        saveLogType(context, logType);
        StatisticsLogger.init(context.getApplicationContext(), showLog);
    }

    public static void setCustomLog(Context context, String name, String url) {
        // Missing parts become empty strings, so even two empty inputs store ",", which is
        // non-empty and therefore always saved.
        if (TextUtils.isEmpty(url)) url = "";
        if (TextUtils.isEmpty(name)) name = "";
        saveCustomLogUrl(context.getApplicationContext(), name + "," + url);
    }

    /***通知上传统计日志**/
    public static void onCreate(Context context) {
        StatisticsService.actionCommonService(context.getApplicationContext(), "upload_statistics");
    }

    private static void saveLogType(Context context, int logType) {
        SPUtil.getInstance(context).save("logType", logType);
    }

    public static int getLogType(Context context) {
        // Defaults to 0 when init has never stored a value.
        return SPUtil.getInstance(context).getInt("logType", 0);
    }

    public static boolean isLogPageShown(Context context, int type) {
        // Unset flags default to 1, so these checks return true until a setter stores another
        // value.
        return SPUtil.getInstance(context).getInt("logPageShown", 1) == 1;
    }

    public static boolean isLogCrashShown(Context context) {
        return SPUtil.getInstance(context).getInt("logCrashShown", 1) == 1;
    }

    public static boolean isShowH5Tab(Context context) {
        return SPUtil.getInstance(context).getInt("isShowH5Tab", 1) == 1;
    }

    public static void setLogListAd(Context context, int logListAd) {
        SPUtil.getInstance(context).setInt("logListAd", logListAd);
    }

    public static void setLogDetaioAd(Context context, int logListAd) {
        SPUtil.getInstance(context).setInt("logDetailAd", logListAd);
    }

    public static void setLogPageShown(Context context, int value) {
        SPUtil.getInstance(context).setInt("logPageShown", value);
    }

    public static void setLogCrashShown(Context context, int value) {
        SPUtil.getInstance(context).setInt("logCrashShown", value);
    }

    public static void setShowH5Tab(Context context, int value) {
        SPUtil.getInstance(context).setInt("isShowH5Tab", value);
    }

    /**
     * 是否上报自己的log
     */
    public static boolean isTLog2Self(Context context) {
        int logType = getLogType(context);
        // Log type 0 or 1 counts here; 2 and 3 go to isTLog2Customer and 4 to isTLog2SelfAll, and
        // any other value makes all three false.
        return logType == 0 || logType == 1;
    }

    /**
     * 是否上报自己的log
     */
    public static boolean isTLog2SelfAll(Context context) {
        int logType = getLogType(context);
        return logType == 4;
    }

    /**
     * 是否上报客户的log
     */
    public static boolean isTLog2Customer(Context context) {
        int logType = getLogType(context);
        return logType == 2 || logType == 3;
    }

    /**
     * 是否上报自己或者三方的log（单点）
     */
    public static boolean isLog2Self(Context context) {
        int logType = getLogType(context);
        // Example: type 3 is true here and in isLog2Customer, type 0 only here, and type 1 or 2
        // only in isLog2Customer; any value outside 0 to 4 makes both false.
        return logType == 0 || logType == 3 || logType == 4;
    }

    /**
     * 是否上报自己或者三方的log（单点）
     */
    public static boolean isLog2Customer(Context context) {
        int logType = getLogType(context);
        return logType == 1 || logType == 2 || logType == 3 || logType == 4;
    }

    private static void saveCustomLogUrl(Context context, String customLogUrl) {
        if (!TextUtils.isEmpty(customLogUrl))
            SPUtil.getInstance(context).save("logCustomerurlserver", customLogUrl);
    }

    /**
     * 该接口用于重置log服务器地址
     *
     * @param selfLogServerUrl : 平台（渠道）日志服务器地址
     */
    public static void resetSelfLogServerUrl(Context context, String selfLogServerUrl) {
        // Empty input restores a built-in default; otherwise the given address is stored after the
        // same "xxx," prefix the default carries.
        if (TextUtils.isEmpty(selfLogServerUrl))
            SPUtil.getInstance(context).save("logurlserver", "xxx,stats.example/v1/");
        else if (selfLogServerUrl.length() > 0)
            SPUtil.getInstance(context).save("logurlserver", "xxx," + selfLogServerUrl);

    }

    /**
     * 通知网络变化
     */
    public static void onConnectChange(Context context) {
        StatisticsService.actionCommonService(context.getApplicationContext(), "connect_change");
    }

    public static void addLog(Context context, List<Object> logList) {
        // Validation throws on the caller's thread before anything is queued, so bad input never
        // reaches the database writer.
        checkLogArgs(logList);
        AsyncLogWriter
                .getInstance(context.getApplicationContext()).writeLog(logList);
    }

    private static void checkLogArgs(List<Object> logList) {
        // A list needs at least four elements; null or shorter lists raise
        // IllegalArgumentException.
        if (logList == null || logList.size() < 4)
            throw new IllegalArgumentException("args invalid!");
    }

    public static void postEvent(Context context, AbsEvent event) {
        LogUploader.getInstance(context).addEvent(event);
    }

    private static HashMap<String, Object> buildHeaderMap(int page, int act, boolean singleKey, boolean singleValue) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", page);
        map.put("action", act);
        map.put("singlekey", singleKey);
        map.put("singlevalue", singleValue);
        return map;
    }

    public static HashMap<String, Object> generateHeader(int page, int act) {
        // Builds a header with type and action set and both single flags false.
        return buildHeaderMap(page, act, false, false);
    }

    public static Object getValue(HashMap<String, Object> header, String type) {
        // Returns "" when the header is null or lacks the key; a key present with a null value
        // still yields null.
        if (header != null && header.containsKey(type))
            return header.get(type);
        return "";
    }
}
