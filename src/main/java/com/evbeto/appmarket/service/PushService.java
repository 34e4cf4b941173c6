/*
 * A push message reaches a page in two steps. actionPushService packs the PushBean and a fromPush
 * flag into an Intent. onHandleIntent then runs on the IntentService worker thread, one intent at
 * a time. It reads the message's JSON data once and picks one activity to start. The value 200 is
 * both the fallback targetPageId and the page id MainActivity is opened with.
 */
package com.evbeto.appmarket.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.util.JsonParseUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.AppDetailActivity;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.activity.MineAboutActivity;
import com.evbeto.appmarket.activity.MineCollectionActivity;
import com.evbeto.appmarket.activity.MineGiftActivity;
import com.evbeto.appmarket.activity.PkgManagerExpandActivity;
import com.evbeto.appmarket.activity.UninstallManagerActivity;
import com.evbeto.appmarket.activity.WebH5Activity;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.ui.activity.DownloadActivity;
import com.evbeto.appmarket.ui.activity.GameUpdateActivity;
import com.evbeto.appmarket.ui.activity.SuggestActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息的落地：按消息 data 里的 targetPageId / targetPageTab（DemonService 的
 * buildUpdatePush 等这样写）打开对应页面。没有目标页时，data 带 webUrl 的打开网页，
 * 带应用（infos 的第一项）的打开其详情；都没有或目标页不认识时打开市场首页。
 */
public class PushService extends IntentService {

    /**
     * Extra keys shared by actionPushService, which writes them, and onHandleIntent, which reads
     * them.
     */
    private static final String EXTRA_ENTITY = "entity";
    private static final String EXTRA_FROM_PUSH = "fromPush";

    /** 打开页面时的来源页 id，与 LauncherActivity 直接打开首页时相同 */
    private static final int FROM = -1;

    public PushService() {
        super("PushService");
    }

    public static void actionPushService(Context context, PushBean bean) {
        // Defaults to the notification case, fromPush true.
        actionPushService(context, bean, true);
    }

    /**
     * @param fromPush true：消息来自推送（通知栏等，不在市场界面里），市场首页没有运行时先打开首页，
     *                 从目标页返回时回到市场；false：在市场界面里点的消息，只打开目标页
     */
    public static void actionPushService(Context context, PushBean bean, boolean fromPush) {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra(EXTRA_ENTITY, bean);
        intent.putExtra(EXTRA_FROM_PUSH, fromPush);
        // The service stops itself once its queue of intents is handled.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The bean travels as a Parcelable extra; without one there is nothing to route and the
        // intent is dropped.
        PushBean bean = intent.getParcelableExtra(EXTRA_ENTITY);
        if (bean == null) {
            return;
        }
        // Each value below has a fallback for when data parses to null: targetPageId 200,
        // targetPageTab 0, and null for webUrl, infos, the first app and its packageName.
        JSONObject data = JsonParseUtil.parseJSONObject(bean.data);
        int targetPageId = data == null ? 200 : JsonParseUtil.getInt(data, "targetPageId", 200);
        int targetPageTab = data == null ? 0 : JsonParseUtil.getInt(data, "targetPageTab", 0);
        String webUrl = data == null ? null : JsonParseUtil.getString(data, "webUrl");
        JSONArray infos = data == null ? null : JsonParseUtil.getJsonArray(data, "infos");
        // Only the first entry of infos is used; optJSONObject gives null for an empty array or a
        // non-object entry.
        JSONObject app = infos == null ? null : infos.optJSONObject(0);
        String packageName = app == null ? null : JsonParseUtil.getString(app, "packageName");

        // Puts the home page under the target first, so Back returns into the market. It is
        // skipped when the caller is inside the market or MainActivity already runs. It is also
        // skipped when the message only leads home anyway, meaning targetPageId 200 with no webUrl
        // and no packageName.
        if (intent.getBooleanExtra(EXTRA_FROM_PUSH, true)
                && (targetPageId != 200 || !TextUtils.isEmpty(webUrl) || !TextUtils.isEmpty(packageName))
                && !ApkInstaller.appIsRunning(this, MainActivity.class)) {
            MainActivity.action(this, FROM, 200, 0, false, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // webUrl wins over packageName when both are present, and both count only with
        // targetPageId 200; any other target page ignores them.
        if (targetPageId == 200 && !TextUtils.isEmpty(webUrl)) {
            WebH5Activity.actionWebH5ActivityActivity(this, bean.getTitle(), webUrl, bean.getId(), FROM, null);
        } else if (targetPageId == 200 && !TextUtils.isEmpty(packageName)) {
            // 与 LauncherActivity 打开外部调用的应用相同：按包名请求详情
            AppInfo appInfo = new AppInfo();
            appInfo.setPackageName(packageName);
            appInfo.setX(-1);
            appInfo.setY(-1);
            appInfo.setFromPageId(1900);
            AppDetailActivity.actionAppDetailActivity(this, 1900, 700, 0, appInfo, false);
        } else {
            // Reached for any other targetPageId and for a bare 200 message, which the default
            // branch turns into the home page.
            openTargetPage(bean, targetPageId, targetPageTab);
        }
    }

    private void openTargetPage(PushBean bean, int targetPageId, int targetPageTab) {
        // targetPageId is both the switch key and the page id handed to each activity; unknown ids
        // fall back to the home page. targetPageTab reaches only GameUpdateActivity,
        // DownloadActivity and MainActivity. A Service context can start an activity only with
        // FLAG_ACTIVITY_NEW_TASK, so the action methods called without a flag must add it
        // themselves.
        switch (targetPageId) {
            case 502:
                GameUpdateActivity.action(this, GameUpdateActivity.class, 502, FROM, targetPageTab, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 503:
                DownloadActivity.action(this, DownloadActivity.class, 503, FROM, targetPageTab, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 504:
                PkgManagerExpandActivity.action(this, FROM, 504);
                break;
            case 505:
                MineGiftActivity.action(this, FROM, 505);
                break;
            case 506:
                MineCollectionActivity.action(this, FROM, 506);
                break;
            case 508:
                SuggestActivity.action(this, 508, FROM, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 509:
                UninstallManagerActivity.action(this, FROM, 509, getString(R.string.string_uninstall_manager));
                break;
            case 512:
                MineAboutActivity.action(this, 512, FROM, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            default:
                // 首页；应用自身升级的消息（type 12）打开时检查升级
                MainActivity.action(this, FROM, 200, targetPageTab, false, bean.getType() == 12,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
        }
    }
}
