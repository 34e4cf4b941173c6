package com.sdk.lib.play.delegate;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

/**
 * 试玩接口返回的解析器
 */
public interface IPlayParserHelper extends IAbsParserHelper {
    /** 状态码，0 为成功 */
    int getStatus();
    /** 提示信息 */
    String getMsg();
}
