/*
 * Read-side interface for trial session values, which PlayBean.parse copies from whichever helper
 * it gets.
 */
package com.sdk.lib.play.delegate;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

/**
 * 解析器
 */
public interface IPlayHelper extends IAbsParserHelper {
    /** 试玩ID */
    String getPlayId();
    String getPlay();
    String getPadCode();
    /** 用户id */
    String getUserId();
    /** 排队的人数 */
    int getWaitCount();
    /** 下次请求的时间间隔 */
    int getNextTime();
    /** 试玩时间 */
    int getTryPlayTime();
}
