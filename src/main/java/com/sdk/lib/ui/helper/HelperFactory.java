/*
 * Every string gets a new BaseParserHelper; there is no caching or choice of helper type.
 */
package com.sdk.lib.ui.helper;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

/**
 * 为 json 字符串创建默认的解析助手
 */
public class HelperFactory {

    public static IAbsParserHelper newInstance(String json) {
        return new BaseParserHelper(json);
    }
}
