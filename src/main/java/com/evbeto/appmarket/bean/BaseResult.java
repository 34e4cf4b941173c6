/*
 * Wraps a server response made of a card list and paging info. Reading the cards asks
 * AdRequestUtil for ad data, can drop apps already installed, and can convert card types. The
 * three getCardList overloads chain together, so the no-argument form both filters and converts.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.ad.AdRequestUtil;
import com.evbeto.appmarket.util.CardConverter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 基本数据结构
 */
public class BaseResult implements Serializable {

    /* cardlist 数据 */
    @SerializedName("cardList")
    private ArrayList<CardInfo> cardList;

    /* pagelist 数据 */
    @SerializedName("page")
    private Page page;


    /**
     * 过滤已安装的APP,并转换卡片数据
     */
    public ArrayList<CardInfo> getCardList() {
        return getCardList(true);
    }

    /**
     * 过滤已安装的APP,是否转换卡片数据
     */
    public ArrayList<CardInfo> getCardList(boolean needConverted) {
        return getCardList(needConverted, true);
    }

    /**
     * Each call first hands the current list to AdRequestUtil. If filtering is on, the stored
     * cardList is replaced by the filtered result, so a later call starts from the filtered list.
     * The converted list is only returned, never stored back.
     */
    public ArrayList<CardInfo> getCardList(boolean needConverted, boolean needFilterInstalled) {

        AdRequestUtil.getInstance(App.getInstance()).requestData(cardList);

        /* 过滤已安装的APP */
        if (needFilterInstalled) {
            cardList = CardConverter.filterInstalled(cardList);
        }

        /* 是否过滤转换卡片数据 */
        return (needConverted) ? CardConverter.convertCard208T212(cardList) : cardList;
    }

    public void setCardList(ArrayList<CardInfo> cardList) {
        this.cardList = cardList;
    }


    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

}
