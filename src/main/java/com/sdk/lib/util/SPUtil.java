/*
 * Wraps one private SharedPreferences file named "setting" behind a process-wide singleton and
 * offers typed getters and setters for keys from PrefsConst. Writes go through save, which picks
 * the put method from the value's runtime type and commits asynchronously with apply. Reads go
 * straight to the matching typed getter. Timestamp setters record System.currentTimeMillis and
 * their getters default to 0, while boolean flags carry per-key defaults. Search history is kept
 * as one comma-joined string of at most ten words. Each key must be read with the type it was
 * written with, or SharedPreferences throws ClassCastException.
 */
package com.sdk.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sdk.cloud.bean.SubjectBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * sharedPreference相关
 */

public class SPUtil {

    private static final String TAG = "SPUtil";
    /**
     * Created lazily by getInstance and then shared, so every instance method reaches the same
     * store.
     */
    private static SPUtil mInstance;

    private static final String PREF_NAME = "setting";
    private Context mContext;
    private SharedPreferences mPreferences;

    /**
     * Stores the application context rather than the context passed in, so the singleton does not
     * hold on to a caller such as an Activity.
     */
    private SPUtil(Context context) {
        this.mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Locking on the class means concurrent first calls build only one instance. The context
     * matters only on that first call, and later contexts are ignored.
     */
    public static SPUtil getInstance(Context context) {
        synchronized (SPUtil.class) {
            if (mInstance == null) {
                mInstance = new SPUtil(context);
            }
        }
        return mInstance;
    }

    /**
     * 存储已支持的基础类型数据
     */
    public SPUtil save(String key, Object value) {
        // Each call gets a fresh editor. A null value or any type other than the five listed falls
        // through every branch, so apply then writes nothing.
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value instanceof String) {
            editor.putString(key, value.toString());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, Boolean.valueOf(value.toString()));
        } else if (value instanceof Long) {
            editor.putLong(key, Long.valueOf(value.toString()));
        } else if (value instanceof Float) {
            editor.putFloat(key, Float.valueOf(value.toString()));
        } else if (value instanceof Integer) {
            editor.putInt(key, Integer.valueOf(value.toString()));
        }
        editor.apply();
        // Returns the singleton so writes can be chained, for example save("a", 1).save("b",
        // true).
        return mInstance;
    }

    /**
     * The runtime type of defValue chooses the typed getter, so the default also decides how the
     * stored value is read. A null default or an unlisted type returns null, and the caller must
     * cast the result.
     */
    public Object get(String key, Object defValue) {
        if (defValue instanceof String) {
            return mPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Boolean) {
            return mPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return mPreferences.getLong(key, Long.parseLong(defValue.toString()));
        } else if (defValue instanceof Float) {
            return mPreferences.getFloat(key, -1);
        } else if (defValue instanceof Integer) {
            return mPreferences.getInt(key, Integer.parseInt(defValue.toString()));
        }
        return null;
    }


    /**
     * Stores the list as a string set, so duplicates collapse and order is lost: ["b","a","b"]
     * comes back as two entries in set order. A null or empty list leaves any earlier value
     * untouched instead of clearing it.
     */
    public void setArrayListString(String key, ArrayList<String> arrayList) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (arrayList != null && arrayList.size() > 0) {
            editor.putStringSet(key, new HashSet<>(arrayList));
            editor.apply();
        }
    }

    public ArrayList<String> getArrayListString(String key) {
        // Returns a new list copied from the stored set, or null when the key has never been
        // written.
        Set<String> set = mPreferences.getStringSet(key, null);
        if (set != null)
            return new ArrayList<>(set);
        else
            return null;
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * The long is boxed to Long, so save stores it with putLong. setInt, setString and setBoolean
     * likewise end in putInt, putString and putBoolean.
     */
    public void setLong(String key, long appUid) {
        save(key, appUid);
    }

    public void setInt(String key, int appUid) {
        save(key, appUid);
    }

    public void setString(String key, String appUid) {
        save(key, appUid);
    }

    public void setBoolean(String key, boolean appUid) {
        save(key, appUid);
    }

    /**
     * net mac 已经正确获取到的保存起来，后面不再重新获取
     */
    public static String getNetMac(Context context) {
        // Returns an empty default until saveNetMac has stored a non-empty value.
        return getInstance(context).getString(PrefsConst.PREF_NETMAC, "");
    }

    public static void saveNetMac(Context context, String mac) {
        // Null or empty values are skipped, so a failed lookup never overwrites a value saved
        // earlier.
        if (!TextUtils.isEmpty(mac)) {
            getInstance(context).save(PrefsConst.PREF_NETMAC, mac);
        }
    }

    /**
     * 序列号
     */
    public static String getSerial(Context context) {
        return getInstance(context).getString(PrefsConst.PREF_SERIALNO, "");
    }

    public static void saveSerial(Context context, String serial) {
        if (!TextUtils.isEmpty(serial)) {
            getInstance(context).save(PrefsConst.PREF_SERIALNO, serial);
        }
    }

    public long getCheckAppUpdateTime() {
        // Zero means the time was never recorded. The setter stores wall-clock milliseconds, so
        // callers can compare elapsed time against System.currentTimeMillis, and the other time
        // pairs below work the same way.
        return getInstance(mContext).getLong(PrefsConst.PREF_LAST_CHECK_APPUPDATE_TIME, 0);
    }

    public void setCheckAppUpdateTime() {
        getInstance(mContext).save(PrefsConst.PREF_LAST_CHECK_APPUPDATE_TIME, System.currentTimeMillis());
    }

    public long getCheckSelfUpdateTime() {
        return getInstance(mContext).getLong(PrefsConst.PREF_LAST_CHECK_SELF_UPDATE_TIME, 0);
    }

    public void setCheckSelfUpdateTime() {
        getInstance(mContext).save(PrefsConst.PREF_LAST_CHECK_SELF_UPDATE_TIME, System.currentTimeMillis());
    }

    public long getGetExitAdInfoTime() {
        return getInstance(mContext).getLong(PrefsConst.PREF_GET_EXITAD_INFO_TIME, 0);
    }

    public void setGetExitAdInfoTime() {
        getInstance(mContext).save(PrefsConst.PREF_GET_EXITAD_INFO_TIME, System.currentTimeMillis());
    }

    public long getLastShowGetExitAdInfoTime() {
        return getInstance(mContext).getLong(PrefsConst.PREF_LASTSHOW_EXITAD_INFO_TIME, 0);
    }

    public void setLastShowGetExitAdInfoTime() {
        getInstance(mContext).save(PrefsConst.PREF_LASTSHOW_EXITAD_INFO_TIME, System.currentTimeMillis());
    }

    public boolean isAutoUpdateApp() {
        // Defaults to true, so automatic updating counts as on until setAutoUpdateApp(false) has
        // been saved.
        return getInstance(mContext).getBoolean(PrefsConst.PREF_IS_AUTO_APPUPDATE, true);
    }

    public void setAutoUpdateApp(boolean flag) {
        getInstance(mContext).save(PrefsConst.PREF_IS_AUTO_APPUPDATE, flag);
    }

    public long getUsageStatsPushTime() {
        return getInstance(mContext).getLong(PrefsConst.PREF_LAST_PUSH_USAGE_STATS_TIME, 0);
    }

    public void setUsageStatsPushTime() {
        getInstance(mContext).save(PrefsConst.PREF_LAST_PUSH_USAGE_STATS_TIME, System.currentTimeMillis());
    }

    public long getCleanPushTime() {
        return getInstance(mContext).getLong(PrefsConst.PREF_LAST_PUSH_CLEAN_TIME, 0);
    }

    public void setCleanPushTime() {
        getInstance(mContext).save(PrefsConst.PREF_LAST_PUSH_CLEAN_TIME, System.currentTimeMillis());
    }

    public long getAppUpdatePushTime() {
        return getInstance(mContext).getLong(PrefsConst.PREF_LAST_PUSH_APPUPDATE_TIME, 0);
    }

    public void setAppUpdatePushTime() {
        getInstance(mContext).save(PrefsConst.PREF_LAST_PUSH_APPUPDATE_TIME, System.currentTimeMillis());
    }

    public long getSelfUpdatePushTime() {
        return getInstance(mContext).getLong(PrefsConst.PREF_LAST_PUSH_SELF_UPDATE_TIME, 0);
    }

    public void setSelfUpdatePushTime() {
        getInstance(mContext).save(PrefsConst.PREF_LAST_PUSH_SELF_UPDATE_TIME, System.currentTimeMillis());
    }

    public void setHaveSelfUpdate(boolean isShow) {
        getInstance(mContext).save(PrefsConst.SETTING_HAVE_SELF_UPDATE, isShow);
    }

    public boolean isHaveSelfUpdate() {
        return getInstance(mContext).getBoolean(PrefsConst.SETTING_HAVE_SELF_UPDATE, false);
    }

    public void setShowPrivacyPolicy(boolean show) {
        getInstance(mContext).save(PrefsConst.PREF_SHOW_PRIVACY_POLICY, show);
    }

    public boolean isShowPrivacyPolicy() {
        // Defaults to true until a false value has been saved.
        return getInstance(mContext).getBoolean(PrefsConst.PREF_SHOW_PRIVACY_POLICY, true);
    }

    public void setGioneeUid(String uid) {
        getInstance(mContext).save(PrefsConst.PREF_GIONEE_UID, uid);
    }

    public String getGioneeUid() {
        return getInstance(mContext).getString(PrefsConst.PREF_GIONEE_UID, "");
    }

    public static String getMacAddress(Context context) {
        return getInstance(context).getString(PrefsConst.PREF_MAC_ADDRESS, "");
    }

    public static void saveMacAddress(Context context, String macAddress) {
        if (!TextUtils.isEmpty(macAddress)) {
            getInstance(context).save(PrefsConst.PREF_MAC_ADDRESS, macAddress);
        }
    }

    /**
     * Upper bound on the number of words kept in the search history string.
     */
    private static final int SEARCH_SIZE = 10;

    //保存搜索历史记录的操作
    public void saveSearchWord(String search) {
        // Null or empty input is ignored. Otherwise the new history is built by walking the stored
        // words from newest (last) to oldest and prepending each one, keeping at most SEARCH_SIZE
        // - 1 of them so the new word fits.
        if (!TextUtils.isEmpty(search)) {
            String[] searchWordArray = getSearchWord();
            StringBuilder builder = new StringBuilder();
            if (searchWordArray != null && searchWordArray.length != 0) {
                int i = searchWordArray.length - 1;
                boolean isContains = false;
                // With ten stored words w0..w9, i runs from 9 down to 1, so w0 is dropped. With
                // three words a,b,c, i runs from 2 down to 0 and builds "a,b,c," before "d" is
                // appended, giving "a,b,c,d".
                for (; i >= (searchWordArray.length - (SEARCH_SIZE - 1)) && i >= 0; i--) {
                    String word = searchWordArray[i];
                    // Only the kept words are checked, so a match on the dropped oldest word is
                    // not seen and the search is appended again.
                    if (!isContains && word.equals(search)) {
                        isContains = true;
                    }
                    // Prepending each word with a trailing comma keeps the stored order oldest
                    // first.
                    builder.insert(0, word + ",");
                }
                // When the word is already among the kept words, it is neither moved nor re-added,
                // and the string ends with a comma. split in getSearchWord drops that trailing
                // empty field.
                if (!isContains) {
                    builder.append(search);
                }
                saveWords(builder.toString());
            } else {
                // On the first entry the word is stored alone, with no comma.
                saveWords(search);
            }
        }
    }

    private void saveWords(String content) {
        getInstance(mContext).save(PrefsConst.PREF_SEARCH_HISTORY, content);
    }

    //获取本地所保存的搜索记录字符串
    public String[] getSearchWord() {
        // Splits the comma-joined history. An absent or empty value returns null rather than an
        // empty array, so callers must check for null.
        String searchHistory = getInstance(mContext).getString(PrefsConst.PREF_SEARCH_HISTORY, "");
        String[] stringArray = null;
        if (!TextUtils.isEmpty(searchHistory)) {
            if (searchHistory.contains(",")) {
                stringArray = searchHistory.split(",");
            } else {
                stringArray = new String[1];
                stringArray[0] = searchHistory;
            }
        }
        return stringArray;
    }

    public SubjectBean getSearchHistory() {
        return null;
    }

    public static void setAotuDeleteInstall(Context context, boolean isDelete) {
        getInstance(context).setBoolean(PrefsConst.SETTING_AOTU_DELETE_INSTALL, isDelete);
    }

    public static boolean isAotuDeleteInstall(Context context) {
        // Defaults to true until a false value has been saved.
        return getInstance(context).getBoolean(PrefsConst.SETTING_AOTU_DELETE_INSTALL, true);
    }

    public static void setFirstEnter(Context context, boolean isFirst) {
        getInstance(context).setBoolean(PrefsConst.PREF_IS_FIRST_ENTER, isFirst);
    }

    public static boolean isFirstEnter(Context context) {
        return false;
    }

    public static void setShowGuide(Context context, boolean isShow) {
        getInstance(context).setBoolean(PrefsConst.PREF_SHOW_GUIDE, isShow);
    }

    public static boolean isShowGuide(Context context) {
        // Defaults to true, so the guide counts as due until setShowGuide(false) has been saved.
        return getInstance(context).getBoolean(PrefsConst.PREF_SHOW_GUIDE, true);
    }

    public static void setShownEssential(Context context, boolean isShow) {
        getInstance(context).setBoolean(PrefsConst.PREF_IS_SHOWN_ESSENTIAL, isShow);
    }

    public static boolean isShownEssential(Context context) {
        return getInstance(context).getBoolean(PrefsConst.PREF_IS_SHOWN_ESSENTIAL, false);
    }

    public static void setEssentialCardClose(Context context, boolean isClose) {
        getInstance(context).setBoolean(PrefsConst.PREF_IS_ESSENTIAL_CARD_CLOSE, isClose);
    }

    public static boolean isEssentialCardClose(Context context) {
        return getInstance(context).getBoolean(PrefsConst.PREF_IS_ESSENTIAL_CARD_CLOSE, false);
    }

    public static void setEssentialCardShowTime(Context context) {
        getInstance(context).setLong(PrefsConst.PREF_LAST_SHOW_ESSENTIAL_CARD_TIME, System.currentTimeMillis());
    }

    public static long getEssentialCardShowTime(Context context) {
        return getInstance(context).getLong(PrefsConst.PREF_LAST_SHOW_ESSENTIAL_CARD_TIME, 0);
    }

    public static void setEnterCount(Context context, long time) {
        // Stored as a long, so this key must be read with getLong; getInt on it throws
        // ClassCastException.
        getInstance(context).setLong(PrefsConst.PREF_ENTER_COUNT, time);
    }

    public static long getEnterCount(Context context) {
        return getInstance(context).getLong(PrefsConst.PREF_ENTER_COUNT, 0);
    }

    public static boolean isHomeAdClick(Context context) {
        return getInstance(context).getBoolean(PrefsConst.PREF_IS_HOME_AD_CLICKED, false);
    }

    public static void setHomeAdClick(Context context, boolean isClick) {
        getInstance(context).setBoolean(PrefsConst.PREF_IS_HOME_AD_CLICKED, isClick);
    }

    public static String getHomeAdId(Context context) {
        return getInstance(context).getString(PrefsConst.PREF_LAST_HOME_AD_ID, "");
    }

    public static void setHomeAdId(Context context, String id) {
        getInstance(context).setString(PrefsConst.PREF_LAST_HOME_AD_ID, id);
    }

    /**
     * 上一次首页展示押屏图片广告的时间
     */
    public static long getLastImageAdTime(Context context) {
        return getInstance(context).getLong(PrefsConst.PREF_LAST_IMAGE_AD_TIME, 0);
    }

    /**
     * 保存上一次首页展示押屏图片广告的时间
     */
    public static void setLastImageAdTime(Context context) {
        getInstance(context).save(PrefsConst.PREF_LAST_IMAGE_AD_TIME, System.currentTimeMillis());
    }

    public void setLastShowCleanOrUpdate(String type) {
        getInstance(mContext).save(PrefsConst.PREF_LAST_SHOW_CLEAN_UPDATE, type);
    }

    public String getLastShowCleanOrUpdate() {
        return getInstance(mContext).getString(PrefsConst.PREF_LAST_SHOW_CLEAN_UPDATE, "");
    }

    public long getLastHomeRecommendTime() {
        return getInstance(mContext).getLong(PrefsConst.PREF_LAST_HOME_RECOMMEND_TIME, 0);
    }

    public void setLastHomeRecommendTime() {
        getInstance(mContext).save(PrefsConst.PREF_LAST_HOME_RECOMMEND_TIME, System.currentTimeMillis());
    }

    public int getCleanPushTimeArrayIndex() {
        // Defaults to index 0 when nothing has been stored.
        return getInstance(mContext).getInt(PrefsConst.PREF_LAST_SHOW_CLEAN_TIME_ARRAY_INDEX, 0);
    }

    public void setCleanPushTimeArrayIndex(int index) {
        getInstance(mContext).setInt(PrefsConst.PREF_LAST_SHOW_CLEAN_TIME_ARRAY_INDEX, index);
    }

    public int getSelfVersionCode() {
        // When nothing is stored yet, falls back to whatever SystemUtil.getAppVersionCode returns
        // for this context.
        return getInstance(mContext).getInt(PrefsConst.PREF_LAST_SELF_VERSIONCODE, SystemUtil.getAppVersionCode(mContext));
    }

    public void setSelfVersionCode(int versionCode) {
        getInstance(mContext).setInt(PrefsConst.PREF_LAST_SELF_VERSIONCODE, versionCode);
    }

    public String getLauncherCorner() {
        return getInstance(mContext).getString(PrefsConst.PREF_LAST_LAUNCHER_CORNER, "");
    }

    public void setLauncherCorner(String corner) {
        getInstance(mContext).setString(PrefsConst.PREF_LAST_LAUNCHER_CORNER, corner);
    }

    /**
     * 保存rid
     */
    public void setGioneePushRid(String rid) {
        // There is no empty check here, unlike saveSerial. A null rid fails every type check in
        // save, so nothing is written.
        getInstance(mContext).save(PrefsConst.PREF_GIONEE_PUSH_RID, rid);
    }

    /**
     * 获取已保存的rid
     */
    public String getGioneePushRid() {
        return getInstance(mContext).getString(PrefsConst.PREF_GIONEE_PUSH_RID, "");
    }
}
