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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The download manager: a finished download in the "downloaded" group, cancelled after confirmation with its file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private static final String PKG = "com.demo.app.weather";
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
    public void downloadedGroupAndCancelWithConfirmation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService.downloadApp(app, 0, PKG, "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/files/weather.apk", "3.6.0", 360);
        AppTestSupport.runStartedServices();
        AppTestSupport.waitFor(() -> DownloadTask.getDownloadTask(app, PKG).get(0).state == DownloadTask.STATE_FINISH);
        File apk = new File(DownloadHelper.getDownloadedFilePath(app, DownloadTask.getDownloadTask(app, PKG).get(0)));
        assertTrue(apk.isFile());

        Intent intent = new Intent(app, DownloadActivity.class).putExtra("type", 503);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, app.getString(R.string.string_fpsdk_title_downloaded, 1)) != null);
        View cancel = root.findViewById(R.id.downloadManager_cancel_button);
        assertNotNull(cancel);
        cancel.performClick();
        AppTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.string_fpsdk_button_ok)).performClick();
        AppTestSupport.runStartedServices();
        AppTestSupport.waitFor(() -> DownloadTask.getDownloadTask(app, PKG).isEmpty() && !apk.exists());
    }
}
