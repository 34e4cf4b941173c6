/*
 * Wraps one formatted event JSON into a StatisticsBean as a single serialized line; a null JSON
 * and an empty one both yield a bean with no lines.
 */
package com.sdk.lib.log.event;

import android.content.Context;

import com.sdk.lib.log.bean.StatisticsBean;

import org.json.JSONObject;

/**
 * 把一条事件（LogHeaderUtil.formatLog的结果）包装成待上传的日志。空事件（formatLog(null)得到的{}）
 * 不产生日志行，得到的空StatisticsBean仍可合并保存下来的日志一起上传。
 */
public class EventFormatter {

    public static StatisticsBean format(Context context, JSONObject logJson) {
        StatisticsBean bean = new StatisticsBean();
        if (logJson != null && logJson.length() > 0) {
            bean.getDatas().add(logJson.toString());
        }
        return bean;
    }
}
