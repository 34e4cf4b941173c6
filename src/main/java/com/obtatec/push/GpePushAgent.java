/*
 * Drives the gpe service package on behalf of this app by sending it explicit intents for
 * registration, tags and message results, started as foreground services from API 26. When the
 * installed gpe version code is below 20000000, or the package is missing, tag calls are kept
 * locally in the push_tag preferences instead, as 0 for set and 1 for deleted, and getAllTags
 * answers with a broadcast addressed to this app. The push_data preferences hold the rid written
 * by AbstractPushReceiver and the last notify time. Every tag call ends in notifyIfDue, which
 * advances that time only when its time, storage and network checks all pass.
 */
package com.obtatec.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class GpePushAgent extends BasePushAgent {

    private static final String logTag = GpePushAgent.class.getSimpleName();
    /**
     * tagPrefs is opened lazily through getTagPrefs. dataPrefs is opened in the constructor and
     * holds the keys rid and notify.
     */
    private SharedPreferences tagPrefs, dataPrefs;

    public GpePushAgent(Context context) {
        super(context);
        this.dataPrefs = context.getSharedPreferences("push_data",
                Context.MODE_PRIVATE);
    }

    @Override
    public void register() {
        PushLog.trace();
        // A null child package gives an intent without childPackagename, which registers this app
        // itself. On API 26 and later the service is started in the foreground form, because a
        // plain start from the background can throw there; the same switch repeats in every sender
        // below.
        Intent intent = buildRegisterIntent(null);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void unregister() {
        PushLog.trace();
        Intent intent = buildUnregisterIntent(null);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void register(String packageName) {
        // An empty or null child name sends nothing. unregister(String) has no such check and
        // falls back to unregistering this app.
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = buildRegisterIntent(packageName);
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    private Intent buildRegisterIntent(String packageName) {
        Intent intent = new Intent("com.obtatec.cloud.intent.REGISTER");
        intent.setPackage("com.obtatec.cloud.gpe");
        intent.putExtra("packagename", this.packageName);
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("childPackagename", packageName);
        }
        return intent;
    }

    private Intent buildUnregisterIntent(String packageName) {
        PushLog.trace(packageName);
        Intent intent = new Intent("com.obtatec.cloud.intent.UNREGISTER");
        intent.setPackage("com.obtatec.cloud.gpe");
        intent.putExtra("packagename", this.packageName);
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("childPackagename", packageName);
        }
        return intent;
    }

    @Override
    public void unregister(String packageName) {
        PushLog.trace(packageName);
        Intent intent = buildUnregisterIntent(packageName);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void setTags(String... tags) {
        PushLog.trace();
        // isOldGpe queries the package manager on each call. The old path stores state 0 for every
        // tag and sends nothing to gpe, so no result broadcast follows.
        if (isOldGpe()) {
            saveTagStates(tags, 0);
        } else {
            sendTagAction("com.obtatec.cloud.intent.SET_TAGS", tags);
        }
    }

    @Override
    public void setTags(Collection<String> tags) {
        PushLog.trace();
        // toArray2 throws NullPointerException on a null collection. The array keeps the
        // collection's iteration order.
        setTags(toArray2(tags));
    }

    @Override
    public void delTags(String... tags) {
        PushLog.trace();
        if (isOldGpe()) {
            saveTagStates(tags, 1);
        } else {
            sendTagAction("com.obtatec.cloud.intent.DEL_TAGS", tags);
        }
    }

    @Override
    public void delAllTags() {
        PushLog.trace();
        if (isOldGpe()) {
            // Every stored key is marked 1 rather than removed, so later getAllTags calls skip
            // them but the keys stay in push_tag.
            String[] oldTags = toArray2(getTagPrefs().getAll().keySet());
            saveTagStates(oldTags, 1);
        } else {
            sendAction("com.obtatec.cloud.intent.DEL_ALL_TAGS");
        }
    }

    @Override
    public void getAllTags() {
        PushLog.trace();
        if (isOldGpe()) {
            List<String> activeTags = new ArrayList<String>();
            for (Map.Entry<String, ?> entry : getTagPrefs().getAll().entrySet()) {
                // Only entries stored as the Integer 0 count as active; keys marked 1 by deletions
                // are left out.
                if (Integer.valueOf(0).equals(entry.getValue())) {
                    activeTags.add(entry.getKey());
                }
            }
            String[] success_tags = toArray2(activeTags);
            Intent intent = new Intent();
            intent.setAction("com.obtatec.cloud.intent.TAGS");
            intent.setPackage(packageName);
            // AbstractPushReceiver maps code 26 to onAllTags, and the target package is this app's
            // own. The app's receiver therefore gets the list as if gpe had sent it.
            intent.putExtra("resultcode", 26);
            intent.putExtra("success_tags", success_tags);
            context.sendBroadcast(intent);
            PushLog.d(logTag, "getAllTags isOldVersion");
        } else {
            sendAction("com.obtatec.cloud.intent.GET_ALL_TAGS");
        }
    }

    @Override
    @Deprecated
    public void setResult(String messageId, long clickTime, long effect) {
        // This deprecated form passes effect unchanged. setClickResult uses effect 1, which under
        // setNormalResult's encoding means the effect bit is set with a time length of 0.
        sendResult(messageId, "", clickTime, effect);
    }

    @Override
    public void setClickResult(String messageId, long clickTime) {
        sendResult(messageId, "", clickTime, 1L);
    }

    @Override
    public void setNormalResult(String messageId, long clickTime,
            boolean isEffect, long timeLength) {
        // the lowest bit carries the effect flag
        timeLength = timeLength >> 1 << 1;
        // For example, a timeLength of 7 is cleared to 6; isEffect true then sends 7 and false
        // sends 6. Odd lengths always lose their lowest bit.
        long effectParam = isEffect ? (timeLength | 1L)
                : timeLength;
        sendResult(messageId, "", clickTime, effectParam);
    }

    @Override
    public void setError(String messageId, String errorInfo) {
        sendResult(messageId, errorInfo, -1L, 0L);
    }

    private void sendResult(String messageId, String errorInfo,
            long clickTime, long effect) {
        // Results are sent only while a rid is stored, that is, after a successful registration
        // and before clearRid. Otherwise the call is only traced, and this holds for setError as
        // well.
        if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(getRid())) {
            PushLog.trace("sendResultToGpe messageId");
            Intent intent = new Intent("com.obtatec.cloud.intent.SEND_RESULT");
            intent.setPackage("com.obtatec.cloud.gpe");
            intent.putExtra("packagename", this.packageName);
            intent.putExtra("messageId", messageId);
            intent.putExtra("error", errorInfo);
            intent.putExtra("clickTime", clickTime);
            intent.putExtra("effect", effect);
            intent.putExtra("rid", getRid());
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } else {
            PushLog.trace("sendResultToGpe messageId == null messageId: " + messageId + " getRid() " + getRid());
        }
    }

    private void sendTagAction(String action, String... tags) {
        Intent intent = new Intent(action);
        intent.putExtra("tags", tags);
        intent.setPackage("com.obtatec.cloud.gpe");
        intent.putExtra("packagename", this.packageName);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        checkAndNotify();
    }

    private void sendAction(String action) {
        Intent intent = new Intent(action);
        intent.setPackage("com.obtatec.cloud.gpe");
        intent.putExtra("packagename", this.packageName);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        checkAndNotify();
    }

    @Override
    public void delTags(Collection<String> tags) {
        PushLog.trace();
        delTags(toArray2(tags));
    }

    @Override
    @Deprecated
    public boolean isSupportAllTag() {
        // On API 24, a gpe version code of 20402025 gives false, since API 24 and later need
        // 20402028. On API 23 the same code gives true, because the threshold there is 20402021. A
        // missing package reads as version 0 and gives false.
        boolean result = true;
        int current_sdk_version = Build.VERSION.SDK_INT;
        int appVersion = getGpeVersionCode();
        PushLog.trace("current android sdk:" + current_sdk_version + " appVersion:" + appVersion);
        PushLog.trace("all_tag_support_version_m:20402021");
        PushLog.trace("all_tag_support_version_n:20402028");
        if (current_sdk_version >= 24) {
            if (appVersion < 20402028) {
                result = false;
            }
        } else {
            if (appVersion < 20402021) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean isAppPushSwitchEnable(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Looks up this package's row in the provider's pushapp table. An empty name, or a
            // null or empty cursor, gives false; any non-zero switch in the first row gives true.
            // getColumnIndexOrThrow throws if the column is absent, and the finally block closes
            // the cursor on every path.
            cursor = context.getContentResolver().query(providerUri, new String[] { "switch" }, "package=?", new String[] { packageName }, null);
            if (cursor != null && cursor.getCount() > 0) {
                int index = cursor.getColumnIndexOrThrow("switch");
                cursor.moveToFirst();
                int withProviderSwitchValue = cursor.getInt(index);
                return withProviderSwitchValue != 0;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    private String[] toArray2(Collection<String> collection) {
        return collection.toArray(new String[collection.size()]);
    }

    private int getGpeVersionCode() {
        int oldGpeVersionCode = 0;
        try {
            // A missing gpe package is caught and yields 0, which isOldGpe treats as old.
            oldGpeVersionCode = context.getPackageManager().getPackageInfo("com.obtatec.cloud.gpe", PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return oldGpeVersionCode;
    }

    boolean isOldGpe() {
        int oldGpeVersionCode = getGpeVersionCode();
        PushLog.d(logTag, "GPE versionCode = " + oldGpeVersionCode);
        if (oldGpeVersionCode < 20000000)
            return true;
        else
            return false;
    }

    /**
     * Synchronized on the agent, the same lock checkAndNotify takes, so tag writes and notify-time
     * updates from different threads run one at a time. commit writes to disk before it returns.
     */
    private void saveTagStates(String[] tags, int state) {
        PushLog.trace(String.valueOf(state));
        synchronized (this) {
            SharedPreferences.Editor editor = getTagPrefs().edit();
            for (String tag : tags)
                editor.putInt(tag, state);
            editor.commit();
            notifyIfDue();
        }
    }

    void checkAndNotify() {
        synchronized (this) {
            notifyIfDue();
        }
    }

    private void notifyIfDue() {
        // Three checks run in order, each returning early with a warning: the interval since the
        // stored notify time, mounted external storage, and an active connection. Only when all
        // three pass is the current time stored. A missing notify key reads as 0, so the timing
        // check passes on first use and after clearRid. With a 14-day interval and a stored time
        // one day ago, the first check returns.
        long lastNotifyTime = dataPrefs.getLong("notify", 0);
        long now = System.currentTimeMillis();
        long notifyInterval = getNotifyInterval();
        PushLog.d(logTag, "last time: " + lastNotifyTime
                + ", current time: " + now + ", notify time: " + notifyInterval);
        if (now < lastNotifyTime + notifyInterval) {
            PushLog.wApcLog(logTag, "Interrupt upgrade: time!");
            return;
        }
        String state = Environment.getExternalStorageState();
        PushLog.d(logTag, "mount state: " + state);
        if (state.equals(Environment.MEDIA_MOUNTED) == false) {
            PushLog.wApcLog(logTag, "Interrupt upgrade: no storage!");
            return;
        }
        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cmgr.getActiveNetworkInfo();
        boolean notConnect = !(info != null && info.isConnected());
        PushLog.d(logTag, "isConnected: " + notConnect);
        if (notConnect) {
            PushLog.wApcLog(logTag, "Interrupt upgrade: no connect!");
            return;
        }
        SharedPreferences.Editor editor = dataPrefs.edit();
        editor.putLong("notify", now);
        editor.commit();
    }

    private long getNotifyInterval() {
        // A gpe version below 20000000 gives one day, one at or above getVersionCode() gives
        // fourteen days, and one in between gives three. With getVersionCode() returning the
        // inherited 0, any code of 20000000 or more gives fourteen days. A missing package throws
        // inside the try and also yields fourteen days.
        long DAY = 24 * 60 * 60 * 1000L;
        try {
            int versionCode = context.getPackageManager()
                    .getPackageInfo("com.obtatec.cloud.gpe", 0).versionCode;
            PushLog.d(logTag, "GPE versionCode = " + versionCode);
            if (versionCode < 20000000) {
                return DAY;
            } else if (versionCode >= 20000000
                    && versionCode < getVersionCode()) {
                return 3 * DAY;
            } else if (versionCode >= getVersionCode()) {
                return 14 * DAY;
            }
        } catch (Exception e) {
        }
        return 14 * DAY;
    }

    private SharedPreferences getTagPrefs() {
        if (tagPrefs == null)
            this.tagPrefs = context.getSharedPreferences("push_tag",
                    Context.MODE_PRIVATE);
        return tagPrefs;
    }

    @Override
    public String getRid() {
        // Returns an empty string when no registration result has been stored, or after clearRid.
        // sendResult treats empty as unregistered.
        return dataPrefs.getString("rid", "");
    }

    @Override
    void clearRid() {
        PushLog.trace();
        SharedPreferences.Editor editor = dataPrefs.edit();
        // Clears the whole push_data file, so the notify time is dropped along with the rid.
        editor.clear();
        editor.commit();
    }

    @Override
    void setRid(String rid) {
        PushLog.trace(rid);
        SharedPreferences.Editor editor = dataPrefs.edit();
        editor.putString("rid", rid);
        editor.commit();
    }

}
