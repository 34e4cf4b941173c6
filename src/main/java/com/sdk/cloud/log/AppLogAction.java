/*
 * Holds the integer action codes, install result types and crash log categories that AppLogUtil
 * and other callers attach to event log records.
 */
package com.sdk.cloud.log;

/**
 * App日志行为类型
 */
public interface AppLogAction {
    /**
     * Codes in the 100s mark app lifecycle events; AppLogUtil sends 100, 101, 102, 103, 104 and
     * 106 as the action argument of EventLogger calls.
     */
    public static final int ACTION_APP_DOWNLOAD_START = 100;
    public static final int ACTION_APP_DOWNLOAD_FINISH = 101;
    public static final int ACTION_APP_INSTALLED = 102;
    public static final int ACTION_DELETE_APP = 103;
    public static final int ACTION_APP_OPEN = 104;
    public static final int ACTION_START_INSTALL = 105;//开始安装
    public static final int ACTION_ADD_DOWNLOAD = 106;//开始下载
    
    /**
     * Codes in the 200s mark page and ad events; the open view, ad shown and crash log helpers in
     * AppLogUtil pass 200, 202 and 203.
     */
    public static final int ACTION_OPEN_VIEW = 200;
    public static final int ACTION_CLICK_VIEW = 201;
    public static final int ACTION_ADSHOWN_VIEW = 202;
    public static final int ACTION_CRASH_LOG = 203;
    
    public static final int ACTION_CLICK_DOWNLOAD = 300;
    public static final int ACTION_CLICK_PLAY= 301;
    public static final int ACTION_CLICK_SUBJECT = 302;
    public static final int ACTION_CLICK_CATEGORY = 303;
    public static final int ACTION_CLICK_ARTICLE = 304;
    public static final int ACTION_CLICK_GIFT = 305;
    
    public interface CLICKACTION{
    	public static final int ACTION_CLICK_VIEW_QUALITY_HIGH = 2011;//图片清晰度为高的点击事件
    	public static final int ACTION_CLICK_VIEW_QUALITY_MID = 2012;//图片清晰度为中的点击事件
    	public static final int ACTION_CLICK_VIEW_QUALITY_LOW = 2013;//图片清晰度为低的点击事件
    }
    
    /**
     * addAppInstalledLog skips ad install reporting when installType is 0, but it still writes its
     * event log.
     */
    public static final int INSTALLED_TYPE_OTHER = 0;//初始化状态
    public static final int INSTALLED_TYPE_ERROR = 1;//安装失败的状态
    public static final int INSTALLED_TYPE_DIFF_MD5 = 2;//非法插包状态
    public static final int INSTALLED_TYPE_SUCCESS = 3;//安装成功
    
    public enum CRASH_LOG_TYPE{
    	CRASH,//应用崩溃日志
    	PLAYSUCCESS,//url直接打开成功
    	PLAYFAIL,//url直接打开失败
    	INITFAIL//WebView初始化失败
    }
    
}
