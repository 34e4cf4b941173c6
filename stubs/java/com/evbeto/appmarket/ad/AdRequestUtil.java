package com.evbeto.appmarket.ad;

import android.content.Context;

import com.evbeto.appmarket.bean.CardInfo;

import java.util.ArrayList;

/**
 * Stand-in for the ad module, which is not rebuilt here. It requests nothing and reports nothing:
 * no package is an ad app, no ad data exists, card lists stay as they are and every ad log call
 * is dropped.
 */
public class AdRequestUtil {

    private static AdRequestUtil instance;

    private AdRequestUtil() {
    }

    public static synchronized AdRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AdRequestUtil();
        }
        return instance;
    }

    /** 为卡片列表请求广告数据：不请求，列表不变 */
    public void requestData(ArrayList<CardInfo> cardList) {
    }

    public boolean isContainsPkg(String packageName) {
        return false;
    }

    public AdAppData getAdData(String packageName) {
        return null;
    }

    public void requestLogClk(AdAppData adAppData) {
    }

    public void requestLogClk(String packageName) {
    }

    public void requestLogDlend(AdAppData adAppData) {
    }

    public void requestLogDlend(String packageName) {
    }

    public void requestLogInsbegin(AdAppData adAppData) {
    }

    public void requestLogInsbegin(String packageName) {
    }

    public void requestLogIns(AdAppData adAppData) {
    }
}
