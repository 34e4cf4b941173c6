/*
 * Installs an older feiche at version code 100 and runs DemonService's start action so the stub's
 * appUpdate answer is stored. It then opens the updates page as 502 and taps update all. The
 * download screen must open, and a task must be queued at the stub's version code. The stub server
 * runs in try/finally, and started services are run by hand.
 */
package com.evbeto.appmarket.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.service.DemonService;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.download.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Other apps' updates: DemonService asks appUpdate with the installed apps; the page lists them; "update all" queues them. */
@RunWith(RobolectricTestRunner.class)
public class GameUpdateActivityTest {

    @Test
    public void olderInstalledAppIsListedAndUpdated() throws Exception {
        StubServer server = new StubServer();
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo installed = new PackageInfo();
            installed.packageName = "com.demo.game.feiche";
            installed.versionCode = 100;
            installed.applicationInfo = new ApplicationInfo();
            shadowOf(app.getPackageManager()).installPackage(installed);
            DemonService.actionDemonService(app, DemonService.ACTION_START);
            AppTestSupport.runStartedServices();
            // Polls until AppUpdateContent reports 182 as an update for the package, which shows
            // the appUpdate answer was saved.
            AppTestSupport.waitFor(() -> AppUpdateContent.isUpdate(app, installed.packageName, 182));

            Intent intent = new Intent(app, GameUpdateActivity.class).putExtra("type", 502);
            GameUpdateActivity activity = Robolectric.buildActivity(GameUpdateActivity.class, intent).setup().get();
            // Waiting for the update-all bar to show makes sure the list has loaded before the
            // click.
            AppTestSupport.waitFor(() -> activity.findViewById(R.id.all_update_rl).getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.all_update_tv).performClick();
            assertEquals(DownloadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            AppTestSupport.runStartedServices();
            // The queued download carries version code 182 from the server, not the installed 100.
            assertEquals(182, DownloadTask.getDownloadTask(app, installed.packageName).get(0).versionCode);
        } finally {
            server.stop();
        }
    }
}
