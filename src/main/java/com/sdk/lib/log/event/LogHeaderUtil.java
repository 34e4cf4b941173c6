/*
 * Turns an event object into the JSON shape sent to the log server and assembles the device header
 * that goes with it. formatLog starts from the request headers produced by
 * RequestParams.addDeviceInfo, adds every primitive or String field found by reflection on the
 * event and its superclasses, and wraps the result with the event's action as eventName. It also
 * keeps a per-SDK-version upload failure counter in SPUtil, resolves the log cache directory, and
 * builds a flat underscore-separated header string.
 */
package com.sdk.lib.log.event;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.lib.log.bean.AbsEvent;
import com.sdk.lib.log.statistics.LogValueFormatter;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.util.Crc32Util;
import com.sdk.lib.util.FileUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.Util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 日志头与事件格式化工具类
 */
public class LogHeaderUtil {
    /**
     * Name of the subdirectory created under the app cache directory to hold log files; the
     * leading dot is part of the name.
     */
    public static final String DIR_LOG = ".log";

    /**
     * 获取日志cache目录
     */
    public static String getLogCacheDir(Context context) {
        // Stays null when FileUtil.initCacheDir returns an empty path, so callers must handle a
        // null directory.
        String path = null;
        String cacheDir = FileUtil.initCacheDir(context.getApplicationContext());
        if (!TextUtils.isEmpty(cacheDir)) {
            File file = new File(cacheDir, DIR_LOG);
            if (!file.exists()) {
                file.mkdirs();
            }
            path = file.getAbsolutePath();
        }
        return path;
    }


    /**
     * 获取上传失败次数
     */
    public static long getUploadFailCountByTyp(Context context,int sdkVersion) {
        // The key is "upload_fail_count_" plus the version, so sdkVersion 12 reads
        // upload_fail_count_12; the default 0L makes a missing key read as zero.
        return (long) SPUtil.getInstance(context).get("upload_fail_count_"+sdkVersion, 0l);
    }

    /**
     * 更新失败的次数
     */
    public static void setUploadFailCountByTyp(Context context,int sdkVersion) {
        // Adds one to the current value, so a missing key becomes 1 after the first failure.
        long count = getUploadFailCountByTyp(context,sdkVersion)+1;
        SPUtil.getInstance(context).save("upload_fail_count_"+sdkVersion, count);
    }

    /**
     * Stores 0L under the same key rather than removing it, so later reads see zero.
     */
    public static void resetUploadFailCountByTyp(Context context,int sdkVersion) {
        SPUtil.getInstance(context).save("upload_fail_count_"+sdkVersion, 0l);
    }

