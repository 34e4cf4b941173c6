/*
 * Holds the server's answer to a play request: the package, a play id, the trial time, a list of
 * quality profiles, and a raw JSON object with connection data. The three connection getters read
 * into that object by key and swallow any exception. They return null or an empty string instead.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayResult implements Serializable {

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("playId")
    private String playId;

    @SerializedName("tryPlayTime")//试玩时间
    private int tryPlayTime;

    @SerializedName("conf")
    private ArrayList<PlayConfigInfo> configList;


    /**
     * Kept as a Gson JsonObject rather than a typed bean, so its shape is only read by key when a
     * getter runs.
     */
    @SerializedName("connectInfo")
    private JsonObject connectInfoObj;


    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public int getTryPlayTime() {
        return tryPlayTime;
    }

    public void setTryPlayTime(int tryPlayTime) {
        this.tryPlayTime = tryPlayTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ArrayList<PlayConfigInfo> getConfigList() {
        return configList;
    }

    public void setConfigList(ArrayList<PlayConfigInfo> configList) {
        this.configList = configList;
    }

    /**
     * Returns the resultInfo child re-serialized as a JSON string. If that key is missing,
     * getAsJsonObject yields null and toString throws, which the catch absorbs, so the result
     * stays null.
     */
    public String getConnectInfoStr() {

        String result = null;

        try {
            if (connectInfoObj != null) {
                result = connectInfoObj.getAsJsonObject("resultInfo").toString();
            }

        } catch (Exception e) {
        }

        return result;
    }


    /**
     * Reads resultInfo.userId. Unlike getConnectInfoStr, the fallback is an empty string, so
     * callers cannot tell a missing id from an empty one.
     */
    public String getUserId() {
        String userId = "";
        try {
            if (connectInfoObj != null) {
                userId = connectInfoObj.getAsJsonObject("resultInfo").get("userId").getAsString();
            }
        } catch (Exception e) {
        }
        return userId;
    }

    /**
     * padCode sits at the top level of the connection object, not inside resultInfo.
     */
    public String getPadCode() {
        String padcode = "";
        try {
            if (connectInfoObj != null) {
                padcode = connectInfoObj.get("padCode").getAsString();
            }
        } catch (Exception e) {
        }
        return padcode;
    }


}
