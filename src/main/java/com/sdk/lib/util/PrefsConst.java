/*
 * Collects the string keys for entries in the app's preferences file, which SPUtil passes to its
 * typed getters and setters. Each constant only names a key, so the type stored under it is fixed
 * by whichever setter writes it, and reading a key with another type makes SharedPreferences throw
 * ClassCastException. Changing a constant's string value orphans data already saved under the old
 * name.
 */
package com.sdk.lib.util;

public interface PrefsConst {

    String PREF_IS_FIRST_ENTER = "isFirstEnter";
    String PREF_SERIALNO = "serialno";
    String PREF_NETMAC = "netmac";
    String PREF_MAC_ADDRESS = "macAddress";
    String PREF_ANDROIDID = "androidid";
    String PREF_IMEI = "imei";
    String PREF_IMSI = "imsi";
    String PREF_UID = "uid";
    String PREF_DEVICE_NAME = "deviceName";
    String PREF_VERIFY = "verify";
    String PREF_RUNTIME = "runtime";
    String PREF_LAST_LOCATION = "lastlocationtime";
    String PREF_LBS_PROVINCE = "lbsprovince";
    String PREF_LBS_CITY = "lbscity";
    String PREF_LBS_DISTRICT = "lbsdistrict";
    String PREF_PLAY_UID = "playUid";
    String PREF_RESOLUTION = "resolution";


    // 是否已显示新功能引导页
    String PREF_SHOW_GUIDE = "is_show_guide";
    // 应用更新
    String PREF_LAST_CHECK_APPUPDATE_TIME = "lastCheckUpdateTime";
    /**
     * Time keys such as this hold milliseconds from System.currentTimeMillis, written by SPUtil
     * and read with a default of 0 when absent.
     */
    String PREF_LAST_PUSH_APPUPDATE_TIME = "lastPushUpdateTime";
    String PREF_GET_EXITAD_INFO_TIME = "getExitAdInfoTime";
    String PREF_LASTSHOW_EXITAD_INFO_TIME = "lastShowExitAdInfoTime";
    String PREF_IS_AUTO_APPUPDATE = "isAutoAppUpdate";


    //最后使用流量消耗推送时间
    String PREF_LAST_PUSH_USAGE_STATS_TIME = "lastPushUsageStatsTime";
    //最后清理推送时间
    String PREF_LAST_PUSH_CLEAN_TIME = "lastPushCleanTime";

    String PREF_LAST_CHECK_SELF_UPDATE_TIME = "lastCheckSelfUpdateTime";
    String PREF_LAST_PUSH_SELF_UPDATE_TIME = "lastPushSelfUpdateTime";

    String PREF_SHOW_PRIVACY_POLICY = "isShowPrivacyPolicy";

    String PREF_GIONEE_UID = "gionee_uid";

    /**
     * Written as a long by SPUtil.setEnterCount, so it must be read as a long.
     */
    String PREF_ENTER_COUNT = "enterCount";

    String PREF_IS_HOME_AD_CLICKED = "isHomeAdClicked";

    String PREF_LAST_HOME_AD_ID = "lastHomeAdId";

    String PREF_LAST_IMAGE_AD_TIME = "lastImageAdTime";

    String SETTING_AOTU_DELETE_INSTALL = "setting_auto_delete_install";

    /**
     * The stored key is "lastShowType", which does not match the constant's name; SPUtil keeps a
     * string under it.
     */
    String PREF_LAST_SHOW_CLEAN_UPDATE = "lastShowType";

    String PREF_LAST_HOME_RECOMMEND_TIME = "lastHomeRecommendTime";

    /**
     * Holds an int index, read with a default of 0.
     */
    String PREF_LAST_SHOW_CLEAN_TIME_ARRAY_INDEX = "lastShowCleanTimeArrayIndex";

    String PREF_LAST_SELF_VERSIONCODE = "lastSelfVersionCode";

    String SETTING_HAVE_SELF_UPDATE = "have_self_update";

    /**
     * Holds every search word as one comma-joined string, not as a string set.
     */
    String PREF_SEARCH_HISTORY = "searchHotWord";

    //最后一个热点区域
    String PREF_LAST_LAUNCHER_CORNER = "lastLauncherCorner";

    String PREF_MAIN_LAST_SHOW_UPDATE_INSTALL = "main_presenter_last_hint_time_update_install";
    String PREF_MAIN_LAST_SHOW_DOWNLOAD = "main_presenter_last_hint_time_download";
    String PREF_MAIN_LAST_SHOW_INSTALL = "main_presenter_last_hint_time_install";

    String PREF_IS_ESSENTIAL_CARD_CLOSE = "isEssentialCardClose";
    String PREF_LAST_SHOW_ESSENTIAL_CARD_TIME = "lastShowEssentialCardTime";
    String PREF_IS_SHOWN_ESSENTIAL = "isShownEssential";

    String PREF_GIONEE_PUSH_RID = "gioneePushRid";

}
