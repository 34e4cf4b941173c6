/*
 * Downloads an apk from the stub server through DownloadService, then opens the download manager
 * as page 503. It cancels the finished task through its confirmation dialog and expects both the
 * task row and the file to be gone. The server is started and stopped by hand in try/finally, not
 * as a rule. Robolectric records started services without running them, so runStartedServices
 * follows each step that queues one.
 */
package com.evbeto.appmarket.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.stub.StubServer;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.DownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The download manager: a finished download under "downloaded", cancelled after confirmation with its file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    @Test
    public void downloadedGroupAndCancelWithConfirmation() throws Exception {
        StubServer server = new StubServer();
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String pkg = "com.demo.app.weather";
            // Source page 0, version name 3.6.0 and version code 360.
            DownloadService.downloadApp(app, 0, pkg, "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/files/weather.apk", "3.6.0", 360);
            AppTestSupport.runStartedServices();
            AppTestSupport.waitFor(() -> DownloadTask.getDownloadTask(app, pkg).get(0).state == DownloadTask.STATE_FINISH);
            // The path is resolved while the task still exists; after the cancel the task is gone,
            // but the file check still needs the path.
            File apk = new File(DownloadHelper.getDownloadedFilePath(app, DownloadTask.getDownloadTask(app, pkg).get(0)));

            Intent intent = new Intent(app, DownloadActivity.class).putExtra("type", 503);
            View root = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get().getWindow().getDecorView();
            // The group header is formatted with a count of 1, so it matches once this single task
            // is listed as downloaded.
            AppTestSupport.waitFor(() -> AppTestSupport.findText(root, app.getString(R.string.string_fpsdk_title_downloaded, 1)) != null);
            root.findViewById(R.id.downloadManager_cancel_button).performClick();
            // Confirms by clicking the OK label in the latest dialog.
            AppTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.string_fpsdk_button_ok)).performClick();
            AppTestSupport.runStartedServices();
            // Both must hold: the task row deleted and the apk file removed.
            AppTestSupport.waitFor(() -> DownloadTask.getDownloadTask(app, pkg).isEmpty() && !apk.exists());
        } finally {
            server.stop();
        }
    }
}
