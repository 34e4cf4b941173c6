/*
 * Read-only accessors that a parser draws item data from: display fields, operation type and
 * value, target page ids, paging counts, nested beans and an intent info object. AbsBean
 * implements it and reads another instance of it in parseDefault, so any source exposing these
 * getters can fill a bean.
 */
package com.sdk.lib.ui.abs.delegate;

import com.sdk.lib.ui.abs.bean.AbsBean;
import com.evbeto.appmarket.bean.IntentInfo;

import java.util.List;

public interface IAbsParserHelper {

    int getItemViewType();
    int getPosition();
    int getPageCount();
    int getPageSize();
    int getPageIndex();
    int getAllCount();
    int getTargetPageId();
    int getTargetPageTab();
    long getTimestamp();

    String getId();
    String getTitle();
    String getImageUrl();
    String getSDesc();
    String getLDesc();
    String getBannerUrl();
    String getVideoUrl();

    String getItemOprationValue();
    int getItemOprationType();

    <T extends IAbsParserHelper> T getParserHelper(Object object);
    AbsBean getInfo(Object... params);
    List<AbsBean> getInfos(Object... params);



    IntentInfo getIntentInfo();

}
