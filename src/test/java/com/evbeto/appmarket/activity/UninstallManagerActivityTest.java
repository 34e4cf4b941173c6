package com.evbeto.appmarket.activity;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static com.evbeto.appmarket.activity.PkgManagerExpandActivityTest.pkg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22 (page 509): installed apps less system and white-listed ones, blacklisted first, then least recently used. */
@RunWith(RobolectricTestRunner.class)
public class UninstallManagerActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lazyAppsAreListedInOrderAndUninstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // chat is on the server's white list, diaoyu on its black list, com.android.browser hard-coded
        for (String name : new String[]{"com.demo.app.weather", "com.demo.app.chat", "com.demo.game.diaoyu",
                "com.android.browser", "com.demo.app.browser"}) {
            pm.installPackage(pkg(name, 1));
        }
        long now = System.currentTimeMillis();
        used("com.demo.app.weather", now - 5 * DateUtils.DAY_IN_MILLIS);
        used("com.demo.app.browser", now - 40 * DateUtils.DAY_IN_MILLIS);
        used("com.demo.game.diaoyu", now - DateUtils.HOUR_IN_MILLIS);

        UninstallManagerActivity.action(app, 115, 509, app.getString(R.string.string_uninstall_manager));
        Intent intent = shadowOf(app).getNextStartedActivity();
        UninstallManagerActivity activity = Robolectric.buildActivity(UninstallManagerActivity.class, intent).setup().get();
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() >= 3);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);

        List<String> shown = new ArrayList<>();
        List<String> usage = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View button = recycler.getChildAt(i).findViewById(R.id.download);
            if (button != null) {
                shown.add(((AppInfo) button.getTag()).getPackageName());
                usage.add(((TextView) recycler.getChildAt(i).findViewById(R.id.usage_desc)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("com.demo.game.diaoyu", "com.demo.app.browser", "com.demo.app.weather"), shown);
        assertEquals(Arrays.asList("长期未使用", "1个月前使用过", "5天前使用过"), usage);
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.equals("/v1/inactiveAppInfo")));

        recycler.getChildAt(0).findViewById(R.id.download).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.demo.game.diaoyu", uninstall.getDataString());
    }

    private static void used(String name, long time) {
        ShadowUsageStatsManager usm = shadowOf((UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.USAGE_STATS_SERVICE));
        usm.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(name).setFirstTimeStamp(time).setLastTimeStamp(time).setLastTimeUsed(time).build());
    }
}
