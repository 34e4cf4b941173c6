/*
 * Serializable holder for a list of log strings that starts empty; addDatas appends to whatever
 * list is current, while setDatas swaps in the given list object itself.
 */
package com.sdk.lib.log.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatisticsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> mDatas = new ArrayList<>();

    public List<String> getDatas() {
        return mDatas;
    }

    public void setDatas(List<String> data) {
        mDatas = data;
    }

    public void addDatas(List<String> data) {
        mDatas.addAll(data);
    }

}
