/*
 * Adds nothing to BaseHelper; it is the concrete type that HelperFactory returns.
 */
package com.sdk.lib.ui.helper;

/**
 * 列表数据解析助手的基类，公共字段的读取都在 BaseHelper 中。
 */
public class BaseParserHelper extends BaseHelper {

    public BaseParserHelper(String json) {
        super(json);
    }
}
