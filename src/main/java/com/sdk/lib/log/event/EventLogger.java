/*
 * Builds typed analytics events for page views, clicks, ad impressions, crashes, downloads,
 * installs and push messages, and hands each one to StatisticsLib.postEvent with the application
 * context. Each public method creates one AdEvent, ClickEvent, ErrorEvent, DownloadEvent or
 * PushEvent, fills in its identifiers through the event's setters, and posts it. Nothing is kept
 * between these calls. Most methods catch and print any exception so that logging does not
 * interrupt the caller, but the crash and push methods let exceptions reach the caller.
 * getLogSwitcher is separate: it throttles a periodic action using a timestamp kept in SPUtil.
 */
package com.sdk.lib.log.event;

import android.content.Context;

import com.sdk.lib.log.bean.AdEvent;
import com.sdk.lib.log.bean.ClickEvent;
import com.sdk.lib.log.bean.DownloadEvent;
import com.sdk.lib.log.bean.ErrorEvent;
import com.sdk.lib.log.bean.PushEvent;
import com.sdk.lib.log.delegate.IDownloadLogListener;
import com.sdk.lib.log.statistics.StatisticsLib;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.util.SPUtil;

public class EventLogger {

    /**
     * 页面被打开
     */
    public static void addOpenViewLog(Context context, int action, int pageId, int fromId) {
        // Delegates to the full overload with "-1" for the game, detail, play-game and subject
        // ids, so events from this shortcut carry "-1" rather than null in those fields.
        addOpenViewLog(context, action, pageId, fromId,"-1","-1","-1","-1");
    }


