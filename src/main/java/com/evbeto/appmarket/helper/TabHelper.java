/*
 * Reads the start tab index from the "tab" int extra of an activity's intent. It gives 0 when the
 * activity is null or finishing, when the intent or extra is missing, or when reading throws.
 */
package com.evbeto.appmarket.helper;

import android.content.Intent;

import com.sdk.lib.ui.abs.ui.BaseActivity;

public class TabHelper {

    public static final String INTENT_DEFAULT_TAB = "tab";
    public static final String INTENT_IS_SHOW_SPLASH ="isShowSplash";
    public static final int DEFAULT_TAB = 0;

    /**
     * A finishing activity yields null here, which getTabIndex turns into the default tab 0.
     */
    private Intent getActivityIntent(BaseActivity activity) {
        try {
            if (null != activity && !activity.isFinishing()) {
                return activity.getIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getTabIndex(BaseActivity activity) {
        return getTabIndex(getActivityIntent(activity));
    }

    public int getTabIndex(Intent intent) {
        int tab = 0;
        try {
            if (null != intent) {
                tab = intent.getIntExtra(INTENT_DEFAULT_TAB, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tab;
    }

}
