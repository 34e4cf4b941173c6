/*
 * Installs five packages with usage stats marking each as last used a given number of days ago. It
 * then opens UninstallManagerActivity through its action helper for page 509 and checks the order
 * of the listed packages and the uninstall intent of the first one.
 */
package com.evbeto.appmarket.activity;

import android.app.*;
import android.app.usage.UsageStatsManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.*;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static com.evbeto.appmarket.activity.PkgManagerExpandActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Page 509: installed apps less the system and white-listed ones, blacklisted first, then least recently used. */
@RunWith(RobolectricTestRunner.class)
public class UninstallManagerActivityTest {
    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void lazyAppsAreListedInOrderAndUninstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the server white-lists chat and black-lists diaoyu; the code leaves out com.android.browser
        String[] names = {"com.demo.app.weather", "com.demo.app.chat", "com.demo.game.diaoyu",
                "com.android.browser", "com.demo.app.browser"};
        // Days since last use, in the same order as names. The long day length keeps 40 days,
        // which is 3,456,000,000 ms, from overflowing int.
        int[] daysAgo = {5, 1, 0, 1, 40};
        for (int i = 0; i < names.length; i++) {
            shadowOf(app.getPackageManager()).installPackage(pkg(names[i], 1));
            long time = System.currentTimeMillis() - daysAgo[i] * 86400000L;
            // The first, last and last-used times are all set to that same moment.
            shadowOf((UsageStatsManager) app.getSystemService(Application.USAGE_STATS_SERVICE)).addUsageStats(
                    UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                            .setPackageName(names[i]).setFirstTimeStamp(time).setLastTimeStamp(time).setLastTimeUsed(time).build());
        }

        UninstallManagerActivity.action(app, 115, 509, app.getString(R.string.string_uninstall_manager));
        // action starts the screen from the application, and the recorded intent is built into the
        // activity.
        Activity activity = Robolectric.buildActivity(UninstallManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() >= 3);
        List<String> shown = new ArrayList<>();
        for (View button : views(recycler, R.id.download)) {
            shown.add(((AppInfo) button.getTag()).getPackageName());
        }
        // diaoyu comes first because it is black-listed, even though it was used today; browser
        // follows at 40 days and weather at 5. chat and com.android.browser are left out.
        assertEquals(Arrays.asList("com.demo.game.diaoyu", "com.demo.app.browser", "com.demo.app.weather"), shown);

        views(recycler, R.id.download).get(0).performClick();
        // The first row's button starts an intent carrying diaoyu's package: URI.
        assertEquals("package:com.demo.game.diaoyu", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
