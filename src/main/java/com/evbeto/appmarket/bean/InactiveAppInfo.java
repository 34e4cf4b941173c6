/*
 * Holds two package lists, a whitelist and a blacklist, parsed from the JSON keys white and black.
 * Each entry is a package name paired with a list of md5 strings. The nested PkgInfo is static, so
 * Gson can create it without an outer InactiveAppInfo instance. Both lists are null when their key
 * is absent.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InactiveAppInfo implements Serializable {

    /**
     * 程序白名单
     */
    @SerializedName("white")
    private ArrayList<PkgInfo> whiteList;

    /**
     * 程序黑名单
     */
    @SerializedName("black")
    private ArrayList<PkgInfo> blackList;


    public ArrayList<PkgInfo> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(ArrayList<PkgInfo> whiteList) {
        this.whiteList = whiteList;
    }

    public ArrayList<PkgInfo> getBlackList() {
        return blackList;
    }

    public void setBlackList(ArrayList<PkgInfo> blackList) {
        this.blackList = blackList;
    }

    /**
     * 程序 packagename
     */
    public static class PkgInfo implements Serializable {

        @SerializedName("packageName")
        private String packageName;

        /**
         * The md5 key holds an array, so one package may list several digests. A missing key
         * leaves this list null.
         */
        @SerializedName("md5")
        private ArrayList<String> md5List;


        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }


        public ArrayList<String> getMd5List() {
            return md5List;
        }

        public void setMd5List(ArrayList<String> md5List) {
            this.md5List = md5List;
        }
    }
}
