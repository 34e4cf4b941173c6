package com.evbeto.appmarket;

/**
 * 应用级开关
 */
public class AppConfig {

    /** 云玩页面是否显示调试信息，取自构建配置 */
    public static final boolean DEBUG_PLAY = BuildConfig.DEBUG_PLAY;
}
