/*
 * Turns a raw source into a bean T, either fully or from the shared fields only.
 */
package com.sdk.lib.ui.abs.delegate;

/**
 * 把数据源解析为 T：parse 接收 json 字符串或解析助手，parseDefault 只复制公共字段。
 */
public interface IParser<T> {

    T parse(Object json);

    T parseDefault(IAbsParserHelper helper);
}
