/*
 * Converts download and video beans into the card and app models, and reshapes card lists in
 * place. convertCard208T212 splits each type-208 card with apps into one card per app.
 * filterInstalled drops installed apps and any card left empty. Both mutate and return the list
 * they are given, so a caller that runs both sees the earlier step's changes. Every null-or-empty
 * guard here returns null rather than an empty list.
 */
package com.evbeto.appmarket.util;

import android.util.SparseArray;

import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.download.install.ApkInstaller;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.ClickOperation;
import com.evbeto.appmarket.bean.VideoInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * description: 卡片转换类
 */

public class CardConverter {

    /**
     * Returns null for a null bean; otherwise returns a new AppInfo with each field copied from
     * the matching download field of the bean.
     */
    public static AppInfo convert(AppBean downAppBean) {
        if (downAppBean == null) {
            return null;
        }

        AppInfo info = new AppInfo();
        info.setDetailId(downAppBean.getSId());
        info.setTitle(downAppBean.getDownTitle());
        info.setVersion(downAppBean.getDownVersionName());
        info.setVersionCode(downAppBean.getDownVersionCode());
        info.setApkSize(downAppBean.getDownSize());
        info.setDownloadUrl(downAppBean.getDownApkUrl());
        info.setIcon(downAppBean.getDownImageUrl());
        info.setDownloadState(downAppBean.getDownState());
        info.setPackageName(downAppBean.getDownPackageName());
        info.setDownType(downAppBean.getDownType());
        info.setCrc32(downAppBean.getDownCrc32());
        info.setAppId(downAppBean.getDownGameId());

        // Both coordinates are set to -1 explicitly instead of being left at the AppInfo defaults.
        info.setX(-1);
        info.setY(-1);
        return info;
    }

    /**
     * All videos go into the same card, so the result holds exactly one CardInfo of type 210.
     */
    public static ArrayList<CardInfo> convert2CardList(ArrayList<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.size() == 0) {
            return null;
        }

        ArrayList<CardInfo> convertCards = new ArrayList<>();
        CardInfo cardInfo = new CardInfo();
        cardInfo.setType(210);

        ArrayList<AppInfo> appList = new ArrayList<>();
        for (VideoInfo videoInfo : videoInfos) {
            // Each video gets its own click operation of type 8 carrying the video URL, attached
            // to an AppInfo of resource type 4.
            ClickOperation operation = new ClickOperation();
            operation.setType(8);
            operation.setValue(videoInfo.getUrl());

            AppInfo appInfo = new AppInfo();
            appInfo.setAppId(videoInfo.getId());
            appInfo.setBannerUrl(videoInfo.getBannerUrl());
            appInfo.setTitle(videoInfo.getTitle());
            appInfo.setOperation(operation);
            appInfo.setResType(4);
            appList.add(appInfo);
        }

