/*
 * Describes what a click does: an int type selects the action, value carries its argument, and
 * intent supplies Intent parts for the types that launch components. Gson fills all three fields;
 * intent has a getter and no setter.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 点击操作
 * type: 1 列表  2 详情  3 试玩  4 网页  5 deeplink  7 搜索  8 视频  9 下载
 * 13 启动应用  14 启动服务  15 发送广播(13-15 使用 intent)
 */
public class ClickOperation implements Serializable {

    /* 操作类型 */
    @SerializedName("type")
    private int type;

    /* 操作值(列表ID、网址、deeplink、搜索词、视频地址等) */
    @SerializedName("value")
    private String value;

    /* 组装Intent的信息 */
    @SerializedName("intent")
    private IntentInfo intent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public IntentInfo getIntent() {
        return intent;
    }
}
