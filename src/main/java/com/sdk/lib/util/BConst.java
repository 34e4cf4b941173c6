package com.sdk.lib.util;

/**
 * SDK 常量的公共接口，各模块的常量类（如 ConstHelper）实现它
 */
public interface BConst {
}
