/*
 * Stores two user switches, play-time statistics and zero-flow update, as booleans in SPUtil under
 * fixed keys. Each getter defaults to true, so a switch counts as on until it is set to false.
 */
package com.evbeto.appmarket.settings;

import android.content.Context;

import com.sdk.lib.util.SPUtil;

public class PlaySettings {

    public static final String SETTING_GAME_PLAY_TIME_STATISTICS = "setting_game_play_time_statistics";
    public static final String SETTING_ZERO_FLOW_UPDATE = "setting_zero_flow_update";

    /**
     * Each setter fetches SPUtil for the given context and writes under the same key its matching
     * getter reads.
     */
    public static void setGamePlayTimeStatistics(Context context, boolean open) {
        SPUtil sp = SPUtil.getInstance(context);
        sp.setBoolean(SETTING_GAME_PLAY_TIME_STATISTICS, open);
    }

    public static boolean isGamePlayTimeStatistics(Context context) {
        SPUtil sp = SPUtil.getInstance(context);
        return sp.getBoolean(SETTING_GAME_PLAY_TIME_STATISTICS, true);
    }

    public static void setZeroFlowUpdate(Context context, boolean open) {
        SPUtil sp = SPUtil.getInstance(context);
        sp.setBoolean(SETTING_ZERO_FLOW_UPDATE, open);
    }

    public static boolean isZeroFlowUpdate(Context context) {
        SPUtil sp = SPUtil.getInstance(context);
        return sp.getBoolean(SETTING_ZERO_FLOW_UPDATE, true);
    }

}
