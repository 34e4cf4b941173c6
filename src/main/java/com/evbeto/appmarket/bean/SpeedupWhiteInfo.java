/*
 * Holds one list of strings: the whitelist kept out of cleanup speedup. With no @SerializedName,
 * the Gson key is the field name itself.
 */
package com.evbeto.appmarket.bean;

import java.io.Serializable;
import java.util.List;

public class SpeedupWhiteInfo implements Serializable{

    /**
     * 清理加速屏蔽白名单
     */
    private List<String> speedupWhiteList;

    public List<String> getSpeedupWhiteList() {
        return speedupWhiteList;
    }

    public void setSpeedupWhiteList(List<String> speedupWhiteList) {
        this.speedupWhiteList = speedupWhiteList;
    }

}
