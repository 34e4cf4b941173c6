package com.evbeto.appmarket.service;

import android.content.Intent;

import com.evbeto.appmarket.activity.AppDetailActivity;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.activity.UninstallManagerActivity;
import com.evbeto.appmarket.activity.WebH5Activity;
import com.evbeto.appmarket.bean.AppInfo;
import com.sdk.lib.push.bean.PushBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 推送消息打开的目标页：按 data 的 targetPageId、webUrl、infos 里的应用，其余打开首页。 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /** 运行 PushService，返回它最后打开的页面 */
    private static Intent open(String data, int type, boolean fromPush) {
        PushBean bean = new PushBean();
        bean.setId("5");
        bean.setTitle("活动");
        bean.type = type;
        bean.data = data;
        PushService.actionPushService(RuntimeEnvironment.getApplication(), bean, fromPush);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(PushService.class, service).create().handleIntent();
        return next();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachTargetOpensItsPageWithTheMarketBehindIt() {
        Intent page = open("{\"targetPageId\":509}", 6, true);
        assertEquals(UninstallManagerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        page = open("{\"webUrl\":\"http://127.0.0.1/html/a.html\"}", 4, true);
        assertEquals(WebH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/html/a.html", page.getStringExtra("url"));
        assertEquals("活动", page.getStringExtra("title"));
        next();

        page = open("{\"infos\":[{\"id\":\"1\",\"packageName\":\"com.demo.game.sanguo\"}]}", 5, true);
        assertEquals(AppDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("com.demo.game.sanguo", ((AppInfo) page.getSerializableExtra("appInfo")).getPackageName());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // 在市场里点的消息：只开目标页
        open("{\"targetPageId\":509}", 6, false);
        assertNull(next());
    }

    @Test
    public void noOrUnknownTargetOpensHomeAndTheSelfUpgradeMessageChecksTheUpgrade() {
        Intent home = open(null, 6, true);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(200, home.getIntExtra("type", 0));
        assertNull(next());
        home = open("{\"targetPageId\":777,\"targetPageTab\":2}", 6, true);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("defaultTab", 0));
        next();
        assertTrue(open("{\"targetPageId\":200}", 12, true).getBooleanExtra("checkUpgrade", false));
    }
}
