package com.evbeto.appmarket.ad;

import android.content.Context;

/**
 * Stand-in for the ad module's impression reporter, which is not rebuilt here: impressions are
 * dropped.
 */
public class AdImpTaskManager {

    private static AdImpTaskManager instance;

    private AdImpTaskManager() {
    }

    public static synchronized AdImpTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdImpTaskManager();
        }
        return instance;
    }

    public void addImp(String contentType, int adId) {
    }
}
