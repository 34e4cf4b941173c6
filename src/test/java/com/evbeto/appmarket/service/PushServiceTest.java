/*
 * Feeds PushBeans through PushService and checks which activities each push type opens. open() has
 * PushService start itself, runs that IntentService synchronously, and returns the first activity
 * started. next() pulls the following one, which for pushes from a notification is MainActivity,
 * started after the target. Each call consumes one recorded intent, so the asserts must read them
 * in start order.
 */
package com.evbeto.appmarket.service;

import android.content.Intent;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.bean.AppInfo;
import com.sdk.lib.push.bean.PushBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sdk.lib.push.service.PushHandleServiceTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 推送消息打开的页面；市场不在时先开首页，在市场里点的只开目标页。 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Intent open(String data, int type, boolean fromPush) throws Exception {
        PushBean bean = new PushBean();
        bean.setId("5");
        bean.type = type;
        bean.data = data;
        PushService.actionPushService(app(), bean, fromPush);
        Robolectric.buildIntentService(PushService.class, AppTestSupport.nextStartedService()).create().handleIntent();
        return next();
    }

    private static String name(Intent intent) {
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void eachTargetOpensItsPageWithTheMarketBehindIt() throws Exception {
        // Type 6 with targetPageId 509 opens the uninstall manager.
        assertEquals(".activity.UninstallManagerActivity", name(open("{\"targetPageId\":509}", 6, true)));
        assertEquals(".activity.MainActivity", name(next()));
        // Type 4 opens the web screen with webUrl as its url extra.
        Intent web = open("{\"webUrl\":\"http://h/a.html\"}", 4, true);
        assertEquals(".activity.WebH5Activity http://h/a.html", name(web) + " " + web.getStringExtra("url"));
        assertEquals(".activity.MainActivity", name(next()));
        // Type 5 with one app info opens a screen carrying that AppInfo, with source page 1900.
        AppInfo info = (AppInfo) open("{\"infos\":[{\"packageName\":\"a.b\"}]}", 5, true).getSerializableExtra("appInfo");
        assertEquals("a.b 1900", info.getPackageName() + " " + info.getFromPageId()); // asked by package name
        assertEquals(".activity.MainActivity", name(next()));
        // With fromPush false, nothing follows the target, so next() is null.
        open("{\"targetPageId\":509}", 6, false);
        assertNull(next());
        // A lone targetPageTab passes through as defaultTab, and type 12 with null data opens a
        // screen flagged checkUpgrade with nothing behind it.
        assertEquals(2, open("{\"targetPageTab\":2}", 6, true).getIntExtra("defaultTab", 0));
        assertTrue(open(null, 12, true).getBooleanExtra("checkUpgrade", false));
        assertNull(next());
    }
}
