package com.sdk.lib.play.delegate;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

/**
 * 试玩配置解析器
 */
public interface IPlayConfHelper extends IAbsParserHelper {
    /** 码率 */
    int getPlayConfBitrate();
    /** 最大帧率 */
    int getPlayConfMaxFps();
    /** 分辨率等级 */
    int getPlayConfResolution();
    /** 是否自动调节画质 */
    boolean getPlayConfAutoQuality();
    /** 最小帧率 */
    int getPlayConfMinFps();
    /** 降帧步长 */
    int getPlayConfPerDownFps();
    /** 升帧步长 */
    int getPlayConfPerUpFps();
    /** 设备分辨率等级 */
    int getPlayConfDevResolution();
    /** 是否有声音 */
    boolean getPlayConfAudio();
    /** 是否默认配置 */
    boolean getPlayConfDefault();
    /** 编码方式 */
    int getPlayConfEncodeType();
    /** 关键帧步长 */
    int getPlayConfGop();
}
