/*
 * Drives DemonService's actions one at a time as an IntentService against the stub server. It
 * checks what the service stores, which notifications it posts and how many requests each endpoint
 * gets. Interval checks are steered by writing past timestamps into SPUtil under the service's
 * keys, then running an action and counting requests. Notifications are read back as PushBean type
 * and data strings, using helpers shared from PushHandleServiceTest.
 */
package com.evbeto.appmarket.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.database.ExitAdContent;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.util.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static com.sdk.lib.push.service.PushHandleServiceTest.app;
import static com.sdk.lib.push.service.PushHandleServiceTest.notifications;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 退屏广告每天、更新与升级每 5 小时、使用情况提醒每 10 天一次。 */
@RunWith(RobolectricTestRunner.class)
public class DemonServiceTest {

    @Rule
    public final StubServer server = new StubServer();

    private static List<String> pushes() {
        // Each notification's content intent carries a PushBean under entity; its type and data
        // are joined by a space, in the order notifications() returns them.
        return notifications().stream().map(n -> shadowOf(n.contentIntent).getSavedIntent().<PushBean>getParcelableExtra("entity"))
                .map(b -> b.type + " " + b.data).collect(Collectors.toList());
    }

    private static void run(String action) {
        // Builds the service and handles one intent synchronously, rather than waiting for a
        // started service to run.
        Robolectric.buildIntentService(DemonService.class, DemonService.actionDemonServiceIntent(app(), action, null))
                .create().handleIntent();
    }

    private static void hoursAgo(String key, long hours) {
        // Stores now minus the hours in milliseconds; for example, 25 hours is 90000000 ms back.
        SPUtil.getInstance(app()).save(key, System.currentTimeMillis() - hours * 3600000L);
    }

    private long sent(String path) {
        return server.getRequests().stream().filter(r -> r.path.equals("/v1/" + path)).count();
    }

    @Test
    public void appStartStoresTheExitAdAndUpdatesThenEachCheckKeepsItsInterval() throws Exception {
        // A connectivity broadcast must start the service with connect_change. Clearing the
        // started services lets the next nextStartedService see only what the start run queues.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("connect_change", AppTestSupport.nextStartedService().getStringExtra("action"));
        shadowOf(app()).clearStartedServices();
        PackageInfo old = new PackageInfo();
        old.packageName = "com.demo.game.feiche";
        // Version code 100 gives the update check an older installed app to report.
        old.versionCode = 100;
        shadowOf(app().getPackageManager()).installPackage(old);

        run(DemonService.ACTION_START);
        assertEquals("a", AppTestSupport.nextStartedService().getStringExtra("action"));
        waitFor(() -> ExitAdContent.getItem(app()) != null && notifications().size() == 1);
        assertEquals("com.demo.game.paoku", ExitAdContent.getItem(app()).getPackageName());
        assertEquals("com.demo.game.feiche", AppUpdateContent.getItemsV2(app(), 0).get(0).getPackageName());
        // The start run posts exactly one notification, targeting page 502, tab 0.
        assertEquals("[6 {\"targetPageId\":502,\"targetPageTab\":0}]", pushes().toString());

        run(DemonService.ACTION_CONNECTIVITY);
        // The exit ad stamp goes 25 hours back and both update stamps exactly 5. Boot then sends
        // appUpdate again and upgrade once but leaves exitScreen at one, and only the user-present
        // run fetches it again.
        hoursAgo("getExitAdInfoTime", 25);
        hoursAgo("lastCheckUpdateTime", 5);
        hoursAgo("lastCheckSelfUpdateTime", 5);
        run(Intent.ACTION_BOOT_COMPLETED);
        waitFor(() -> sent("appUpdate") == 2 && sent("upgrade") == 1);
        assertEquals(1L, sent("exitScreen"));
        run(DemonService.ACTION_USER_PRESENT);
        waitFor(() -> sent("exitScreen") == 2);
        // 目录里的市场版本 8 > 7：提醒升级
        waitFor(() -> pushes().contains("12 {\"targetPageId\":200,\"targetPageTab\":0}"));

        // 240 hours is ten days back, so the next user-present run posts the page 509 reminder.
        hoursAgo("lastPushUsageStatsTime", 240);
        run(DemonService.ACTION_USER_PRESENT);
        waitFor(() -> pushes().contains("6 {\"targetPageId\":509,\"targetPageTab\":0}"));
    }
}