        cardInfo.setAppList(appList);
        convertCards.add(cardInfo);
        return convertCards;
    }


    public static ArrayList<CardInfo> convertCard208T212(ArrayList<CardInfo> cardInfoArrayList) {
        if (cardInfoArrayList == null || cardInfoArrayList.size() == 0) {
            return null;
        }
        // Keyed by each card's original index; SparseArray keeps keys ascending, which the splice
        // loop below relies on.
        SparseArray<ArrayList<CardInfo>> mArray = new SparseArray<>();
        for (int i = 0; i < cardInfoArrayList.size(); i++) {
            CardInfo cardInfo = cardInfoArrayList.get(i);
            if(cardInfo.getType() != 208){
                continue;
            }

            ArrayList<AppInfo> appList = cardInfo.getAppList();
            if(appList == null || appList.size() == 0){
                continue;
            }

            ArrayList<CardInfo> cardList208T212 = new ArrayList<>();
            // Without a shown title, every app becomes a type-212 card with the parent id, and the
            // parent's title is dropped.
            if(!cardInfo.isShowTitle()){
                for(int k = 0; k < appList.size(); k++){
                    AppInfo appInfo = appList.get(k);
                    CardInfo infoType212 = new CardInfo();
                    infoType212.setType(212);
                    infoType212.setId(cardInfo.getId());

                    ArrayList<AppInfo> mAppList = new ArrayList<>();
                    mAppList.add(appInfo);
                    infoType212.setAppList(mAppList);
                    cardList208T212.add(infoType212);
                }
                mArray.put(i, cardList208T212);
            } else {
                // With a title, the first app keeps type 208, the title and the show flag, and the
                // rest become type 212. The AppInfo objects are the same references as in the
                // parent's list.
                for(int k = 0; k < appList.size(); k++) {
                    CardInfo infoType;
                    infoType = new CardInfo();
                    infoType.setId(cardInfo.getId());
                    if(k == 0){
                        infoType.setType(208);
                        infoType.setTitle(cardInfo.getTitle());
                        infoType.setShowTitle(1);
                    }else {
                        infoType.setType(212);
                    }
                    ArrayList<AppInfo> mAppList = new ArrayList<>();
                    mAppList.add(appList.get(k));
                    infoType.setAppList(mAppList);
                    cardList208T212.add(infoType);
                }
                mArray.put(i, cardList208T212);
            }
        }
        // tempPosition holds the original index of the last card spliced, and tempLast holds the
        // current index of its last inserted card; -1 means no splice has happened yet.
        int tempPosition = -1;
        int tempLast = -1;
        for (int k = 0; k < mArray.size(); k++){
            ArrayList<CardInfo> cardList = mArray.valueAt(k);
            int position = mArray.keyAt(k);
            int posNow;
            if(tempPosition == -1){
                posNow = position;
            }else {
                // Earlier splices shift later cards. Example: [A(208, 3 apps), B, C(208, 2 apps)]
                // gives keys 0 and 2. After A becomes three cards, tempLast is 2, so C sits at 2 +
                // 2 - 0 = 4 in [a1, a2, a3, B, C].
                posNow = tempLast + position - tempPosition;
            }
            // The old card is removed before addAll at the same index, so the new cards take its
            // slot.
            cardInfoArrayList.remove(posNow);
            cardInfoArrayList.addAll(posNow, cardList);

            tempLast = posNow + cardList.size() - 1;
            tempPosition = position;
        }
        return cardInfoArrayList;
    }

    /**
     * Only cards of types 208, 212, 42 and 207 are filtered. If every card is removed, the result
     * is an empty list, not null.
     */
    public static ArrayList<CardInfo> filterInstalled(ArrayList<CardInfo> cardInfoArrayList){
        if(cardInfoArrayList == null || cardInfoArrayList.size() == 0){
            return null;
        }
        Iterator iterator = cardInfoArrayList.iterator();
        while (iterator.hasNext()){
            CardInfo cardInfo = (CardInfo) iterator.next();

            if(cardInfo.getType() != 208
                    && cardInfo.getType() != 212
                    && cardInfo.getType() != 42
                    && cardInfo.getType() != 207){
                continue;
            }

            ArrayList<AppInfo> appList = cardInfo.getAppList();
            if (appList == null || appList.size() == 0) {
                continue;
            }

            Iterator iterator2 = appList.iterator();
            while (iterator2.hasNext()){
                AppInfo appInfo = (AppInfo) iterator2.next();
                // Apps flagged to always show are kept even when installed.
                if (appInfo.isAlwaysShow()) {
                    continue;
                }
                boolean isInstalled = ApkInstaller.isInstalledApk(App.getInstance(), appInfo.getPackageName());
                if (isInstalled) {
                    iterator2.remove();
                }
            }

            // A card with no apps left is removed through the outer iterator, so iteration stays
            // valid.
            if (appList.size() == 0) {
               iterator.remove();
            } else {
                // Types 42 and 207 are cut to their first nine remaining apps, copied into a new
                // list; types 208 and 212 keep all remaining apps.
                if (appList.size() > 9) {
                    if (cardInfo.getType() == 42
                            || cardInfo.getType() == 207) {
                        ArrayList<AppInfo> lessList = new ArrayList<>(appList.subList(0,
                                9));
                        cardInfo.setAppList(lessList);
                    }
                }
            }
        }
        return cardInfoArrayList;
    }

}
