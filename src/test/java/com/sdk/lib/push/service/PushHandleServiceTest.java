package com.sdk.lib.push.service;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.service.PushService;
import com.evbeto.appmarket.stub.StubServer;
import com.evbeto.appmarket.ui.activity.GameUpdateActivity;
import com.evbeto.appmarket.ui.activity.SettingsActivity;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.util.SPUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 推送：友盟与金立推送的消息经 PushHandleService、PushReceiver 成为通知，点通知打开消息的目标页。 */
@RunWith(RobolectricTestRunner.class)
public class PushHandleServiceTest {

    private final StubServer server = new StubServer();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** 如系统一样运行下一个被启动的服务（IntentService），返回其 Intent */
    @SuppressWarnings("unchecked")
    static Intent runNextService() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedService();
        Class<? extends IntentService> c = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildIntentService(c, intent).create().handleIntent();
        return intent;
    }

    static String message(String id, int type, String data) {
        return "{\"id\":\"" + id + "\",\"title\":\"有应用可更新\",\"content\":\"点击查看\",\"type\":" + type + ",\"data\":" + data + "}";
    }

    private static void umeng(String custom) throws Exception {
        JSONObject body = new JSONObject().put("msg_id", "um1").put("body", new JSONObject().put("custom", custom));
        Intent intent = new Intent(app(), UMengPushIntentService.class).putExtra("body", body.toString());
        Robolectric.buildIntentService(UMengPushIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void umengMessageBecomesANotificationWhoseTapOpensTheUpdateList() throws Exception {
        umeng(message("3001", 6, "{\"targetPageId\":502}"));
        Intent handle = runNextService();
        assertEquals(PushBean.PUSH_TYPE_UMENG, handle.getIntExtra("pushType", -1));
        Intent receive = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("com.evbeto.appmarket.push.MG.receive", receive.getAction());
        assertEquals(app().getPackageName(), receive.getPackage());
        waitFor(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("有应用可更新", n.tickerText.toString());
        assertNotNull(notifications().getNotificationChannel(n.getChannelId()));

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushHandleService.ACTION_PUSH_NOTIFICATION_CLICK, tap.getStringExtra("action"));
        Robolectric.buildIntentService(PushHandleService.class, tap).create().handleIntent();
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        assertEquals(PushService.class.getName(), runNextService().getComponent().getClassName());
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(GameUpdateActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(502, page.getIntExtra("type", 0));
        // 市场没在运行：先开首页，从目标页返回时回到市场
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gioneeRegistrationKeepsTheRidAndItsMessageIsHandledAsAGioneePush() throws Exception {
        // 金立推送是系统应用
        PackageInfo gpe = new PackageInfo();
        gpe.packageName = "com.obtatec.cloud.gpe";
        gpe.applicationInfo = new ApplicationInfo();
        gpe.applicationInfo.packageName = gpe.packageName;
        gpe.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app().getPackageManager()).installPackage(gpe);
        app().sendBroadcast(new Intent("com.obtatec.cloud.intent.REGISTRATION").putExtra("registration_id", "rid-7"));
        waitFor(() -> "rid-7".equals(SPUtil.getInstance(app()).getGioneePushRid()));

        app().sendBroadcast(new Intent("com.obtatec.cloud.intent.RECEIVE")
                .putExtra("message", message("3002", 6, "{\"targetPageId\":509}")).putExtra("messageId", "g1"));
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent handle = runNextService();
        assertEquals(PushHandleService.ACTION_SHOW_PUSH, handle.getStringExtra("action"));
        assertEquals(PushBean.PUSH_TYPE_GIONEE, handle.getIntExtra("pushType", -1));
        assertEquals("g1", handle.getStringExtra("pushId"));
        waitFor(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
    }

    @Test
    public void settingsToggleOffShowsNoNotificationAndSilentTypesGoStraightToTheirTarget() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox toggle = (CheckBox) settings.findViewById(R.id.setting_notification_check);
        assertTrue(toggle.isChecked());
        toggle.performClick();

        umeng(message("3003", 6, "{\"targetPageId\":502}"));
        runNextService();
        final long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertNull(shadowOf(app()).peekNextStartedService());

        // 类型 23 不发通知，收到即交给 PushService
        umeng(message("3004", 23, "{\"targetPageId\":502}"));
        runNextService();
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        assertEquals(PushService.class.getName(), runNextService().getComponent().getClassName());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