    /**
     * 关联一级对象和二级对象
     * @param context 上下文对象
     * @param e 二级对象
     */
    public static JSONObject formatLog(Context context, AbsEvent e) {
        JSONObject eventJson = new JSONObject();
        if (e != null) {
            try {
                // If getLogHeader fails it returns null. addEventFields then does nothing, and
                // putting a null eventData removes that key, leaving only eventName.
                JSONObject eventData = getLogHeader(context);
                addEventFields(eventData, e);
                // eventName is the action number as a string; for example, action 105 becomes
                // "105".
                eventJson.put("eventName", String.valueOf(e.getAction()));
                eventJson.put("eventData", eventData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A null event yields an empty JSONObject rather than null.
        return eventJson;
    }

    /**
     * 将src插入到dst中去
     */
    public static void mergeJson(JSONObject dst, JSONObject src) {
        if (dst != null && src != null) {
            try {
                // Every value is copied through getString, so numbers and nested objects reach
                // body in their string form; an existing body key in dst is replaced.
                JSONObject body = new JSONObject();
                //key对应的是一条日志的body
                Iterator iter = src.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    body.put(key, src.getString(key));
                }
                dst.put("body", body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void addEventFields(JSONObject json, AbsEvent e) {
        if (json != null && e != null) {
            Class clzz = e.getClass();
            addClassFields(json, clzz, e);
            // Walks up until the next superclass is Object, so the event class and each ancestor
            // below Object are scanned. Subclass fields are added first, and a same-named ancestor
            // field overwrites them in the JSON.
            while(clzz.getSuperclass()!=Object.class) {
                clzz = clzz.getSuperclass();
                addClassFields(json, clzz, e);
            }
        }
    }

    private static void addClassFields(JSONObject json, Class clzz, AbsEvent e) {
        Field[] fields = clzz.getDeclaredFields();
        // The two arrays are compared index by index against the field's type name, ignoring case;
        // a field whose type matches neither list, such as a collection or nested object, is left
        // out.
        String[] fullClzzNames = {"int", "java.lang.String","boolean","char","float","double","long","short","byte"};
        String[] clzzNames = {"Integer", "java.lang.String","java.lang.Boolean","java.lang.Character","java.lang.Float","java.lang.Double","java.lang.Long","java.lang.Short","java.lang.Byte"};

        for (int i = 0; i < fields.length; i++) {
            // setAccessible lets private fields of the event be read; a value that fails to read
            // or put is skipped after printing a stack trace.
            fields[i].setAccessible(true);
            for (int t = 0; t < fullClzzNames.length; t++) {
                if (fields[i].getType().getName().equalsIgnoreCase(fullClzzNames[t]) ||
                        fields[i].getType().getName().equalsIgnoreCase(clzzNames[t])) {
                    try {
                        json.put(fields[i].getName(), fields[i].get(e));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }
    }

    public static JSONObject getLogHeader(Context context) {
        JSONObject header = null;
        try {
            // The header is the header map RequestParams builds after addDeviceInfo, converted to
            // a JSONObject; formatLog then adds the event fields into this same object.
            RequestParams params = new RequestParams().addDeviceInfo(context);
            header = new JSONObject(params.getHeaders());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return header;
    }

    /**
     * 生成公共日志头，各字段以_分隔，以|结尾
     */
    public static String getLogCommHeader(Context context) {
        // The same timestamp is both the first field and the second argument to Util.encryptString
        // for the IMEI, so one call's header uses a single time.
        String nowTime = String.valueOf(System.currentTimeMillis());
        StringBuffer sb = new StringBuffer();
        append(sb, nowTime).append("_");
        append(sb, SystemUtil.getTMobileName(context)).append("_");
        append(sb, NetworkUtil.getInstance(context).getConnectionType()).append("_");
        append(sb, Util.encryptString(SystemUtil.getIMEI(context), nowTime)).append("_");
        append(sb, SystemUtil.getFPSdkChannel(context)).append("_");
        append(sb, SystemUtil.getDeviceName(context)).append("_");
        append(sb, SystemUtil.getAppVersionCode(context)).append("_");
        append(sb, SystemUtil.getSdkVersion()).append("_");
        append(sb, Crc32Util.getApkFileSFCrc32(context.getApplicationInfo().sourceDir)).append("_");
        append(sb, SystemUtil.getAppVersion(context)).append("_");
        append(sb, SystemUtil.getLbsprovince(context)).append("_");
        append(sb, SystemUtil.getLbscity(context)).append("_");
        append(sb, SystemUtil.getUid(context)).append("_");
        append(sb, SystemUtil.getMAC(context)).append("_");
        append(sb, SystemUtil.getFPSdkAppKey(context)).append("_");
        // The package name is the last field and is followed by | instead of _, giving 16 fields
        // and 15 underscores.
        append(sb, context.getPackageName()).append("|");/*包名公共参数补充*/
        return sb.toString();
    }

    /**
     * Every value goes through LogValueFormatter.format before being appended; the int overload
     * converts to a string first so both paths are formatted the same way.
     */
    public static StringBuffer append(StringBuffer sb , String appent) {
        return sb.append(LogValueFormatter.format(appent));
    }

    public static StringBuffer append(StringBuffer sb , int appent) {
        String s = String.valueOf(appent);
        return sb.append(LogValueFormatter.format(s));
    }
}
