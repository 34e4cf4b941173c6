/*
 * Holds shared constants: image corner radii, permission request codes, re-check and re-prompt
 * intervals in milliseconds, notification ids, and host and agreement page strings. It also
 * inherits whatever BConst declares. Every value is a compile-time constant, so it is inlined into
 * the classes that use it. For example, 5 * 60 * 60 * 1000 is 18,000,000 ms, which is five hours.
 * The largest product, for 240 hours, is 864,000,000 and still fits in int arithmetic before
 * widening to long.
 */
package com.sdk.cloud.helper;

import com.sdk.lib.util.BConst;

/**
 * Description：const
 */
public class ConstHelper implements BConst {

    // 默认的圆角大小
    public static final int LOGO_ROUND_RADIUS = 8;
    /**
     * Second default corner radius beside LOGO_ROUND_RADIUS; this class applies no unit conversion
     * to either.
     */
    public static final int IMAGE_ROUND_RADIUS = 10;

    /***************************************/
    /******************权限 start*****************/
    /***************************************/
    public final static int REQUEST_CODE_PERMISSION_WRITE_STROGE = 2001;
    /**
     * The four request codes run from 2001 to 2004 and must stay distinct, so a permission result
     * can be matched to the request that produced it.
     */
    public final static int REQUEST_CODE_PERMISSION_READ_STROGE = 2002;
    public final static int REQUEST_CODE_PERMISSION_LOCATION = 2003;
    public final static int REQUEST_CODE_PERMISSION_READPHONE = 2004;
    /***************************************/
    /******************权限 end*****************/
    /***************************************/


    /***************************************/
    /******************恢复检测间隔 start*****************/
    /***************************************/
    // 系统检测升级时间
    public static final long INTERVAL_CHECK_SORT_UPDATE = 5 * 60 * 60 * 1000;

    // 首页推荐更新间隔
    public static final long INTERVAL_CHECK_HOME_RECOMMEND = 72 * 60 * 60 * 1000;

    // 脚标升级弹出间隔
    public static final long INTERVAL_SHOW_ESSENTIAL_CARD = 24 * 60 * 60 * 1000;

    // 应用升级弹出间隔
    public static final long INTERVAL_SHOW_UPDATE_PUSH = 48 * 60 * 60 * 1000;

    // 应用升级弹出间隔
    public static final long INTERVAL_SHOW_SELF_UPDATE_PUSH = 24 * 60 * 60 * 1000;

    // 应用启动弹窗时间
    public static final long INTERVAL_CHECK_EXIT_AD = 24 * 60 * 60 * 1000;

    // 应用商店主页banner更新间隔
    public static final long INTERVAL_CHECK_HOME_IMAGE_AD = 24 * 60 * 60 * 1000;

    // 懒人管家弹出间隔
    public static final long INTERVAL_SHOW_USAGE_STATS_PUSH = 240 * 60 * 60 * 1000;
    /***************************************/
    /******************恢复检测间隔 end*****************/
    /***************************************/

    /**
     * 通知
     */
    //应用升级通知
    public static final long APPUPDATE_PUSH_ID = 100;

    //云应用升级通知
    public static final long SELF_UPDATE_PUSH_ID = 110;

    //云应用安装通知
    public static final long SELF_PKG_MGR_PUSH_ID = 120;

    //使用统计通知
    public static final long SELF_PKG_USAGE_STATS_PUSH_ID = 130;


    // 网络配置host
    public static final String DEBUGHOST = "app.api.example/swapi/v1";
    /**
     * Each WS host ends with '?', so a caller can append query parameters directly without adding
     * a separator.
     */
    public static final String DEBUGWSHOST = "app.api.example/swapi/v1/ws/app?";
    public static final String HOST = "app.api.example/swapi/v1";
    public static final String WSHOST = "app.api.example/swapi/v1/ws/app?";
    /** 试玩url */
    public static final String HOST_PLAY = "sdk.api.example/play-sdk/api";

    /**
     * 功能描述 ：协议
     */
    public static final String UsageURL = "http://pub.res.example/html/jl-yunapp-market.html";
}