    /**
     * 页面被打开
     */
    public static void addOpenViewLog(Context context, int action, int pageId,  int fromId,String gameId,String detailId,String playGameId,String subjectId) {
        try{
            AdEvent event = new AdEvent(action, pageId, fromId).gameId(gameId).detailId(detailId).playGameId(playGameId).subjectId(subjectId);
            // Passing getApplicationContext() rather than the caller's context keeps a short-lived
            // context such as an Activity out of the posted event; every method here does the
            // same.
            StatisticsLib.postEvent(context.getApplicationContext(), event);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在页面中有响应的点击操作
     */
    public static void addClickViewLog(Context context, int action, int pageId, String gameId, String detailId,String playGameId,String subjectId) {
        try{
            // Uses the two-argument AdEvent constructor, so unlike the open and shown events no
            // fromId is supplied for clicks.
            AdEvent event = new AdEvent(action, pageId).gameId(gameId).detailId(detailId).playGameId(playGameId).subjectId(subjectId);
            StatisticsLib.postEvent(context.getApplicationContext(), event);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告控件展示
     */
    public static void addAdShownViewLog(Context context, int action, int pageId,int fromId,  String gameId, String detailId, String playGameId, String subjectId,String adPosition) {
        try{
            // Same fields as an open-page event plus the ad position string, which records where
            // the ad control was shown.
            AdEvent event = new AdEvent(action, pageId, fromId)
                    .gameId(gameId).detailId(detailId).playGameId(playGameId).subjectId(subjectId).position(adPosition);
            StatisticsLib.postEvent(context.getApplicationContext(), event);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有响应的点击动作
     */
    public static void clickLog(Context context, int action,
                                int pageId, int fromId, String gameId, String detailId,
                                String playGameId, String subjectId, String position, int operation, String childId) {
        try {
            // The setters below are called one per statement and their return values are ignored;
            // operation and childId are fields that only ClickEvent receives in this class.
            ClickEvent event = new ClickEvent(action, pageId, fromId);
            event.gameId(gameId);
            event.detailId(detailId);
            event.playGameId(playGameId);
            event.subjectId(subjectId);
            event.position(position);
            event.operation(operation);
            event.childId(childId);
            StatisticsLib.postEvent(context.getApplicationContext(), event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面展示时发生crash事件
     */
    public static void addCrashLog(Context context, int action, int pageId, int fromId, String gameId, String detailId,
                                   String playGameId, String subjectId, int errorCode, String errorMsg) {

        // There is no try/catch here, so an exception from building or posting the crash event,
        // including one caused by a null context, propagates to the caller.
        ErrorEvent event = new ErrorEvent(action, pageId, fromId);
        // build attaches the numeric error code and message before the shared identifier fields
        // are set.
        event.build(errorCode, errorMsg);
        event.gameId(gameId).detailId(detailId).playGameId(playGameId).subjectId(subjectId);
        StatisticsLib.postEvent(context.getApplicationContext(), event);
    }

  

    /**
     * 下载事件
     */
    public static void addDownloadStartLog(Context context, int action,IDownloadLogListener listener) {
        try {
            // Page and from ids, package name, version code and the expected crc32 and md5 all
            // come from the listener, so it must already describe the download being logged; a
            // null listener throws inside the try and only a stack trace is printed.
            DownloadEvent event = new DownloadEvent(action, listener.getDownPageId(),listener.getDownFromId()).build(listener.getDownPackageName(), listener.getDownVersionCode(),
                    listener.getDownCrc32(), listener.getMd5());
            event.playGameId(listener.getDownGameId());
            event.detailId(listener.getDownsId());
            event.subjectId(listener.getDownSubjectId());
            event.isupdate(listener.getIsUpdate());
            event.adType(listener.getAdType());
            StatisticsLib.postEvent(context.getApplicationContext(), event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下載完成事件
     */
    public static void addDownloadFinishLog(Context context, int action,IDownloadLogListener listener,String crc32,String md5) {
        try {
            DownloadEvent event = new DownloadEvent(action, listener.getDownPageId(),listener.getDownFromId()).build(listener.getDownPackageName(), listener.getDownVersionCode(),
                    listener.getDownCrc32(), listener.getMd5());
            event.playGameId(listener.getDownGameId());
            event.detailId(listener.getDownsId());
            event.subjectId(listener.getDownSubjectId());
            // Unlike the start event, the finish event also stores the caller-supplied crc32 and
            // md5 in separate fcrc32 and fmd5 fields, next to the listener's values.
            event.fcrc32(crc32);
            event.fmd5(md5);
            event.isupdate(listener.getIsUpdate());
            event.adType(listener.getAdType());
            StatisticsLib.postEvent(context.getApplicationContext(), event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 105,下载开始安装事件
     */
    public static void startInstallLog(Context context, IDownloadLogListener listener,String crc32,String md5){

        try {
            // The action is fixed at 105 rather than supplied by the caller; otherwise the fields
            // match the download-finish event.
            DownloadEvent event = new DownloadEvent(105, listener.getDownPageId(),listener.getDownFromId()).build(listener.getDownPackageName(), listener.getDownVersionCode(),
                    listener.getDownCrc32(), listener.getMd5());
            event.playGameId(listener.getDownGameId());
            event.detailId(listener.getDownsId());
            event.subjectId(listener.getDownSubjectId());
            event.fcrc32(crc32);
            event.fmd5(md5);
            event.isupdate(listener.getIsUpdate());
            event.adType(listener.getAdType());
            StatisticsLib.postEvent(context.getApplicationContext(), event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 游戏安装完成
     */
    public static void addAppInstalledLog(Context context, int action, IDownloadLogListener listener,String crc32,String md5,int autoInstall,int InstalledType) {
        try {
            DownloadEvent event = new DownloadEvent(action, listener.getDownPageId(),listener.getDownFromId()).build(listener.getDownPackageName(), listener.getDownVersionCode(),
                    listener.getDownCrc32(), listener.getMd5());
            event.playGameId(listener.getDownGameId());
            event.detailId(listener.getDownsId());
            event.subjectId(listener.getDownSubjectId());
            event.fcrc32(crc32);
            event.fmd5(md5);
            event.isupdate(listener.getIsUpdate());
            event.adType(listener.getAdType());
            // Only this download-style event sets installedType; the rest mirrors startInstallLog
            // with a caller-chosen action.
            event.installedType(InstalledType);
            StatisticsLib.postEvent(context.getApplicationContext(), event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 应用卸载
     */
    public static void addUninstallApp(Context context, int pageId, String pkgName){

    }

   
    /**
     * 应用打开 app->sdk
     */
    public static void addAppOpenLog(Context context, int pageId, String path, int status, String data) {
       
    }


    /**
     * 推送接收日志
     * @param context 上下文
     * @param pushId pushId
     * @param source token类型
     */
    public static void addPushReceiveLog(Context context, long pushId, int source,boolean offline) {

        // Push events use fixed action codes: 1000 here, 1001 for click, 1003 for shown, 1002 for
        // delete and 1004 for token. The token source is the second constructor argument.
        PushEvent event = new PushEvent(1000, source);
        // offline is stored as an int, 1 for true and 0 for false; the push methods have no
        // try/catch, so exceptions reach the caller.
        event.pushid(pushId).offline(offline?1:0);
        StatisticsLib.postEvent(context.getApplicationContext(), event);
    }

    /**
     * 推送点击日志
     * @param context 上下文
     * @param pushId pushId
     * @param source token类型
     */
    public static void addPushClickLog(Context context, long pushId, int source,boolean offline) {
        PushEvent event = new PushEvent(1001, source);
        event.pushid(pushId).offline(offline?1:0);
        StatisticsLib.postEvent(context.getApplicationContext(), event);
    }

    /**
     * 推送通知栏显示日志
     * @param context 上下文
     * @param pushId pushId
     * @param source token类型
     */
    public static void addPushShownLog(Context context, long pushId, int source,boolean offline) {
        PushEvent event = new PushEvent(1003, source);
        event.pushid(pushId).offline(offline?1:0);
        StatisticsLib.postEvent(context.getApplicationContext(), event);
    }

    /**
     * 推送通知栏删除日志
     * @param context 上下文
     * @param pushId pushId
     * @param source token类型
     */
    public static void addPushDeleteLog(Context context, long pushId, int source,boolean offline) {
        PushEvent event = new PushEvent(1002, source);
        event.pushid(pushId).offline(offline?1:0);
        StatisticsLib.postEvent(context.getApplicationContext(), event);
    }

    /**
     * 上报第三方token信息
     * @param token token内容
     */
    public static void addPushTokenLog(Context context, String token, int source) {
        PushEvent event = new PushEvent(1004, source);
        // The token event carries only the token and source; no push id or offline flag is set.
        event.token(token);
        StatisticsLib.postEvent(context.getApplicationContext(), event);
    }

    /**
     * 有网络且距上次超过6小时时，记录本次请求时间
     */
    public static void getLogSwitcher(Context context) {
        Context appContext = context.getApplicationContext();
        // Without a connection nothing happens and the stored time is left unchanged, so the next
        // connected call is still eligible.
        if (!NetworkUtil.getInstance(appContext).isNetworkConnected()) return;

        long currentTime = System.currentTimeMillis();
        long lastTime = getSwitcherTime(appContext);
        // 6*60*60*1000 is 21,600,000 ms, six hours. With no saved time lastTime is 0, so the first
        // connected call always passes. If lastTime is 1,000,000, the check first passes at
        // currentTime 22,600,000.
        if ((currentTime - lastTime)>= 6*60*60*1000) {
            // The new time is saved before the log call, so the six-hour window restarts from this
            // call.
            saveSwitcherTime(appContext, currentTime);
            StatisticsLogger.error(EventLogger.class , "请求网络日志开关");
        }
    }

    /**
     * Persists the throttle timestamp in milliseconds under the lastGetSwitcherTime key;
     * getSwitcherTime reads it back with 0 as the default.
     */
    private static void saveSwitcherTime(Context context, long value) {
        SPUtil.getInstance(context).save("lastGetSwitcherTime", value);
    }
    private static long getSwitcherTime(Context context) {
        return SPUtil.getInstance(context).getLong("lastGetSwitcherTime", 0);
    }
}
