/*
 * Exposes a parsed response envelope with its status code, message and raw data string. It also
 * carries integer switches for list and detail ad logging, the H5 tab, and page and crash logging.
 */
package com.sdk.cloud.helper;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

public interface IEntityParserHelper extends IAbsParserHelper {
    //    status、errcode    	0、成功，1、错误，数字、错误码
//    2、msg         			错误信息说明
//    3、data                	返回的数据


    int getLogListAd();

    int getLogDetailAd();

    int getShowH5Tab();

    int getLogPageShown();

    int getLogCrashShown();

    int getStatus();
    String getData();
    String getMsg();
}
