package com.evbeto.appmarket.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.receiver.demon.DemonReceiver;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.database.ExitAdContent;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.util.PrefsConst;
import com.sdk.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 后台守护：DemonReceiver 的广播启动 DemonService，退屏广告每天一次，更新、升级、使用情况提醒各按间隔。 */
@RunWith(RobolectricTestRunner.class)
public class DemonServiceTest {

    private static final long HOUR = 60 * 60 * 1000L;

    private final StubServer server = new StubServer();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** 第 i 条通知点开时交给 PushHandleService 的消息 */
    private static PushBean entity(int i) {
        return shadowOf(notifications().get(i).contentIntent).getSavedIntent().getParcelableExtra("entity");
    }

    private static void run(String action) {
        Robolectric.buildIntentService(DemonService.class, DemonService.actionDemonServiceIntent(app(), action, null))
                .create().handleIntent();
    }

    private static void ago(String key, long millis) {
        SPUtil.getInstance(app()).save(key, System.currentTimeMillis() - millis);
    }

    private int sent(String path) {
        int n = 0;
        for (StubServer.Received r : server.getRequests()) {
            n += r.path.equals("/v1/" + path) ? 1 : 0;
        }
        return n;
    }

    private static List<String> startedServices() {
        List<String> actions = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            actions.add(i.getComponent().getClassName().replaceAll(".*\\.", "") + ":" + i.getStringExtra("action"));
        }
        return actions;
    }

    @Test
    public void appStartStoresTheExitAdAndTheUpdatesAndResumesDownloadsOnWifi() throws Exception {
        PackageInfo old = new PackageInfo();
        old.packageName = "com.demo.game.feiche";
        old.versionCode = 100;
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = old.packageName;
        shadowOf(app().getPackageManager()).installPackage(old);

        run(DemonService.ACTION_START);
        waitFor(() -> ExitAdContent.getItem(app()) != null && !AppUpdateContent.getItemsV2(app(), 0).isEmpty());
        assertEquals("com.demo.game.paoku", ExitAdContent.getItem(app()).getPackageName());
        List<AppInfo> updates = AppUpdateContent.getItemsV2(app(), 0);
        assertEquals(1, updates.size());
        assertEquals("com.demo.game.feiche", updates.get(0).getPackageName());
        assertTrue(startedServices().contains("DownloadService:a"));
        // 更新提醒：点开是更新列表（502）
        waitFor(() -> notifications().size() == 1);
        assertEquals("{\"targetPageId\":502,\"targetPageTab\":0}", entity(0).data);
        assertEquals(0, sent("upgrade"));
    }

    @Test
    public void receiverStartsTheServiceAndEachCheckKeepsItsInterval() throws Exception {
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric 不把带 package 数据的广播投给清单接收者（PackageManager 能解析到 DemonReceiver）：直接交给它
        new DemonReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.game.feiche")));
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        final List<String> started = new ArrayList<>();
        waitFor(() -> started.addAll(startedServices()) && started.contains("DemonService:" + Intent.ACTION_BOOT_COMPLETED));
        assertTrue(started.toString(), started.contains("DemonService:connect_change"));
        assertTrue(started.toString(), started.contains("DemonService:apk_installed"));

        run(DemonService.ACTION_START);
        waitFor(() -> sent("exitScreen") == 1 && sent("appUpdate") == 1);
        run(DemonService.ACTION_CONNECTIVITY);
        run(DemonService.ACTION_USER_PRESENT);
        // 开机不取退屏广告；5 小时后再查更新和市场自身升级
        ago(PrefsConst.PREF_GET_EXITAD_INFO_TIME, 25 * HOUR);
        ago(PrefsConst.PREF_LAST_CHECK_APPUPDATE_TIME, 5 * HOUR);
        ago(PrefsConst.PREF_LAST_CHECK_SELF_UPDATE_TIME, 5 * HOUR);
        run(Intent.ACTION_BOOT_COMPLETED);
        waitFor(() -> sent("appUpdate") == 2 && sent("upgrade") == 1);
        assertEquals(1, sent("exitScreen"));
        run(DemonService.ACTION_APK_REMOVED);
        waitFor(() -> sent("exitScreen") == 2);
        assertEquals(2, sent("appUpdate"));
        assertEquals(1, sent("upgrade"));
        // 市场有新版本（目录 8 > 7）：提醒一次，点开首页并检查升级
        waitFor(() -> notifications().size() == 1);
        assertEquals(12, entity(0).type);

        // 使用情况提醒：首次只记了时间，10 天后提醒一次，点开是卸载管理（509）
        ago(PrefsConst.PREF_LAST_PUSH_USAGE_STATS_TIME, 240 * HOUR);
        run(DemonService.ACTION_USER_PRESENT);
        waitFor(() -> notifications().size() == 2);
        assertEquals("{\"targetPageId\":509,\"targetPageTab\":0}", entity(1).data);
        run(DemonService.ACTION_USER_PRESENT);
        final long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(2, notifications().size());
    }
}
