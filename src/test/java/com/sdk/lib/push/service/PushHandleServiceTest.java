/*
 * Robolectric tests that feed push messages through the app's services and check the resulting
 * notification and the page its tap opens. Robolectric records started services without running
 * them. runNextService therefore takes the next started service intent, builds that IntentService
 * and calls handleIntent by hand. It returns the service's simple class name so a test can check
 * each hop. umeng wraps a custom payload in the UMeng message layout, runs UMengPushIntentService
 * on it, then runs whatever service that one starts.
 */
package com.sdk.lib.push.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.ui.activity.SettingsActivity;
import com.sdk.lib.util.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 友盟、金立推送的消息成为通知，点通知打开消息的目标页。 */
@RunWith(RobolectricTestRunner.class)
public class PushHandleServiceTest {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * All notifications posted so far, as recorded by Robolectric's NotificationManager shadow.
     */
    public static List<Notification> notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @SuppressWarnings("unchecked")
    static String runNextService() throws Exception {
        Intent intent = AppTestSupport.nextStartedService();
        Class c = Class.forName(intent.getComponent().getClassName());
        Robolectric.buildIntentService(c, intent).create().handleIntent();
        return c.getSimpleName();
    }

    static void umeng(int type) throws Exception {
        // custom is itself a JSON string nested in body, e.g. type 6 with targetPageId 502. The
        // tests send type 6, which is shown as a notification, and type 23, which is not.
        String custom = "{\"id\":\"3001\",\"title\":\"有应用可更新\",\"type\":" + type + ",\"data\":{\"targetPageId\":502}}";
        JSONObject body = new JSONObject().put("msg_id", "u1").put("body", new JSONObject().put("custom", custom));
        Intent intent = new Intent(app(), UMengPushIntentService.class).putExtra("body", body.toString());
        Robolectric.buildIntentService(UMengPushIntentService.class, intent).create().handleIntent();
        runNextService();
    }

    @Test
    public void umengMessageBecomesANotificationWhoseTapOpensTheUpdateList() throws Exception {
        umeng(6);
        // The first broadcast the UMeng service sends must be limited to the app's own package.
        assertEquals(app().getPackageName(), shadowOf(app()).getBroadcastIntents().get(0).getPackage());
        waitFor(() -> notifications().size() == 1);
        Notification n = notifications().get(0);
        // A channel must exist for the notification's channel id, or Android 8 and later would not
        // show it.
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));

        // Simulates the tap by running PushHandleService on the intent saved in the notification's
        // PendingIntent; it hands on to PushService, which opens GameUpdateActivity.
        Robolectric.buildIntentService(PushHandleService.class, shadowOf(n.contentIntent).getSavedIntent()).create().handleIntent();
        assertEquals("PushService", runNextService());
        assertEquals(".ui.activity.GameUpdateActivity", shadowOf(app()).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void gioneeRegistrationKeepsTheRidAndItsMessagesShowLikeUmengOnes() throws Exception {
        // The Gionee broadcasts are sent only after a system package com.obtatec.cloud.gpe exists
        // in the shadow package manager.
        PackageInfo gpe = new PackageInfo();
        gpe.packageName = "com.obtatec.cloud.gpe";
        gpe.applicationInfo = new ApplicationInfo();
        gpe.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app().getPackageManager()).installPackage(gpe);
        app().sendBroadcast(new Intent("com.obtatec.cloud.intent.REGISTRATION").putExtra("registration_id", "rid-7"));
        waitFor(() -> "rid-7".equals(SPUtil.getInstance(app()).getGioneePushRid()));

        app().sendBroadcast(new Intent("com.obtatec.cloud.intent.RECEIVE").putExtra("message",
                "{\"id\":\"3002\",\"title\":\"t\",\"type\":6}"));
        // The Gionee message goes straight to PushHandleService, without UMengPushIntentService,
        // yet still ends as one notification.
        assertEquals("PushHandleService", runNextService());
        waitFor(() -> notifications().size() == 1);
    }

    @Test
    public void settingsToggleOffShowsNothingAndSilentTypesGoStraightToTheirTarget() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.setting_notification_check)).performClick();
        umeng(6);
        // 类型 23 不发通知，收到即交给 PushService
        umeng(23);
        assertEquals("PushService", runNextService());
        // waitFor serves as a one-second delay here: the condition holds only once the time has
        // passed, giving a late notification time to appear before the check that none did.
        final long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(notifications().isEmpty());
    }
}
